/*
 * Start screen that fetches a remote timestamp and, if it is newer than the one stored in
 * preferences, starts WebService to download activities, which reports back through the receiver
 * inherited from BaseActivity. When the local database holds no activities, the navigation is
 * hidden behind a progress bar and the buttons stay unwired until webserviceCallback runs.
 * Otherwise the buttons are wired at once in onCreate. Every resume registers crash reporting and
 * loads a banner, and leaving with Back needs confirmation.
 */
package dk.taltaren.fdf.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.WebBanner;
import dk.taltaren.fdf.backend.WebService;
import dk.taltaren.fdf.ui.base.BaseActivity;

import java.util.Date;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.json.JSONObject;

public class ActivityOverview extends BaseActivity
{
	public AQuery aq;
	private SharedPreferences mPrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overview);
		
		// Preferences must be opened before checkUpdate, because its asynchronous callback reads
		// the stored time from them.
		mPrefs = getSharedPreferences("lastupdatednew", 0);
		checkUpdate();
		
		// With an empty database there is nothing to browse, so in that case webserviceCallback is
		// what wires the buttons.
		if(App.dbHandler.getNumActivities() == 0)
		{
			findViewById(R.id.overview_navigation).setVisibility(View.GONE);
			findViewById(R.id.overview_progressbar).setVisibility(View.VISIBLE);
		}
		else
		{
			setupListeners();
		}
		
	}
	
	private void checkUpdate()
	{
		final AQuery aq = new AQuery(this);
		// AjaxCallback is a type marked by the response type(JSONObject in this case)
		AjaxCallback<JSONObject> ac = new AjaxCallback<JSONObject>() {
		    @Override
		    public void callback(String url, JSONObject json, AjaxStatus status) {
		    	try {
		    		if (json != null) {
		    			String data = json.getString("data");
		    			// Date.parse turns the "data" string into epoch milliseconds; a missing
		    			// key or an unparsable string throws and is dropped by the catch below, so
		    			// no update starts.
		    			long jsonTime = Date.parse(data);
		    			// The default of 0 means that when nothing is stored yet, any parsed time
		    			// after the epoch counts as newer, e.g. jsonTime 1000 > 0 starts the
		    			// fetch.
		    			long lastJsonTime = mPrefs.getLong("lastupdatednew", 0);
		    			if(jsonTime > lastJsonTime)
		    			{
		    				// Skal opdatere
		    				sendUpdateIntent();
		    				
		    			}
		    		}
		    	} catch (Exception e) {
		    	}
		    }
		};
		// We can now call the AJAX method with the right params
		ac.header("User-Agent", "Club App says hi v0.0000001");
		aq.ajax(App.UPDATE_CHECK_URL, JSONObject.class, -1, ac);
		
		
	}
	
	private void sendUpdateIntent()
	{
		Intent service = new Intent(Intent.ACTION_SYNC, null, this, WebService.class);
		// Passing mReceiver lets the service report its result back to onReceiveResult in
		// BaseActivity.
		service.putExtra("receiver", mReceiver);
		service.putExtra("command", "getActivities");
		startService(service);
	}
	
	@Override
	public void onBackPressed() {
		// "Nej" has no listener and only dismisses the dialog, while "Ja" runs the default Back
		// handling, which finishes this activity.
		new AlertDialog.Builder(this).setTitle("Vil du lukke app'en?")
				.setNegativeButton("Nej", null)
				.setPositiveButton("Ja", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityOverview.super.onBackPressed();
					}
				}).create().show();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		App.Flurry.startSession();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The analytics session is ended only when this activity is the root of its task.
		if (isTaskRoot()) {
			App.Flurry.stopSession();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		checkForCrashes();
		WebBanner.getBanner(this, this, (ImageView)findViewById(R.id.overview_banner));
		
	}
	
	private void checkForCrashes() {
		CrashManager.register(this, App.HOCKEY_APP_ID, new CrashManagerListener() {
			@Override
			public boolean onCrashesFound() {
				return true;
			}
		});
	}
	
	private void checkForUpdates() {
	}
	
	@Override
	public void webserviceCallback() {
		// Undoes the empty-database state set in onCreate: navigation shown, progress bar hidden,
		// buttons wired.
		findViewById(R.id.overview_navigation).setVisibility(View.VISIBLE);
		findViewById(R.id.overview_progressbar).setVisibility(View.GONE);
		setupListeners();
	}
	
	private void setupListeners()
	{
		findViewById(R.id.overview_button_showall).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ActivityOverview.this, ActivityAll.class));
			}
		});
		
		findViewById(R.id.overview_button_categories).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityOverview.this, ActivityCategories.class));
			}
		});
		
		findViewById(R.id.overview_button_popular).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityOverview.this, ActivityFavorites.class));
			}
		});
		
		findViewById(R.id.drawer_button_favorites).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP reuses an existing ActivityMyFavorites in the task and closes the
				// activities above it, instead of stacking another copy.
				startActivity(new Intent(ActivityOverview.this, ActivityMyFavorites.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		
		findViewById(R.id.drawer_button_about).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://organisation.example")));
			}
		});
	}

}
