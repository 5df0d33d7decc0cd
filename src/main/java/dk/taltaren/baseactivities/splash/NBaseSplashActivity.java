/*
 * Shows a splash screen that runs a background load task on every resume and, once it succeeds,
 * waits out what remains of a configured minimum delay before calling the subclass's
 * onSplashScreenOver. On its first start it lays a debug overlay over the content, whose text
 * views report debug mode, the app version, the webservice URL state and missing analytics keys.
 * The start time is set in loadData and read in onSuccess. One shared timer is created by the
 * scheduling method and cancelled by onPause and by the debug tap, which ends the splash early.
 */
package dk.taltaren.baseactivities.splash;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.taltaren.baseactivities.NBaseActivity;
import dk.taltaren.baseactivities.NBaseApplication;
import dk.taltaren.ncore.R;
import dk.taltaren.utils.NLog;
import dk.taltaren.utils.NToast;
import dk.taltaren.utils.NUtils;
import dk.taltaren.webservice.models.NApiAsyncListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Make sure your application class extends {@link NBaseApplication}
 */

public abstract class NBaseSplashActivity extends NBaseActivity implements NApiAsyncListener,
        NBaseSplashTask.NBaseSplashTaskDoInBackground {

    private TextView splashDebugTv;
    private TextView splashOfficecloudTv;
    private TextView splashVersionTv;
    private TextView splashKeyTv;
    /**
     * Set right after the task is started; onSuccess measures elapsed loading time from it.
     */
    private long startTime;
    /**
     * Holds at most one pending end-of-splash call; a new schedule replaces it.
     */
    private Timer timer;
    /**
     * onStart runs on every return to the activity, so this keeps the overlay from being added
     * more than once.
     */
    private boolean loaded = false;
    private AsyncTask<String, Void, Integer> mNBaseSplashTask;
    /**
     * Read when the overlay is set up in the first onStart, so a subclass must change it before
     * then.
     */
    protected int debugTextColor = Color.BLACK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared before the base class's onCreate runs.
        FEEDBACK = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initDebugOverlay() {
        // These lookups only find the views once onStart has added the overlay layout.
        splashDebugTv = (TextView) findViewById(R.id.splash_debug_tv);
        splashOfficecloudTv = (TextView) findViewById(R.id.splash_officecloud_tv);
        splashVersionTv = (TextView) findViewById(R.id.splash_version_tv);
        splashKeyTv = (TextView) findViewById(R.id.splash_keys_tv);

        setTextColor(debugTextColor, splashDebugTv, splashOfficecloudTv, splashVersionTv, splashKeyTv);
    }

    private void setTextColor(int color, TextView... tv) {
        for (TextView item : tv) {
            item.setTextColor(color);
        }
    }

    private void setDebugOverlay() {

        if (NBaseApplication.DEBUG) {
            splashDebugTv.setVisibility(View.VISIBLE);
            splashVersionTv.setVisibility(View.VISIBLE);
            splashVersionTv.setText("Version: " + NUtils.getVersionName(getBaseContext()));
        } else {
            splashDebugTv.setVisibility(View.GONE);
            splashVersionTv.setVisibility(View.GONE);
        }

        // A null URL shows a warning, a URL equal to the debug URL shows the view with its layout
        // text and logs all three URLs, and anything else hides it.
        if (NBaseApplication.WEBSERVICE_URL == null) {
            splashOfficecloudTv.setVisibility(View.VISIBLE);
            splashOfficecloudTv.setText("WEBSERVICE_URL is null");
        } else {

            if (NBaseApplication.WEBSERVICE_URL_DEBUG != null
                    && NBaseApplication.WEBSERVICE_URL.equals(NBaseApplication.WEBSERVICE_URL_DEBUG)) {
                splashOfficecloudTv.setVisibility(View.VISIBLE);
                NLog.d("WEBSERVICE_URL", NBaseApplication.WEBSERVICE_URL);
                NLog.d("WEBSERVICE_URL_DEBUG", NBaseApplication.WEBSERVICE_URL_DEBUG);
                NLog.d("WEBSERVICE_URL_LIVE", NBaseApplication.WEBSERVICE_URL_LIVE);
            } else {
                splashOfficecloudTv.setVisibility(View.GONE);
            }
        }

        String keyBuilder = "";

        // Text is only built when both analytics keys are null; if either is set, keyBuilder stays
        // empty and the view is hidden below.
        if ((NBaseApplication.FLURRY_API == null && NBaseApplication.GOOGLE_ANALYTICS_API == null)) {
            if (NBaseApplication.FLURRY_API == null) {
                keyBuilder += " FLURRY_API MISSING ";
            }

            if (NBaseApplication.GOOGLE_ANALYTICS_API == null) {
                keyBuilder += " FLURRY_API GOOGLE_ANALYTICS_API ";
            }
        }

        if (keyBuilder.length() == 0) {
            splashKeyTv.setVisibility(View.GONE);
        } else {
            splashKeyTv.setVisibility(View.VISIBLE);
            splashKeyTv.setText(keyBuilder);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new task and restarts the clock, which matters because onPause
        // cancels the previous task.
        loadData();
    }

    protected void loadData() {
        // The activity is passed as both the result listener and the background-work callback.
        mNBaseSplashTask = new NBaseSplashTask(this, this);
        mNBaseSplashTask.execute();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess() {

        long usedTime = System.currentTimeMillis() - startTime;
        // Example: with a 3000 ms delay and a 1200 ms load, the timer waits 1800 ms; a 3500 ms
        // load clamps to 0 and ends the splash at once.
        long deltaTime = Math.max(0, NBaseApplication.SPLASH_SCREEN_DELAY - usedTime);
        startTimeForSplashScreenOver(deltaTime);
    }

    protected void startTimeForSplashScreenOver(long msDelay) {
        // Any earlier schedule is cancelled so the subclass is called only once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer's background thread hands the call to the UI thread, where the tap
                // handler calls the same method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSplashScreenOver();
                    }
                });
            }
        };
        // A date of now plus msDelay runs the task as soon as possible when msDelay is 0.
        timer.schedule(timerTask, new Date(System.currentTimeMillis() + msDelay));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both the pending end and the running task are stopped; onResume starts them again.
        if (timer != null) {
            timer.cancel();
        }

        if (mNBaseSplashTask != null) {
            mNBaseSplashTask.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!loaded) {
            View debugView = getLayoutInflater().inflate(R.layout.splash_debug_text, null, true);
            this.addContentView(debugView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            initDebugOverlay();
            setDebugOverlay();
            loaded = true;
            // The tap listener is attached only in debug mode, so release builds always wait for
            // the timer.
            if (NBaseApplication.DEBUG) {
                debugView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NToast.executeShort(getBaseContext(), "Only works in debug mode");
                        // The tap skips the remaining delay, and the pending timer is cancelled so
                        // that it does not call again.
                        if (timer != null) {
                            timer.cancel();
                        }
                        onSplashScreenOver();

                    }
                });
            }
        }
    }

    /**
     * Gets called when the splash delay has passed after loading succeeded, or
     * when the debug overlay is tapped in debug mode
     */
    public abstract void onSplashScreenOver();

    @Override
    protected void onStop() {
        super.onStop();
    }

}
