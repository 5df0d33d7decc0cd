/*
 * Runs the app under Robolectric against the club server for a scripted session driven by system
 * properties. show builds an activity controller, pushes it onto the screens stack and lets
 * AppHost deliver service intents and idle the looper. tap looks for the text in the latest
 * showing dialog or else the current activity and clicks it. Then it either pops a finishing
 * activity and resumes the one below, or follows the next started activity. The activity field
 * tracks the head of screens and becomes null once the stack empties.
 */
package dk.taltaren.fdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app in its host, Robolectric, with the club server stand-in. It launches the
 * manifest's launcher activity, does the OS's part, then taps the visible texts given in -Dtap
 * (";" between them, "back" presses Back), following each screen the app opens and closes. Then
 * it writes a PNG of the screen (-Dscreen, default target/screen.png) and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * The screen on top of the stack; null once the last one has finished, which start reports
	 * instead of drawing.
	 */
	private Activity activity;
	/**
	 * Controllers of the open screens, newest first: push and peek both work on the head, so the
	 * head is the screen shown.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		AppHost.server();
		// The component of the launcher intent names the activity class that show loads and
		// builds.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("dk.taltaren.fdf");
		show(launch);
		// With no -Dtap the property is "", which splits into one empty entry that the length
		// check skips; "A;back" gives two taps.
		for (String tap : System.getProperty("tap", "").split(";")) {
			if (tap.trim().length() > 0) {
				System.out.println("> " + tap.trim());
				tap(tap.trim());
			}
		}
		if (activity == null) {
			System.out.println("== the app has closed");
			return;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog covers the activity, so the dialog is drawn and printed instead.
		View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
		// height, as a view that was never laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("screen", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
		print(screen);
	}

	@SuppressWarnings("unchecked")
	private void show(Intent intent) throws Exception {
		// The component must name an Activity subclass on the test classpath, or Class.forName
		// throws here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!screens.isEmpty()) {
			// The covered screen is paused and stopped, as when a new activity opens over it, but
			// stays on the stack for Back.
			screens.peek().pause().stop();
		}
		// setup drives create, start, post-create, resume and visible in one call.
		screens.push(Robolectric.buildActivity(type, intent).setup());
		activity = screens.peek().get();
		// Gives the new screen 2.5 seconds of service calls and looper work to load its data.
		AppHost.run(2500);
	}

	private void tap(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// "back" is a keyword, so a view whose text is exactly "back" cannot be tapped by its
		// text.
		if (text.equals("back")) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			} else {
				activity.onBackPressed();
			}
		} else {
			View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
			// Only the dialog or the activity is searched, never both; the first visible match in
			// depth-first order wins.
			View view = find(root, text);
			if (view == null) {
				throw new AssertionError("no visible \"" + text + "\"");
			}
			click(view);
		}
		AppHost.run(1500);
		if (activity.isFinishing()) {
			// The screen below comes back, as Back on a device shows it.
			screens.pop().pause().stop().destroy();
			// restart and resume bring the screen below back to the front; an empty stack leaves
			// activity null.
			activity = screens.isEmpty() ? null : screens.peek().restart().resume().get();
			AppHost.run(1500);
			return;
		}
		// getNextStartedActivity takes the intent off the queue, so each started activity is
		// followed once.
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Only an intent with a component that resolves to an activity is built as a new screen;
		// any other start is just printed.
		if (next != null && next.getComponent() != null && activity.getPackageManager().resolveActivity(next, 0) != null) {
			show(next);
		} else if (next != null) {
			System.out.println("(started " + next + ")");
			ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
			// A plain startActivity records request code -1, so only a start for a result is
			// answered.
			if (forResult != null && forResult.requestCode >= 0) {
				// A screen the app does not hold (the Facebook login) answers as a user who logs in.
				shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, null);
				AppHost.run(1500);
				// Prints every NLog entry so far, showing what the app logged after the result.
				for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("NLog")) {
					System.out.println("(log " + log.msg + ")");
				}
			}
		}
	}

	/** Clicks the view, or the list row that holds it. */
	private static void click(View view) {
		// Walks up from the matched view: a row of an AdapterView gets an item click with its
		// position and id, otherwise the first clickable view, the match itself first, gets the
		// click.
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				// getPositionForView needs a direct child of the list, which v is when the walk
				// reaches it.
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
		// With nothing clickable up to the root, the matched view is clicked anyway.
		view.performClick();
	}

	private static View find(View view, String text) {
		// isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
		// whole.
		if (!view.isShown()) {
			return null;
		}
		// The whole text must match exactly, case and spacing included.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void print(View view) {
		// Uses the same visibility rule as find, so only texts that a tap could reach are printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
