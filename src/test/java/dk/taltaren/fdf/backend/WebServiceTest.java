package dk.taltaren.fdf.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.AppHost;
import dk.taltaren.fdf.ui.ActivityOverview;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	@Test
	public void getFavoritesStoresTheDevicesServerFavorites() throws Exception {
		AppHost.server();
		ActivityOverview overview = Robolectric.buildActivity(ActivityOverview.class).setup().get();
		Intent service = new Intent(Intent.ACTION_SYNC, null, overview, WebService.class);
		service.putExtra("receiver", overview.mReceiver);
		service.putExtra("command", "getFavorites");
		service.putExtra("param", "device-2");
		overview.startService(service);

		AppHost.runUntil(() -> App.dbHandler.getFavorites().size() > 0);

		List<DatabaseFavorite> favorites = App.dbHandler.getFavorites();
		assertEquals(2, favorites.size());
		for (DatabaseFavorite favorite : favorites) {
			assertEquals("device-2", favorite.getDeviceId());
			assertTrue(favorite.getActivityId() == 1 || favorite.getActivityId() == 3);
		}
	}
}
