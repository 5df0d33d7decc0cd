package dk.taltaren.controllers;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import dk.taltaren.BaseWait;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NControllersTest {

    @Test
    public void progressShowsAndCancelOrDismissCloseIt() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NProgressDialogController c = new NProgressDialogController();
        c.setLoadingText("Henter");
        assertFalse(c.isShowing());
        c.showProgress(a);
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(c.isShowing());
        c.dismiss();
        assertFalse(d.isShowing());
        assertFalse(c.isShowing());

        // A second show closes the first dialog, which could not be dismissed later
        c.showProgress(a);
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        c.showProgress(a);
        c.dismiss();
        assertFalse(first.isShowing());

        AtomicInteger cancels = new AtomicInteger();
        c.showProgress(a, dialog -> cancels.incrementAndGet());
        assertTrue(c.isShowing());
        c.cancelProgress();
        BaseWait.until(() -> cancels.get() == 1, 2000);
        assertFalse(c.isShowing());
    }

    @Test
    public void autoCancelDismissesAfterItsTime() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NProgressDialogController c = new NProgressDialogController(true, 300);
        c.setAutoCancel(true);
        long before = System.currentTimeMillis();
        c.showProgress(a);
        BaseWait.until(() -> !c.isShowing(), 5000);
        assertTrue(System.currentTimeMillis() - before >= 300);
    }

    @Test
    public void waitAsyncCallsOnWaitOver() throws Exception {
        AtomicInteger over = new AtomicInteger();
        new NWaitAsync(100, over::incrementAndGet).execute();
        BaseWait.until(() -> over.get() == 1, 5000);
    }
}
