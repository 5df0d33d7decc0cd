/*
 * Tests WebService by starting its intents by hand, with AppHost delivering them and idling the
 * looper. The first test checks that a getFavorites command for a device id stores that device's
 * favourites through App.dbHandler. The second swaps the server's root handler for one that
 * answers 500, then checks the codes the receiver gets and the stored sync time.
 */
package dk.taltaren.fdf.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import clubserver.ClubServer;

import com.sun.net.httpserver.HttpServer;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.AppHost;
import dk.taltaren.fdf.ui.ActivityOverview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	@Test
	public void getFavoritesStoresTheDevicesServerFavorites() throws Exception {
		AppHost.server();
		ActivityOverview overview = Robolectric.buildActivity(ActivityOverview.class).setup().get();
		Intent service = new Intent(Intent.ACTION_SYNC, null, overview, WebService.class);
		// The service reports its results to the overview's own receiver.
		service.putExtra("receiver", overview.mReceiver);
		service.putExtra("command", "getFavorites");
		service.putExtra("param", "device-2");
		overview.startService(service);

		// runUntil steps until the first favourite is stored, and fails after 10 seconds.
		AppHost.runUntil(() -> App.dbHandler.getFavorites().size() > 0);

		List<DatabaseFavorite> favorites = App.dbHandler.getFavorites();
		assertEquals(2, favorites.size());
		for (DatabaseFavorite favorite : favorites) {
			assertEquals("device-2", favorite.getDeviceId());
			assertTrue(favorite.getActivityId() == 1 || favorite.getActivityId() == 3);
		}
	}

	@Test
	public void aFailedFetchIsReportedAsAnErrorAndLeavesTheSyncTimeAlone() throws Exception {
		AppHost.server();
		// The running ClubServer keeps its HttpServer in the system properties under its class
		// name, which lets the test swap the handler.
		HttpServer server = (HttpServer) System.getProperties().get(ClubServer.class.getName());
		server.removeContext("/");
		server.createContext("/", exchange -> {
			// A length of -1 sends the 500 status with no body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		try {
			final List<Integer> codes = new ArrayList<Integer>();
			Intent service = new Intent(Intent.ACTION_SYNC, null, RuntimeEnvironment.getApplication(), WebService.class);
			service.putExtra("receiver", new ResultReceiver(null) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					codes.add(resultCode);
				}
			});
			service.putExtra("command", "getActivities");
			RuntimeEnvironment.getApplication().startService(service);

			// Waits for exactly two codes, the running status and then the error.
			AppHost.runUntil(() -> codes.size() == 2);

			assertEquals(Arrays.asList(WebService.STATUS_RUNNING, WebService.STATUS_ERROR), codes);
			// A failed fetch must not record a sync time, so the preference keeps its default of
			// 0.
			assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("lastupdatednew", Context.MODE_PRIVATE).getLong("lastupdatednew", 0));
		} finally {
			// Runs in finally, so the server is set up again whether or not the checks pass.
			AppHost.server();
		}
	}
}
