/*
 * Checks how NAsyncClassic routes the Integer returned by doInBackground to NApiAsyncListener. 200
 * goes to onSuccess, 997 to onConnectionError, and 500 and 0 to onError with the code.
 */
package dk.taltaren.models;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import dk.taltaren.BaseWait;
import dk.taltaren.webservice.models.NApiAsyncListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NAsyncClassicTest {

    private final List<String> calls = new ArrayList<String>();

    private void run(final int code) throws Exception {
        // The count is taken before execute, so the wait below ends on the one call this run adds.
        int before = calls.size();
        new NAsyncClassic(new NApiAsyncListener() {
            public void onSuccess() { calls.add("success"); }
            public void onConnectionError() { calls.add("connection"); }
            public void onError(int c) { calls.add("error " + c); }
        }) {
            @Override
            protected Integer doInBackground(String... params) {
                return code;
            }
        }.execute();
        // Waits up to 5000 ms for that call, so each run finishes before the next starts and calls
        // keeps the order of the runs.
        BaseWait.until(() -> calls.size() > before, 5000);
    }

    @Test
    public void resultCodeGoesToItsListenerMethod() throws Exception {
        run(200);
        run(997);
        run(500);
        run(0);
        assertEquals("[success, connection, error 500, error 0]", calls.toString());
    }
}
