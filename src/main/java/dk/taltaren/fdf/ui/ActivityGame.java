/*
 * Shows one activity (a game) loaded from the local database by the "id" intent extra, and lets
 * the user favorite it, share it, read comments and post a comment. onCreate fills the text views
 * from the stored record, wires every button, and starts WebService with the "getComments"
 * command. When the service reports back through webserviceCallback, updateComments rebuilds the
 * comment rows and sets COMMENTS_FETCHED, which toggleCommentList needs before it will switch
 * views. Posting goes through CommentTask; after a successful post the task starts the same
 * service again, so the list refreshes along the same callback path.
 */
package dk.taltaren.fdf.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import dk.taltaren.facebook.NFacebook;
import dk.taltaren.facebook.NFacebookNativePostOnWall;
import dk.taltaren.fdf.App;
import dk.taltaren.fdf.R;
import dk.taltaren.fdf.backend.DatabaseActivity;
import dk.taltaren.fdf.backend.DatabaseComment;
import dk.taltaren.fdf.backend.DatabaseFavorite;
import dk.taltaren.fdf.backend.DatabaseHandler;
import dk.taltaren.fdf.backend.WebBanner;
import dk.taltaren.fdf.backend.WebService;
import dk.taltaren.fdf.ui.base.BaseActivity;
import dk.taltaren.utils.NLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityGame extends BaseActivity {

    /**
     * Record for the shown game; it stays null when no usable id arrives, and every listener that
     * reads it is only installed in that case.
     */
    private DatabaseActivity activity;
    private Drawable drawableStar;
    private Drawable drawableStarGold;
    private Drawable drawableShare;
    DatabaseHandler mDatabaseHandler;

    /**
     * Id from the intent; 0 means nothing was requested. It is also sent as the service param and
     * to CommentTask as a decimal string.
     */
    private int activityId = 0;
    /**
     * Replaced wholesale by updateComments; toggleCommentList does nothing while it is empty.
     */
    List<DatabaseComment> mComments = new ArrayList<DatabaseComment>();

    /**
     * False until the first webserviceCallback; it gates toggleCommentList so the list cannot be
     * opened while the count still reads "Henter...".
     */
    private Boolean COMMENTS_FETCHED = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Runs before the id check, so the favorite and share buttons get their scaled icons even
        // when no game is loaded.
        initDrawables();
        int id = getIntent().getIntExtra("id", 0);
        // With id 0 the whole setup below is skipped and only the bare layout shows.
        if(id != 0)
        {
            mDatabaseHandler = App.dbHandler;
            activity = mDatabaseHandler.getActivity(id);
            activityId = id;

            // Comment fetch request; mReceiver comes from BaseActivity and is the channel through
            // which the result is expected to arrive.
            Intent commentService = new Intent(
                    android.content.Intent.ACTION_SYNC, null, this,
                    WebService.class);
            commentService.putExtra("receiver", mReceiver);
            commentService.putExtra("command", "getComments");
            commentService.putExtra("param", activityId+"");
            startService(commentService);


            ((TextView) findViewById(R.id.game_title)).setText(activity
                    .getName());
            ((TextView) findViewById(R.id.game_description)).setText(Html
                    .fromHtml(cleanTags(activity.getDescription())));
            ((TextView) findViewById(R.id.game_by_text))
                    .setText(getMadeBy(activity.getDescription()));

            ((TextView) findViewById(R.id.game_indoor_text)).setText(activity
                    .getIsIndoors() ? "Ja" : "Nej");
            ((TextView) findViewById(R.id.game_outdoor_text))
                    .setText(activity.getIsOutdoors() ? "Ja" : "Nej");

            ((TextView) findViewById(R.id.game_agegroups_text))
                    .setText(activity.getAgeMin() + "-" + activity.getAgeMax()
                            + " år");

            ((TextView) findViewById(R.id.game_comments_num)).setText("Henter...");
            // Tapping the comment count swaps between the game details and the comment list.
            findViewById(R.id.game_comments_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCommentList();
                }
            });
            findViewById(R.id.game_comment_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(activity.getCommentLink())));
                }
            });

            findViewById(R.id.game_btn_favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();
                }
            });

            findViewById(R.id.game_btn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choice index 0 of R.array.shareOptionsArray shares to Facebook and index 1
                    // sends an email; any other index does nothing.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityGame.this);
                    builder.setTitle("Del leg")
                            .setItems(R.array.shareOptionsArray,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if(which == 0) {
                                                // The Facebook client is kept in the static
                                                // mFacebook so onActivityResult can pass it the
                                                // result of the login screen.
                                                mFacebook = new NFacebook(true);
                                                mFacebook.setOnNFBSessionStatusLightListener(new NFacebook.NFBSessionStatusLightListener() {
                                                    @Override
                                                    public void onOpened(Session session, SessionState state, Exception e) {
                                                        // The wall post is only built once the session
                                                        // reports it is open, i.e. after login finishes; the
                                                        // HTML description is flattened to plain text.
                                                        Bundle params = NFacebookNativePostOnWall.buildParam(null, activity.getName(), null, Html.fromHtml(activity.getDescription()).toString(), activity.getActivityLink(), "https://mobile-apps.like.st/files/images/320/511d238a-423c-4859-8d64-6b1fb0094f87/mzl-meyptrak-5224a1fa74671.png");
                                                        new NFacebookNativePostOnWall().execute(
                                                                ActivityGame.this,
                                                                params,
                                                                new NFacebookNativePostOnWall.NFacebookNativePostOnWallListener() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        NLog.i("onSuccess");
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {
                                                                        NLog.i("onCancel");
                                                                    }

                                                                    @Override
                                                                    public void onError() {
                                                                        NLog.i("onError");
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void onClosed(Session session, SessionState state, Exception e) {
                                                        Log.i("", "dwadwadwadaw");
                                                    }
                                                });
                                                // Starts the login; the post above runs from its
                                                // onOpened callback.
                                                mFacebook.login(ActivityGame.this);
                                            } else if(which == 1) {
                                                final Intent emailIntent = new Intent(
                                                        android.content.Intent.ACTION_SEND);
                                                // The description is passed as styled text from
                                                // Html.fromHtml, matching the text/html type.
                                                emailIntent.setType("text/html");
                                                emailIntent
                                                        .putExtra(
                                                                android.content.Intent.EXTRA_EMAIL,
                                                                "");
                                                emailIntent
                                                        .putExtra(
                                                                android.content.Intent.EXTRA_SUBJECT,
                                                                activity.getName());
                                                emailIntent
                                                        .putExtra(
                                                                android.content.Intent.EXTRA_TEXT,
                                                                Html.fromHtml(activity
                                                                        .getDescription()));

                                                // A chooser titled with the game name lets the user
                                                // pick the sending app.
                                                startActivity(Intent.createChooser(
                                                        emailIntent, activity.getName()));
                                            }
                                        }

                                    });
                    builder.create();
                    builder.show();
                }
            });

            // The button starts in the "add" state from the layout, so only the already-favorite
            // case needs adjusting; toggleFavorite later reads this text to decide its state.
            if(mDatabaseHandler.isFavorite(activity.getId())) {
                Button favButton = (Button) findViewById(R.id.game_btn_favorite);
                favButton.setText("Fjern fra favoritter");
                favButton.setCompoundDrawablesWithIntrinsicBounds(drawableStarGold, null, null, null);
            }

            findViewById(R.id.drawer_button_games).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityGame.this, ActivityOverview.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });
            findViewById(R.id.drawer_button_favorites).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityGame.this, ActivityMyFavorites.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            });
            findViewById(R.id.drawer_button_about).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://organization.example")));
                }
            });

            // This second listener on game_comment_button replaces the one set earlier, so a tap
            // opens the in-app comment box.
            findViewById(R.id.game_comment_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCommentView();
                }
            });

            findViewById(R.id.commentbox_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the comment box, then closes the soft keyboard using the window token
                    // of a view in this window.
                    toggleCommentView();
                    Button btnCancel = (Button) findViewById(R.id.commentbox_cancel);
                    InputMethodManager imm = (InputMethodManager)ActivityGame.this.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnCancel.getWindowToken(), 0);
                }
            });

            findViewById(R.id.commentbox_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendComment only starts CommentTask; hiding the box happens in the task's
                    // onPreExecute if the email passes its check.
                    sendComment();
                    Button btnSend = (Button) findViewById(R.id.commentbox_cancel);
                    InputMethodManager imm = (InputMethodManager)ActivityGame.this.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btnSend.getWindowToken(), 0);
                }
            });
            // Loads a banner image into the view at the bottom of the screen.
            WebBanner.getBanner(this, this, (ImageView)findViewById(R.id.game_banner));
        }
    }

    /**
     * Static, so it is shared by every instance of this screen; it is assigned only when the
     * Facebook share option is picked.
     */
    private static NFacebook mFacebook;

    /**
     * Hands login and permission results to both the NFacebook wrapper and the active Facebook
     * Session, which needs them to finish opening.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mFacebook.setInputCodes(requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(Session.getActiveSession() != null)
            Session.getActiveSession().onActivityResult(this, requestCode,resultCode, data);
    }

    /**
     * Asks for an extra publish permission with a fixed request code; the outcome is only logged.
     */
    protected void requestPublishPermissions() {
        mFacebook.setOnNFBPermissionRequestListener(new NFacebook.NFBPermissionRequestListener()
        {
            @Override
            public void onPermissionGranted() {
                Log.d("permission write", "granted");
            }

            @Override
            public void onPermissionCanceled() {
                Log.d("permission write", "canceled");
            }
            @Override
            public void onError() {
                Log.d("permission write", "error");
            }
        });

        mFacebook.requestNewPublishPermission(this, 1324312432, new String[] {"publish_checkins"});
    }

    /**
     * Reads name, email and comment as typed and posts them in the background; validation happens
     * in CommentTask.onPreExecute.
     */
    private void sendComment(){
        LinearLayout layout = (LinearLayout)findViewById(R.id.commentbox);

        String name = ((TextView)findViewById(R.id.commentbox_name)).getText().toString();
        String email = ((TextView)findViewById(R.id.commentbox_email)).getText().toString();
        String comment = ((TextView)findViewById(R.id.commentbox_comment)).getText().toString();

        CommentTask commentTask = new CommentTask(this, name, email, comment, activityId+"");
        commentTask.execute();
    }

    /**
     * Flips the comment input box between GONE and VISIBLE; it is called from the comment button,
     * the cancel button and CommentTask.
     */
    private void toggleCommentView(){
        LinearLayout commentbox = (LinearLayout) findViewById(R.id.box_comment);
        if(commentbox.getVisibility() == LinearLayout.GONE) commentbox.setVisibility(LinearLayout.VISIBLE);
        else commentbox.setVisibility(LinearLayout.GONE);
    }

    /**
     * Converts 30 dp to pixels for the current screen (for example 60 px at density 2.0) and
     * rescales the three icons to that square size. The casts assume each resource decodes to a
     * BitmapDrawable.
     */
    private void initDrawables(){
        // Scale favorite star
        float fSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int size = Math.round(fSize);
        Drawable dr_star = getResources().getDrawable(R.drawable.icon_star);
        Bitmap bitmapStar = ((BitmapDrawable)dr_star).getBitmap();
        drawableStar = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapStar, size, size, true));
        // Scale custom gold star icon
        Drawable dr_star_gold = getResources().getDrawable(R.drawable.icon_star_gold);
        Bitmap bitmapStarGold = ((BitmapDrawable)dr_star_gold).getBitmap();
        drawableStarGold = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapStarGold, size, size, true));
        ((Button)findViewById(R.id.game_btn_favorite)).setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        // Scale share icon
        Drawable dr_share = getResources().getDrawable(R.drawable.icon_share);
        Bitmap bitmapShare = ((BitmapDrawable)dr_share).getBitmap();
        drawableShare = new BitmapDrawable(Bitmap.createScaledBitmap(bitmapShare, size, size, true));
        ((Button)findViewById(R.id.game_btn_share)).setCompoundDrawablesWithIntrinsicBounds(drawableShare, null, null, null);
    }

    /**
     * Swaps the details block and the comment list, but only after comments have been fetched and
     * at least one exists; it then scrolls to the top so the newly shown part starts in view.
     */
    private void toggleCommentList(){
        if(COMMENTS_FETCHED) {
            LinearLayout topHolder = (LinearLayout) findViewById(R.id.game_topholder);
            LinearLayout commentList = (LinearLayout) findViewById(R.id.commentlist);
            ScrollView scrollView = (ScrollView) findViewById(R.id.gamescrollview);
            if(activity != null && mComments.size() != 0) {
                if(topHolder.getVisibility() == LinearLayout.VISIBLE) {
                    commentList.setVisibility(LinearLayout.VISIBLE);
                    topHolder.setVisibility(LinearLayout.GONE);
                } else {
                    commentList.setVisibility(LinearLayout.GONE);
                    topHolder.setVisibility(LinearLayout.VISIBLE);
                }
                scrollView.pageScroll(ScrollView.FOCUS_UP);
            }
        }
    }

    /**
     * Overrides BaseActivity's hook; the comment rows are rebuilt before the flag is set, so
     * toggleCommentList never sees the flag with stale rows.
     */
    @Override
    public void webserviceCallback(){
        updateComments();
        COMMENTS_FETCHED = true;
    }

    /**
     * Reads this game's comments from the local database, shows the count (for example "3
     * kommentarer"), and rebuilds one inflated row per comment.
     */
    private void updateComments(){
        mComments = mDatabaseHandler.getComments(activityId);
        ((TextView)findViewById(R.id.game_comments_num)).setText(mComments.size()+" kommentarer");
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout list = (LinearLayout)findViewById(R.id.commentlist);
        // Clearing first keeps repeated callbacks, such as the one after posting, from adding
        // duplicate rows.
        list.removeAllViews();
        for(DatabaseComment comment : mComments){
            View view = inflater.inflate(R.layout.activity_game_comment_row, null);
            LinearLayout comment_row = (LinearLayout) view;
            TextView textTitle = (TextView) comment_row.findViewById(R.id.comment_row_comment);
            // Each field is set only when the row layout contains that view.
            if(textTitle != null) textTitle.setText(comment.getMessage());
            TextView textFavorites = (TextView) comment_row.findViewById(R.id.comment_row_name);
            if(textFavorites != null) textFavorites.setText(comment.getName());
            TextView textComments = (TextView) comment_row.findViewById(R.id.comment_row_email);
            if(textComments != null) textComments.setText(comment.getEmail());
            list.addView(comment_row);
        }
        list.invalidate();

    }

    /**
     * The current state is read from the button text: text containing "Fjern" means the game is a
     * favorite. Removing only deletes the local record; adding stores it locally and also starts
     * App.AddFavoriteTask with a DatabaseFavorite for this game and device id.
     */
    private void toggleFavorite() {
        Button favButton = (Button)findViewById(R.id.game_btn_favorite);
        if (favButton.getText().toString().contains("Fjern")){
            mDatabaseHandler.deleteFavoriteFromActivityId(activityId);
            favButton.setText("Tilføj til favoritter");
            favButton.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            mDatabaseHandler.addFavorite(activityId, App.id(this));
            new App.AddFavoriteTask().execute(new DatabaseFavorite("", activityId, App.id(this), ""));
            favButton.setText("Fjern fra favoritter");
            favButton.setCompoundDrawablesWithIntrinsicBounds(drawableStarGold, null, null, null);
        }
    }

    // Extracts the author from the "first submitted by" section of the description
    private String getMadeBy(String description) {
        // Stays empty when the section is absent.
        String result = "";
        // The pattern needs a literal newline between the heading and the paragraph; for
        // "<h3>Først indmeldt af: </h3>\n<p>Anna</p>" group 1 is "Anna".
        Pattern p = Pattern
                .compile("<h3>Først indmeldt af: </h3>\\n<p>(.*?)</p>");
        Matcher m = p.matcher(description);
        // With several matches the last one wins.
        while (m.find()) {
            result = m.group(1);
        }
        return result;
    }

    // Cuts the description off before the "first submitted by" section
    private String cleanTags(String description) {
        // For "abc<h3>Først..." indexOf gives 3 and the result is "abc". When the marker is
        // missing (-1) or sits at index 0, the whole description is kept.
        String cleanString = description.substring(
                0,
                description.indexOf("<h3>Først") > 0 ? description
                        .indexOf("<h3>Først") : description.length());

        return cleanString;
    }

    /**
     * Posts one comment off the main thread. It runs in three steps: the email is checked on the
     * UI thread, the web call runs in the background, and on success the comments are fetched
     * again.
     */
    public class CommentTask extends AsyncTask<Void, Boolean, Boolean> {

        private String name;
        private String email;
        private String comment;
        private String activityid;
        private Context context;

        public CommentTask(Context ctx, String name, String email,
                           String comment, String activityid) {
            this.name = name;
            this.email = email;
            this.comment = comment;
            this.activityid = activityid;
            this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
            // The email check only requires both "@" and "." somewhere in the text. A failure
            // cancels the task and shows a toast; a pass closes the input box.
            if(!email.contains("@") || !email.contains(".")) {
                // The task is cancelled before the background step; onPostExecute checks
                // isCancelled, so a cancelled task never triggers a refresh.
                this.cancel(true);
                Toast.makeText(context, "Ugyldig email adresse", Toast.LENGTH_LONG).show();
            } else {
                toggleCommentView();
            }
        }

        @Override
        protected Boolean doInBackground(Void... fis) {
            Boolean b;
            try {
                // The id goes back to an int here; any exception, including a parse failure or a
                // network error, counts as false.
                b = WebService.addComment(comment, name, email, Integer.parseInt(activityid));
            }catch(Exception e){
                b = false;
            }
            return b;
        }

        @Override
        public void onPostExecute(Boolean result) {
            if(!this.isCancelled()) {
                // A false result shows nothing to the user, and the input box stays closed.
                if (result) {
                    // Uses the same request as onCreate, so the refreshed list and count arrive
                    // through webserviceCallback.
                    Intent commentService = new Intent(
                            android.content.Intent.ACTION_SYNC, null, ActivityGame.this,
                            WebService.class);
                    commentService.putExtra("receiver", mReceiver);
                    commentService.putExtra("command", "getComments");
                    commentService.putExtra("param", activityId + "");

                    startService(commentService);

                    Toast.makeText(context,"Kommentar sendt",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
