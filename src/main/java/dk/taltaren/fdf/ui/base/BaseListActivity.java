/*
 * Same receiver wiring and result routing as BaseExpandableListActivity, for list screens built on
 * ListActivity. As there, null is passed to App for activities and comments.
 */
package dk.taltaren.fdf.ui.base;

import android.app.ListActivity;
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

public class BaseListActivity extends ListActivity implements MyResultReceiver.Receiver {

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
				// A bundle carrying several of these keys has only the first one handled, in the
				// order activities, comments, favorites.
				if (resultData.containsKey("activities")) {
					((App) getApplication()).updateActivities(null, resultData.getString(Intent.EXTRA_TEXT));
				} else if (resultData.containsKey("comments")) {
					((App) getApplication()).updateDatabase(null, mapper.readValue(resultData.getString(Intent.EXTRA_TEXT), ModelComments.class));
				} else if (resultData.containsKey("favorites")) {
					((App) getApplication()).updateDatabase(mapper.readValue(resultData.getString(Intent.EXTRA_TEXT), ModelFavorites.class));
				}
			} catch (IOException e) {
				resultCode = WebService.STATUS_ERROR;
				resultData.putString(Intent.EXTRA_TEXT, e.toString());
			}
		}
		// Also reached for finished results whose JSON failed to map, since the catch above
		// rewrites resultCode; any other code is ignored.
		if (resultCode == WebService.STATUS_ERROR) {
			Log.e("", "WebService.Error --> " + resultData.getString(Intent.EXTRA_TEXT));
		}
	}

}
