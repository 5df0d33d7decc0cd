/*
 * An IntentService that serves three read commands given in each intent's "command" extra:
 * "getActivities", "getComments" and "getFavorites". The last two also need a "param" extra. Each
 * intent is passed to a WebTask, which sends STATUS_RUNNING, runs the matching GET, and then sends
 * either STATUS_FINISHED with the response body or STATUS_ERROR with the exception text. These go
 * to the ResultReceiver in the "receiver" extra, after which the service stops itself. The static
 * addComment and addFavorite post form data directly and report success by scanning the reply
 * text. The GET helpers and addComment share one static HttpClient.
 */
package dk.taltaren.fdf.backend;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Methods for interfacing with the server.
 */
public class WebService extends IntentService {

    /**
     * Result codes passed to ResultReceiver.send: RUNNING before the request, then FINISHED or
     * ERROR once it completes.
     */
    public final static int STATUS_RUNNING = 1;
    public final static int STATUS_ERROR = 2;
    public final static int STATUS_FINISHED = 3;
    /**
     * The base URL ends with the URL-encoded data[action]= parameter, so each action string below
     * is appended to form the full request.
     */
    private static final String URL_BASE = "http://api.youthclub.example/?id=4871&data%5Baction%5D=";
    private static final String URL_ACTIVITIES = "index";
    /**
     * The $id placeholder is replaced by String.replace; for example, id "12" yields
     * "comments&data%5Bgame%5D=12".
     */
    private static final String URL_COMMENTS = "comments&data%5Bgame%5D=$id";
    private static final String URL_FAVORITES = "favorites&data%5Bdevice%5D=$id";
    private static final String URL_ADDCOMMENT = "createcomment";
    private static final String URL_ADDFAVORITE = "createfavorites";
    /**
     * One client is shared by the three GET methods and addComment; addFavorite creates its own
     * instead.
     */
    private static HttpClient httpClient = new DefaultHttpClient();

    public WebService() {
        super("WebService");
    }

    /**
     * Handles the running of the task to create a task for asynchronous work.
     *
     * @param intent
     *     Intent for this upcoming task.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("", "starting webTask");
        // The intent is given both to the constructor, for onPreExecute and onPostExecute, and to
        // execute, where doInBackground reads it from params.
        new WebTask(intent).execute(intent);
    }

    /**
     * Asks the server for the activities, connects using the HttpClient-object.
     *
     * @return
     *     The response body.
     *
     * @throws URISyntaxException
     * @throws IOException
     * @throws JSONException
     */
    private String getActivities() throws URISyntaxException, IOException, JSONException {
        HttpGet httpRequest = new HttpGet();
        httpRequest.setURI(new URI(URL_BASE+URL_ACTIVITIES));
        // BasicResponseHandler returns the body as a String and throws HttpResponseException for
        // any status of 300 or above, so non-success replies reach callers as exceptions.
        String response = httpClient.execute(httpRequest, new BasicResponseHandler());
        return response;
    }

    /**
     * Asks the server for the comments for a specific activity.
     *
     * @param id
     *      Id telling information on which activity should be retrieved
     *
     * @return
     *     The response body.
     *
     * @throws URISyntaxException
     * @throws IOException
     * @throws JSONException
     */
    public String getComments(String id) throws URISyntaxException, IOException, JSONException {
        HttpGet httpRequest = new HttpGet();
        // The id is inserted verbatim, so characters that java.net.URI rejects raise
        // URISyntaxException.
        httpRequest.setURI(new URI(URL_BASE+ URL_COMMENTS.replace("$id", id)));
        String response = httpClient.execute(httpRequest, new BasicResponseHandler());
        return response;
    }

    /**
     * Asks the server for the favorites for a specific device.
     *
     * @param id
     *      id which is used to get the favorites according to a device
     *
     * @return
     *     The response body.
     *
     * @throws URISyntaxException
     * @throws IOException
     * @throws JSONException
     */
    private String getFavorites(String id) throws URISyntaxException, IOException, JSONException {
        HttpGet httpRequest = new HttpGet();
        httpRequest.setURI(new URI(URL_BASE+ URL_FAVORITES.replace("$id", id)));
        String response = httpClient.execute(httpRequest, new BasicResponseHandler());
        return response;
    }

    /**
     * Sends the comment to the server.
     *
     * @param body
     *      The body of the comment
     * @param name
     *      The name of the creator
     * @param email
     *      The email of the creator
     * @param activityId
     *      The id of the activity
     *
     * @return
     *     returns a boolean telling if it succeeded or not.
     *
     * @throws URISyntaxException
     * @throws IOException
     * @throws JSONException
     */
    public static Boolean addComment(String body, String name, String email, int activityId) throws URISyntaxException, IOException, JSONException {
        HttpPost httpRequest = new HttpPost();
        httpRequest.setURI(new URI(URL_BASE+ URL_ADDCOMMENT));
        List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data[Comment][body]", body));
        nameValuePairs.add(new BasicNameValuePair("data[Comment][name]",name));
        nameValuePairs.add(new BasicNameValuePair("data[Comment][email]",email));
        // The int id is turned into text by concatenating it with an empty string.
        nameValuePairs.add(new BasicNameValuePair("data[Comment][activity_id]",activityId+""));
        // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded body,
        // percent-encoding the bracketed keys.
        httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        String response = httpClient.execute(httpRequest, new BasicResponseHandler());

        // Success is found by a plain substring match on the raw body; for example,
        // {"success":true} gives true, and any body without that exact text, spacing included,
        // gives false.
        if(response.contains("success\":true")){
            return true;
        }
        return false;
    }

