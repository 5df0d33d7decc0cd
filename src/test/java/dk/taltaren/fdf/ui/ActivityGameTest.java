/*
 * Drives ActivityGame against the club server: the details shown, fetched comments, the comment
 * box, favourites, sharing by email and through the Facebook SDK, and the banner. setUp first lets
 * the overview sync, so the local database holds the activities. open builds a game screen for an
 * id and waits until the comment count has replaced its loading text. The helpers read texts and
 * visibility by id, sample a star drawable's top-left pixel, query the server over HTTP and read
 * the active session's feed.
 */
package dk.taltaren.fdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import dk.taltaren.fdf.App;
import dk.taltaren.fdf.AppHost;
import dk.taltaren.fdf.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityGameTest {

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		final ActivityOverview overview = Robolectric.buildActivity(ActivityOverview.class).setup().get();
		// The overview shows its navigation once the first sync is done, so waiting for it gives
		// every test a filled local database.
		AppHost.runUntil(() -> overview.findViewById(R.id.overview_navigation).getVisibility() == View.VISIBLE);
	}

	private static ActivityGame open(int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGame.class).putExtra("id", id);
		final ActivityGame game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
		// The count reads "Henter..." until the comments arrive and then "N kommentarer", so this
		// wait ends when the fetch has been shown.
		AppHost.runUntil(() -> text(game, R.id.game_comments_num).endsWith("kommentarer"));
		return game;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static int starColour(Button button) {
		// Index 0 of getCompoundDrawables is the left drawable, and its top-left pixel is taken as
		// the star's colour.
		return ((BitmapDrawable) button.getCompoundDrawables()[0]).getBitmap().getPixel(0, 0);
	}

	private static String get(String action) throws Exception {
		// %5B and %5D are the encoded brackets, so the query carries data[action] followed by
		// whatever extra data[...] parameters the caller appends.
		try (InputStream in = new URL("http://api.youthclub.example/?id=4871&data%5Baction%5D=" + action).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static AlertDialog share(ActivityGame game) {
		game.findViewById(R.id.game_btn_share).performClick();
		// The latest alert dialog is the share menu that the click has just opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static JSONArray feed() {
		// Runs a blocking Graph request on the active session; the feed's posts are in its "data"
		// property.
		return (JSONArray) new Request(Session.getActiveSession(), "me/feed", null, HttpMethod.GET).executeAndWait().getGraphObject().getProperty("data");
	}

	@Test
	public void showsTheDetailsOfTheActivity() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGame.class).putExtra("id", 1);
		// Built without open, so AppHost has not run and the comment fetch has not been handled
		// yet.
		ActivityGame game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();

		assertEquals("Dødbold", text(game, R.id.game_title));
		assertEquals("To hold kaster med en bold. Den der rammes, er død.", text(game, R.id.game_description).trim());
		assertEquals("Mette Hansen", text(game, R.id.game_by_text));
		assertEquals("Nej", text(game, R.id.game_indoor_text));
		assertEquals("Ja", text(game, R.id.game_outdoor_text));
		assertEquals("6-12 år", text(game, R.id.game_agegroups_text));
		assertEquals("Henter...", text(game, R.id.game_comments_num));
	}

	@Test
	public void commentsAreFetchedAndTheCountTogglesTheList() throws Exception {
		ActivityGame game = open(1);
		assertEquals("2 kommentarer", text(game, R.id.game_comments_num));
		LinearLayout list = (LinearLayout) game.findViewById(R.id.commentlist);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(1);
		assertEquals("Husk en blød bold.", ((TextView) row.findViewById(R.id.comment_row_comment)).getText().toString());
		assertEquals("Grete", ((TextView) row.findViewById(R.id.comment_row_name)).getText().toString());
		assertEquals("grete@example.dk", ((TextView) row.findViewById(R.id.comment_row_email)).getText().toString());

		// Each tap on the count swaps the comment list and the top details: first the list shows
		// and the top holder hides, then the reverse.
		game.findViewById(R.id.game_comments_num).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, visibility(game, R.id.game_topholder));
		game.findViewById(R.id.game_comments_num).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, visibility(game, R.id.game_topholder));
	}

	@Test
	public void countTapDoesNothingBeforeTheFetchOrWithoutComments() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGame.class).putExtra("id", 1);
		ActivityGame loading = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
		// A tap while the count is still loading leaves the details in place.
		loading.findViewById(R.id.game_comments_num).performClick();
		assertEquals(View.VISIBLE, visibility(loading, R.id.game_topholder));

		// Activity 2 has no comments in the server data, so a tap there changes nothing either.
		ActivityGame game = open(2);
		assertEquals("0 kommentarer", text(game, R.id.game_comments_num));
		game.findViewById(R.id.game_comments_num).performClick();
		assertEquals(View.VISIBLE, visibility(game, R.id.game_topholder));
		assertEquals(View.GONE, visibility(game, R.id.commentlist));
	}

	@Test
	public void addsACommentThroughTheBox() throws Exception {
		final ActivityGame game = open(3);
		assertEquals("1 kommentarer", text(game, R.id.game_comments_num));
		assertEquals(View.GONE, visibility(game, R.id.box_comment));
		game.findViewById(R.id.game_comment_button).performClick();
		assertEquals(View.VISIBLE, visibility(game, R.id.box_comment));
		game.findViewById(R.id.commentbox_cancel).performClick();
		assertEquals(View.GONE, visibility(game, R.id.box_comment));

		game.findViewById(R.id.game_comment_button).performClick();
		((TextView) game.findViewById(R.id.commentbox_name)).setText("Anna");
		((TextView) game.findViewById(R.id.commentbox_comment)).setText("God til regnvejr.");
		// One address has no @ and the other no dot after the @; each must raise the toast and
		// keep the box open.
		for (String bad : new String[] { "anna.example.dk", "anna@exampledk" }) {
			((TextView) game.findViewById(R.id.commentbox_email)).setText(bad);
			game.findViewById(R.id.commentbox_send).performClick();
			AppHost.run(200);
			assertEquals("Ugyldig email adresse", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, visibility(game, R.id.box_comment));
		}

		((TextView) game.findViewById(R.id.commentbox_email)).setText("anna@example.dk");
		game.findViewById(R.id.commentbox_send).performClick();
		// The box closes at once on send, before the server has answered.
		assertEquals(View.GONE, visibility(game, R.id.box_comment));
		// The count goes from 1 to 2 only after the server has stored the comment and the screen
		// has updated.
		AppHost.runUntil(() -> text(game, R.id.game_comments_num).equals("2 kommentarer"));
		assertEquals("Kommentar sendt", ShadowToast.getTextOfLatestToast());
		LinearLayout list = (LinearLayout) game.findViewById(R.id.commentlist);
		assertEquals("Anna", ((TextView) list.getChildAt(1).findViewById(R.id.comment_row_name)).getText().toString());
		// Checks the server itself, not just the screen, for the new comment.
		assertTrue(get("comments&data%5Bgame%5D=3").contains("God til regnvejr."));
	}

	@Test
	public void commentTheServerRefusesShowsNothing() throws Exception {
		ActivityGame game = open(3);
		game.findViewById(R.id.game_comment_button).performClick();
		((TextView) game.findViewById(R.id.commentbox_email)).setText("anna@example.dk");
		// Name and comment are left empty here; afterwards no toast appears, the count stays at 1
		// and the server holds no comment with this email.
		game.findViewById(R.id.commentbox_send).performClick();
		AppHost.run(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("1 kommentarer", text(game, R.id.game_comments_num));
		assertFalse(get("comments&data%5Bgame%5D=3").contains("anna@example.dk"));
	}

	@Test
	public void favouriteTogglesLocallyAndIsPostedToTheServer() throws Exception {
		// The server's favourites are looked up under the id that App.id gives for this device.
		String device = App.id(RuntimeEnvironment.getApplication());
		ActivityGame game = open(4);
		Button favourite = (Button) game.findViewById(R.id.game_btn_favorite);
		assertEquals("Tilføj til favoritter", favourite.getText().toString());
		// The unselected colour is read rather than fixed, to compare against after the removal.
		int grey = starColour(favourite);

		favourite.performClick();
		assertEquals("Fjern fra favoritter", favourite.getText().toString());
		// The selected star is the opaque colour 0xFFFFC107.
		assertEquals(0xFFFFC107, starColour(favourite));
		assertTrue(App.dbHandler.isFavorite(4));
		// Polls the server up to 100 times, 50 ms apart, about 5 seconds, until it lists activity
		// 4 for this device.
		for (int i = 0; i < 100 && !get("favorites&data%5Bdevice%5D=" + device).contains("\"activityId\":4"); i++) {
			Thread.sleep(50);
		}
		assertTrue(get("favorites&data%5Bdevice%5D=" + device).contains("\"activityId\":4"));

		// A new screen for the same id reads the stored favourite, so its button starts selected.
		ActivityGame reopened = open(4);
		favourite = (Button) reopened.findViewById(R.id.game_btn_favorite);
		assertEquals("Fjern fra favoritter", favourite.getText().toString());
		assertEquals(0xFFFFC107, starColour(favourite));
		favourite.performClick();
		assertEquals("Tilføj til favoritter", favourite.getText().toString());
		assertEquals(grey, starColour(favourite));
		assertFalse(App.dbHandler.isFavorite(4));
		// A third screen confirms the removal was stored, not just shown.
		assertEquals("Tilføj til favoritter", text(open(4), R.id.game_btn_favorite));
	}

	@Test
	public void sharesByEmail() throws Exception {
		ActivityGame game = open(1);
		AlertDialog dialog = share(game);
		assertEquals("Del leg", shadowOf(dialog).getTitle().toString());
		assertEquals("Facebook", shadowOf(dialog).getItems()[0].toString());
		assertEquals("Email", shadowOf(dialog).getItems()[1].toString());

		// Item 1 is Email; the screen starts a chooser that wraps an ACTION_SEND intent.
		shadowOf(dialog).clickOnItem(1);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Dødbold", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Dødbold", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body.contains("To hold kaster med en bold.") && body.contains("Mette Hansen"));
	}

	@Test
	public void sharesOnFacebookAfterLogin() throws Exception {
		ActivityGame game = open(1);
		shadowOf(share(game)).clickOnItem(0);
		// Picking Facebook starts the SDK's login activity for a result.
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Session.LOGIN_ACTIVITY, login.intent.getComponent().getClassName());

		// Answering RESULT_OK acts as a user who logged in; the app then posts and logs to NLog.
		shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, null);
		AppHost.runUntil(() -> ShadowLog.getLogsForTag("NLog").size() > 0);
		assertEquals("onSuccess", ShadowLog.getLogsForTag("NLog").get(0).msg);
		assertTrue(Session.getActiveSession().isOpened());
		// The first entry of the feed is taken as the post just made.
		JSONObject post = feed().getJSONObject(0);
		assertEquals("Dødbold", post.getString("name"));
		assertTrue(post.getString("description").contains("Mette Hansen"));
		assertEquals("http://api.youthclub.example/lege/1", post.getString("link"));
		assertTrue(post.getString("picture").endsWith(".png"));
	}

	@Test
	public void canceledFacebookLoginPostsNothing() throws Exception {
		ActivityGame game = open(1);
		shadowOf(share(game)).clickOnItem(0);
		// A cancelled login leaves the session closed and nothing logged, so nothing is posted.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		AppHost.run(300);
		assertFalse(Session.getActiveSession().isOpened());
		assertTrue(ShadowLog.getLogsForTag("NLog").isEmpty());
	}

	@Test
	public void bannerIsFetchedOnceThenReusedAndOpensItsLink() throws Exception {
		// Lets pending work from setUp settle before the banner fields are cleared.
		AppHost.run(500);
		// Both fields are cleared so the first screen must fetch the banner; the asserts below
		// check what that fetch stored.
		App.BANNER_URL = "";
		App.BANNER_IMAGE = "";
		final ActivityGame game = open(1);
		AppHost.runUntil(() -> ((ImageView) game.findViewById(R.id.game_banner)).getDrawable() != null);
		assertEquals("http://api.youthclub.example/banner/small.png", App.BANNER_IMAGE);
		assertEquals("http://organization.example/kampagne", App.BANNER_URL);

		// A later screen loads the stored image instead of fetching the banner JSON again.
		App.BANNER_IMAGE = "http://api.youthclub.example/banner/big.png";
		final ActivityGame later = open(2);
		ImageView banner = (ImageView) later.findViewById(R.id.game_banner);
		AppHost.runUntil(() -> banner.getDrawable() != null);
		assertEquals("http://api.youthclub.example/banner/big.png", App.BANNER_IMAGE);
		// The second banner is wider only if it was loaded from the changed image URL.
		assertTrue(banner.getDrawable().getIntrinsicWidth() > ((ImageView) game.findViewById(R.id.game_banner)).getDrawable().getIntrinsicWidth());

		// A tap on the banner opens the stored link with ACTION_VIEW.
		banner.performClick();
		Intent opened = shadowOf(later).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://organization.example/kampagne", opened.getDataString());
	}
}
