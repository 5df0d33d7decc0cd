/*
 * Posts to the me/feed Graph path of the active session off the main thread: execute starts an
 * AsyncTask whose background step blocks on the request, then passes null to an empty
 * onPostExecute.
 */
package dk.taltaren.facebook;

import android.os.AsyncTask;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;

public class NFacebookNativeGraphPostOnWall {

    public void execute() {
        new AsyncTask<Void, Void, Response>() {

            @Override
            protected Response doInBackground(Void... params) {
                Log.d("", "AsyncTask.doInBackground()");

                // The blocking executeAndWait is fine here because doInBackground runs on a worker
                // thread; the post carries no graph object.
                new Request(Session.getActiveSession(), "me/feed", null, HttpMethod.POST).executeAndWait();
                OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);

                return null;
            }

            @Override
            protected void onPostExecute(Response response) {
            }
        }.execute();

    }

}
