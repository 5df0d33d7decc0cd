/*
 * Same receiver wiring and result routing as BaseActivity, for screens built on
 * ExpandableListActivity. Here null is passed to App in place of the activity for activities and
 * comments, and there is no webserviceCallback hook.
 */
package dk.taltaren.fdf.ui.base;

import android.app.ExpandableListActivity;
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

public class BaseExpandableListActivity extends ExpandableListActivity implements MyResultReceiver.Receiver {

	public MyResultReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so the Handler is bound to the main thread's looper.
		mReceiver = new MyResultReceiver(new Handler());
		mReceiver.setReceiver(this);
	}

	@Override
	public void onPause() {
		mReceiver.setReceiver(null); // clear receiver so no leaks.
		super.onPause();
	}

	@Override
	public void onResume() {
		mReceiver.setReceiver(this);
		super.onResume();
	}

	public void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode == WebService.STATUS_FINISHED) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Only the first matching key is handled, in the order activities, comments,
				// favorites; the payload is always under EXTRA_TEXT.
				if (resultData.containsKey("activities")) {
					((App) getApplication()).updateActivities(null, resultData.getString(Intent.EXTRA_TEXT));
				} else if (resultData.containsKey("comments")) {
					((App) getApplication()).updateDatabase(null, mapper.readValue(resultData.getString(Intent.EXTRA_TEXT), ModelComments.class));
				} else if (resultData.containsKey("favorites")) {
					((App) getApplication()).updateDatabase(mapper.readValue(resultData.getString(Intent.EXTRA_TEXT), ModelFavorites.class));
				}
			} catch (IOException e) {
				// A mapping failure becomes an error: resultCode is rewritten and the exception
				// text replaces the payload, so the check below logs it.
				resultCode = WebService.STATUS_ERROR;
				resultData.putString(Intent.EXTRA_TEXT, e.toString());
			}
		}
		if (resultCode == WebService.STATUS_ERROR) {
			Log.e("", "WebService.Error --> " + resultData.getString(Intent.EXTRA_TEXT));
		}
	}

}
