package dk.taltaren.baseactivities.splash;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import dk.taltaren.BaseWait;
import dk.taltaren.baseactivities.NBaseApplication;
import dk.taltaren.ncore.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NBaseSplashActivityTest {

    /** The caller's splash screen: loads for loadMs, then reports 200. */
    public static class Splash extends NBaseSplashActivity {
        static long loadMs;
        volatile long successAt, overAt;
        final AtomicInteger overs = new AtomicInteger();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public Integer doInBackground(String... params) {
            try { Thread.sleep(loadMs); } catch (InterruptedException e) { return 0; }
            return 200;
        }

        @Override
        public void onSuccess() {
            successAt = System.currentTimeMillis();
            super.onSuccess();
        }

        @Override
        public void onSplashScreenOver() {
            overAt = System.currentTimeMillis();
            overs.incrementAndGet();
        }

        @Override
        public void onConnectionError() { }

        @Override
        public void onError(int code) { }
    }

    @Before
    public void reset() {
        NBaseApplication.DEBUG = false;
        NBaseApplication.WEBSERVICE_URL = NBaseApplication.WEBSERVICE_URL_DEBUG = NBaseApplication.WEBSERVICE_URL_LIVE = null;
        NBaseApplication.FLURRY_API = NBaseApplication.GOOGLE_ANALYTICS_API = null;
    }

    private Splash start(int delay, long loadMs) {
        NBaseApplication.SPLASH_SCREEN_DELAY = delay;
        Splash.loadMs = loadMs;
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void splashIsOverAfterDelayCountedFromLoadStart() throws Exception {
        long before = System.currentTimeMillis();
        Splash s = start(600, 300);
        BaseWait.until(() -> s.overs.get() > 0, 5000);
        assertTrue(s.overAt - before >= 600);
        // only what is left of the delay after loading, not the whole delay again
        assertTrue(s.overAt - s.successAt < 550);
        BaseWait.idleFor(200);
        assertEquals(1, s.overs.get());
    }

    @Test
    public void splashIsOverAtOnceWhenLoadingTookLonger() throws Exception {
        Splash s = start(300, 600);
        BaseWait.until(() -> s.overs.get() > 0, 5000);
        assertTrue(s.overAt - s.successAt < 250);
    }

    @Test
    public void debugOverlayFollowsSettingsAndTapSkipsWaitInDebug() throws Exception {
        NBaseApplication.DEBUG = true;
        Splash s = start(60000, 0);
        assertEquals(View.VISIBLE, s.findViewById(R.id.splash_debug_tv).getVisibility());
        TextView version = (TextView) s.findViewById(R.id.splash_version_tv);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("Version: 1.0", version.getText().toString());
        TextView url = (TextView) s.findViewById(R.id.splash_officecloud_tv);
        assertEquals(View.VISIBLE, url.getVisibility());
        assertEquals("WEBSERVICE_URL is null", url.getText().toString());
        assertEquals(View.VISIBLE, s.findViewById(R.id.splash_keys_tv).getVisibility());
        s.findViewById(R.id.splash_rl).performClick();
        assertEquals(1, s.overs.get());
        assertEquals("Only works in debug mode", ShadowToast.getTextOfLatestToast());

        NBaseApplication.DEBUG = false;
        NBaseApplication.WEBSERVICE_URL = NBaseApplication.WEBSERVICE_URL_DEBUG = "http://debug.example";
        NBaseApplication.FLURRY_API = "flurry";
        Splash live = start(60000, 0);
        assertEquals(View.GONE, live.findViewById(R.id.splash_debug_tv).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.splash_version_tv).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.splash_officecloud_tv).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.splash_keys_tv).getVisibility());
        live.findViewById(R.id.splash_rl).performClick();
        assertEquals(0, live.overs.get());

        NBaseApplication.WEBSERVICE_URL = "http://live.example";
        Splash other = start(60000, 0);
        assertEquals(View.GONE, other.findViewById(R.id.splash_officecloud_tv).getVisibility());
    }

    @Test
    public void pauseCancelsPendingSplashOver() throws Exception {
        NBaseApplication.SPLASH_SCREEN_DELAY = 1000;
        Splash.loadMs = 0;
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
        Splash s = c.get();
        BaseWait.until(() -> s.successAt != 0, 5000);
        c.pause();
        BaseWait.idleFor(1300);
        assertEquals(0, s.overs.get());
    }
}
