package dk.taltaren.fdf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import clubserver.ClubServer;
import dk.taltaren.fdf.backend.WebService;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the start: the club server stand-in, and the OS's part of running
 * the services that the app starts and the main looper's results.
 */
public final class AppHost {

	public static final File SERVER_FOLDER = new File("stubs/clubserver");

	/** Starts the server stand-in (once) and gives it the data file's data afresh. */
	public static ClubServer server() throws Exception {
		ClubServer server = ClubServer.start(SERVER_FOLDER);
		server.load(new File(SERVER_FOLDER, "data.json"));
		return server;
	}

	/**
	 * Delivers each WebService intent that the app started and idles the main looper, until done
	 * holds; fails after 10 seconds.
	 */
	public static void runUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!step() || !done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}

	/** Does the host's part for the given time. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			Thread.sleep(20);
		}
	}

	private static boolean step() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (WebService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildIntentService(WebService.class, intent).create().handleIntent();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}
}
