/*
 * A MapActivity base class that finishes itself when it receives a broadcast, opens and closes
 * analytics sessions in onStart and onStop, and turns debug shake feedback on and off around
 * onResume and onPause. onCreate registers a receiver for the package's finish_all action.
 * Subclasses can register more receivers, which are kept in two lists and unregistered in
 * onDestroy. broadcastFinishAll sends the finish_all action, so every activity listening for it
 * finishes, this one included. Hardware keys are routed to overridable hooks, and a timer helper
 * runs a delayed callback on the UI thread.
 */
package dk.taltaren.baseactivities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.androidquery.util.AQUtility;
import com.google.android.maps.MapActivity;

import dk.taltaren.controllers.analytics.NFlurry;
import dk.taltaren.controllers.analytics.NGoogleAnalytics;
import dk.taltaren.controllers.feedback.NFeedback;
import dk.taltaren.models.NCallbackListener;
import dk.taltaren.utils.NLog;
import dk.taltaren.utils.NUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NBaseMapActivity extends MapActivity{
	
	/**
	 * Set to this in onCreate, so it is null until onCreate has run.
	 */
	public Activity mActivity;
	

	private String TAG = NBaseMapActivity.class.getName();
	private BroadcastReceiver finishReciever;
	/**
	 * Holds each receiver made by registerExtraFinishBroadCastReciever, so onDestroy can
	 * unregister it.
	 */
	private ArrayList<BroadcastReceiver> finishExtraReciever = new ArrayList<BroadcastReceiver>();
	/**
	 * Holds the receivers that subclasses pass to registerExtraBroadCastReciever, for
	 * unregistering in onDestroy.
	 */
	private ArrayList<BroadcastReceiver> extraReciever = new ArrayList<BroadcastReceiver>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		
		registerFinishBroadCastReciever();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(NBaseApplication.AUTO_FEED_BACK_ON_DEBUG)
			NFeedback.unregisterShakeIfDebug();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
		// Registered here and removed in onPause, so shake feedback is active only while the
		// activity is resumed and the debug flag is set.
		if(NBaseApplication.AUTO_FEED_BACK_ON_DEBUG)
			NFeedback.regiterShakeIfDebug(this, NBaseApplication.HOCKEY_API);
		super.onResume();
	}
	
	private void registerFinishBroadCastReciever()
	{
		
		IntentFilter mIntentFilter = new IntentFilter();
		// The action is the package name followed by ".finish_all". It must match the action that
		// broadcastFinishAll builds.
		mIntentFilter.addAction(NUtils.getPackageName(getBaseContext())+".finish_all");
		
		finishReciever = new BroadcastReceiver() 
		{

			public void onReceive(Context mContext, Intent mIntent) 
			{
				NBaseMapActivity.this.finish();
			}
		};
		try{
		registerReceiver(finishReciever, mIntentFilter );
		}catch(Exception e)
		{
			// A registration failure is only logged and does not stop onCreate.
			NLog.e(TAG+" registerFinishBroadCastReciever", e);
		}
		
	}
	
	protected void registerExtraFinishBroadCastReciever(String action)
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(action);
		
		finishExtraReciever.add(new BroadcastReceiver() 
		{

			public void onReceive(Context mContext, Intent mIntent) 
			{
				NBaseMapActivity.this.finish();
			}
		});
		
		try{
		// The last element is the receiver that was just added above.
		registerReceiver(finishExtraReciever.get(finishExtraReciever.size()-1), mIntentFilter );
		}catch(Exception e)
		{
			NLog.e(TAG+" registerExtraFinishBroadCastReciever", e);
		}
		
	}
	
	protected void registerExtraBroadCastReciever(String action, BroadcastReceiver mBroadcastReceiver)
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(action);
		
		extraReciever.add(mBroadcastReceiver);
		
		try{
		registerReceiver(extraReciever.get(extraReciever.size()-1), mIntentFilter );
		}catch(Exception e)
		{
			NLog.e(TAG+" registerExtraBroadCastReciever", e);
		}
		
	}
	
	/**
	 * Unregisters the finish receiver and every receiver held in the two lists.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		if(finishReciever != null)
			unregisterReceiver(finishReciever);
		
		for(BroadcastReceiver mBroadcastReceiver : finishExtraReciever)
		{
			unregisterReceiver(mBroadcastReceiver);
		}
		
		for(BroadcastReceiver mBroadcastReceiver : extraReciever)
		{
			unregisterReceiver(mBroadcastReceiver);
		}
		
		// Clears the AQuery cache asynchronously, but only when this activity is the root of its
		// task.
		if(isTaskRoot())
			AQUtility.cleanCacheAsync(this);
	}
	
	public void broadcastFinishAll()
	{
		Intent intent = new Intent();
		intent.setAction(NUtils.getPackageName(getBaseContext())+".finish_all");
		sendBroadcast(intent);
	}
	
	public void broadcastAction(String action)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}
	
	
	/**
	 * MapActivity requires this method. Returning false reports that no route is shown on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu, back, search and home keys are always reported as handled, so their behaviour
		// comes only from the hooks below. Any other key goes to super.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_MENU)					{ onSettingClicked(); }
		else if (keyCode == KeyEvent.KEYCODE_BACK)				{ onBackClicked(); }
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)			{ onSearchClicked(); }
		else if (keyCode == KeyEvent.KEYCODE_HOME)				{ onHomeClicked(); }
		else													{ handled = super.onKeyDown(keyCode, event); }

		return handled;
	}
	
	
	public void onSearchClicked() { }
	/**
	 * Back is the only hook with a default action, which is to finish the activity. The other
	 * hooks do nothing until a subclass overrides them.
	 */
	public void onBackClicked() { finish(); }
	public void onHomeClicked() {  }
	public void onSettingClicked() {  }
	
	
	protected void performWaitWithCallbackInMainThread(int time,final NCallbackListener mCallback)
	{
		// Each call creates its own Timer, which runs on its own background thread.
		final Timer mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			
			@Override
			public void run() 
			{
				// Cancelled once it has fired, so the Timer's thread ends.
				mTimer.cancel();
				NBaseMapActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						// Not called back once the activity is finishing or gone.
						if(mCallback != null && !isFinishing())
						{
							mCallback.onCallback();
						}
						
					}
				});
				
			}
		};
		
		// time is a delay in milliseconds from now, so 1500 fires about 1.5 seconds later. A zero
		// or negative value gives a time already past, which Timer runs at once.
		mTimer.schedule(mTimerTask, new Date(System.currentTimeMillis() + time));
		
	}
	
	
	

}
