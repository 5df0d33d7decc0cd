/*
 * Finishes the screen when the app's finish-all broadcast arrives, and reports each start and stop
 * to both analytics helpers. The receiver is registered in onCreate and unregistered in onDestroy.
 * The shake-feedback listener is added in onResume and removed in onPause, so only the screen in
 * front holds it, and only when FEEDBACK and the application's auto-feedback flag are both set.
 */
package dk.taltaren.baseactivities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import dk.taltaren.controllers.analytics.NFlurry;
import dk.taltaren.controllers.analytics.NGoogleAnalytics;
import dk.taltaren.controllers.feedback.NFeedback;
import dk.taltaren.utils.NLog;
import dk.taltaren.utils.NUtils;

/**
 * Base screen that closes itself on the shared "finish all" broadcast and reports start and stop
 * to analytics. Set FEEDBACK to false to keep the shake-for-feedback listener off this screen.
 */
public class NBaseActivity extends Activity {

	protected boolean FEEDBACK = true;

	private String TAG = NBaseActivity.class.getName();
	private BroadcastReceiver finishReciever;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter mIntentFilter = new IntentFilter();
		// The package name plus ".finish_all" has to match the action that
		// NBaseApplication.broadcastFinishAll sends, or screens stop closing on it.
		mIntentFilter.addAction(NUtils.getPackageName(getBaseContext())+".finish_all");

		finishReciever = new BroadcastReceiver()
		{
			public void onReceive(Context mContext, Intent mIntent)
			{
				NBaseActivity.this.finish();
			}
		};
		// A failed registration is only logged, so the screen still opens but ignores finish-all.
		try{
		registerReceiver(finishReciever, mIntentFilter );
		}catch(Exception e)
		{
			NLog.e(TAG+" onCreate", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		NFlurry.onStart(this);
		NGoogleAnalytics.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NFlurry.onStop(this);
		NGoogleAnalytics.onStop(this);
	}

	@Override
	protected void onResume() {
		if(FEEDBACK && NBaseApplication.AUTO_FEED_BACK_ON_DEBUG)
			NFeedback.regiterShakeIfDebug(this, NBaseApplication.HOCKEY_API);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(FEEDBACK && NBaseApplication.AUTO_FEED_BACK_ON_DEBUG)
			NFeedback.unregisterShakeIfDebug();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(finishReciever != null)
			unregisterReceiver(finishReciever);
	}
}