    /**
     * Sends the favorite to the server.
     *
     * @param deviceId
     *      The device-ID of the device
     * @param activityId
     *      The ID of the activity
     * @throws URISyntaxException
     * @throws IOException
     * @throws JSONException
     */
    public static Boolean addFavorite(String deviceId, int activityId) throws URISyntaxException, IOException, JSONException {
        // This local client shadows the static one and is shut down after the response is read.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpRequest = new HttpPost();
        httpRequest.setURI(new URI(URL_BASE + URL_ADDFAVORITE));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("data[Favorite][activity_id]", activityId+""));
        nameValuePairs.add(new BasicNameValuePair("data[Favorite][device]",deviceId));
        httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        String response = httpClient.execute(httpRequest, new BasicResponseHandler());
        httpClient.getConnectionManager().shutdown();

        if(response.contains("success\":true")){
            return true;
        }
        return false;
    }

    /**
     * Carries one intent through the AsyncTask stages; error is set in doInBackground and rethrown
     * in onPostExecute to choose between FINISHED and ERROR.
     */
    private class WebTask extends AsyncTask<Intent, String, String> {
        Intent intent;
        Exception error;

        public WebTask(Intent intent){
            this.intent = intent;
        }

        @Override
        protected void onPreExecute() {
            ResultReceiver receiver = intent.getParcelableExtra("receiver");
            // The "command" extra must be present, because equals is called on it here and in each
            // later stage.
            String cmd = intent.getStringExtra("command");
            String param = intent.getStringExtra("param");
            Bundle mBundle = new Bundle();

            Log.i("","onPreExecute() --> "+cmd);

            // An unknown command, or a missing param for comments or favorites, sends no RUNNING
            // message.
            if(cmd.equals("getActivities")){
                mBundle.putString(Intent.EXTRA_TEXT, "Henter aktiviteter..");
                receiver.send(STATUS_RUNNING, mBundle);
            }

            if(cmd.equals("getComments") && param!=null){
                mBundle.putString(Intent.EXTRA_TEXT, "Henter kommentarer..");
                receiver.send(STATUS_RUNNING, mBundle);
            }

            if(cmd.equals("getFavorites") && param!=null){
                mBundle.putString(Intent.EXTRA_TEXT, "Henter favoritter..");
                receiver.send(STATUS_RUNNING, mBundle);
            }
        }

        @Override
        protected String doInBackground(Intent... params) {
            Intent intent =  params[0];
            String cmd = intent.getStringExtra("command");
            String param = intent.getStringExtra("param");
            // Stays empty when no branch matches, so onPostExecute sends nothing for such
            // commands.
            String jsonstring = "";

            if(cmd.equals("getActivities")){
                try {
                    jsonstring = getActivities();
                } catch (Exception e){
                    error = e;
                    // The exception text also goes into the response, but onPostExecute reports
                    // the stored error rather than this string.
                    jsonstring = e.toString();
                }
            }

            if(cmd.equals("getComments") && param != null){
                try {
                    jsonstring = getComments(param);
                } catch (Exception e){
                    error = e;
                    jsonstring = e.toString();
                }
            }

            if(cmd.equals("getFavorites") && param != null){
                try {
                    jsonstring = getFavorites(param);
                } catch (Exception e){
                    error = e;
                    jsonstring = e.toString();

                }
            }

            return jsonstring;
        }

        @Override
        public void onPostExecute(String response) {
            ResultReceiver receiver = intent.getParcelableExtra("receiver");
            String cmd = intent.getStringExtra("command");
            String param = intent.getStringExtra("param");
            Bundle mBundle = new Bundle();
            if(cmd.equals("getActivities")) {
                try {
                    // Rethrowing the stored exception sends control to the catch below, which
                    // reports STATUS_ERROR with its toString text.
                    if (error != null) throw error;
                    mBundle.putString(Intent.EXTRA_TEXT, response);
                    // The key "activities" marks what kind of result the bundle holds; the value 0
                    // itself carries no data.
                    mBundle.putInt("activities", 0);
                    receiver.send(STATUS_FINISHED, mBundle);
                    // The timestamp is saved only after the FINISHED message has been sent without
                    // an exception, so a failed fetch leaves the last update time as it was.
                    SharedPreferences.Editor editor = getSharedPreferences("lastupdatednew", MODE_PRIVATE).edit();
                    editor.putLong("lastupdatednew", System.currentTimeMillis()); // value to store
                    editor.commit();

                } catch (Exception e) {
                    mBundle.putString(Intent.EXTRA_TEXT, e.toString());
                    receiver.send(STATUS_ERROR, mBundle);
                }
            }
            if(cmd.equals("getComments") && param != null){
                try {
                    if (error != null) throw error;
                    mBundle.putString(Intent.EXTRA_TEXT, response);
                    mBundle.putInt("comments", 0);
                    receiver.send(STATUS_FINISHED, mBundle);
                } catch (Exception e){
                    mBundle.putString(Intent.EXTRA_TEXT, e.toString());
                    receiver.send(STATUS_ERROR, mBundle);
                }
            }

            if(cmd.equals("getFavorites") && param != null){
                try {
                    if (error != null) throw error;
                    mBundle.putString(Intent.EXTRA_TEXT, response);
                    mBundle.putInt("favorites", 0);
                    receiver.send(STATUS_FINISHED, mBundle);
                } catch (Exception e){
                    mBundle.putString(Intent.EXTRA_TEXT, e.toString());
                    receiver.send(STATUS_ERROR, mBundle);
                }
            }
            // Stops the service when done
            stopSelf();
        }
    }
}
