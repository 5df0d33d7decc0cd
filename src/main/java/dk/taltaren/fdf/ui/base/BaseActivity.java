/*
 * Base activity that owns a MyResultReceiver and registers itself as its target, detaching in
 * onPause and reattaching in onResume. Finished WebService results are routed by the key they
 * carry to App for storage. Errors, including payloads that fail to parse, are logged.
 */
package dk.taltaren.fdf.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.backend.MyResultReceiver;
import dk.taltaren.fdf.backend.WebService;
import dk.taltaren.fdf.model.ModelComments;
import dk.taltaren.fdf.model.ModelFavorites;

import java.io.IOException;

public class BaseActivity extends Activity implements MyResultReceiver.Receiver {

	/**
	 * Public so subclasses can put it into a WebService intent, as ActivityOverview does.
	 */
	public MyResultReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is created in onCreate, so it is bound to the main thread's looper.
		mReceiver = new MyResultReceiver(new Handler());
		mReceiver.setReceiver(this);
	}

	@Override
	public void onPause() {
		mReceiver.setReceiver(null); // clear receiver so no leaks.
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		mReceiver.setReceiver(this);
		super.onResume();
	}
	
	/**
	 * Empty hook; ActivityOverview overrides it to reveal its navigation.
	 */
	public void webserviceCallback() {
		
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		if(resultCode == WebService.STATUS_FINISHED)
		{
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Keys are checked in this order and only the first one present is handled; the
				// JSON payload is read from EXTRA_TEXT. Activities text goes to App unparsed,
				// while comments and favorites are mapped to model classes here, and this activity
				// is passed along for activities and comments.
				if(resultData.containsKey("activities"))
				{
					((App)getApplication()).updateActivities(this, resultData.getString(Intent.EXTRA_TEXT));
				}
				else if(resultData.containsKey("comments"))
				{
					((App)getApplication()).updateDatabase(this, mapper.readValue(resultData.getString(Intent.EXTRA_TEXT), ModelComments.class));
				}
				else if(resultData.containsKey("favorites"))
				{
					((App)getApplication()).updateDatabase(mapper.readValue(resultData.getString(Intent.EXTRA_TEXT), ModelFavorites.class));
				}
			} catch (IOException e) {
				// A parse failure becomes STATUS_ERROR, so the check below logs it like a service error.
				resultCode = WebService.STATUS_ERROR;
				resultData.putString(Intent.EXTRA_TEXT, e.toString());
			}
		}
		if(resultCode == WebService.STATUS_ERROR)
		{
			Log.e("", "WebService.Error --> " + resultData.getString(Intent.EXTRA_TEXT));
		}
	}

}
