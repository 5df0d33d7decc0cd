/*
 * Checks NPickDialog1, NPickDialog2, NQuitDialog and an NDialogFragment subclass. The tests cover
 * which listener method each button or cancel reaches, and that each dialog reports leaving to its
 * NDialogQueueListener. Listener and queue both append to calls, so the expected strings also fix
 * their order. Each click or cancel is followed by idling the main looper, so callbacks posted
 * there have run before the assertions.
 */
package dk.taltaren.widgets.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import dk.taltaren.baseactivities.NBaseActivity;
import dk.taltaren.controllers.dialogqueuing.NDialogQueueListener;
import dk.taltaren.ncore.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NDialogsTest {

    private final List<String> calls = new ArrayList<String>();
    /**
     * Appends "gone" each time a dialog reports through its queue listener.
     */
    private final NDialogQueueListener queue = () -> calls.add("gone");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog shown() {
        // The dialog Robolectric last saw shown; each test reads it right after show.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private NPickDialog1.OnNPickDialogListenerWithCancel1 okCancel() {
        return new NPickDialog1.OnNPickDialogListenerWithCancel1() {
            public void onOk() { calls.add("ok"); }
            public void onCancel() { calls.add("cancel"); }
        };
    }

    private NPickDialog2.OnNPickDialogListener2 yesNo() {
        return new NPickDialog2.OnNPickDialogListener2() {
            public void onYes() { calls.add("yes"); }
            public void onNo() { calls.add("no"); }
        };
    }

    @Test
    public void pickDialog1OkAndCancelReachListenersAndQueue() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NPickDialog1 d = new NPickDialog1(a, "Info", "Ok", true, okCancel());
        d.setQueueListener(queue);
        d.show();
        assertTrue(d.isShowing());
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's own listener runs before the queue hears that the dialog is gone.
        assertEquals("[ok, gone]", calls.toString());
        assertFalse(d.isShowing());

        calls.clear();
        NPickDialog1 d2 = new NPickDialog1(a, "Info", "Ok", true, okCancel());
        d2.setQueueListener(queue);
        d2.show();
        // Canceling reaches onCancel rather than onOk.
        d2.cancel();
        idle();
        assertEquals("[cancel, gone]", calls.toString());
    }

    @Test
    public void pickDialog2YesNoAndCancelCountsAsNo() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The same steps run once per button, so calls collects the yes pair before the no pair.
        for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
            NPickDialog2 d = new NPickDialog2(a, "Sure?", "Ja", "Nej", false, yesNo());
            d.setQueueListener(queue);
            d.show();
            shown().getButton(button).performClick();
            idle();
            assertFalse(d.isShowing());
        }
        assertEquals("[yes, gone, no, gone]", calls.toString());

        calls.clear();
        NPickDialog2 d = new NPickDialog2(a, "Sure?", "Ja", "Nej", true, yesNo());
        d.setQueueListener(queue);
        d.show();
        d.cancel();
        idle();
        // Canceling an NPickDialog2 reaches onNo, since its listener has only onYes and onNo.
        assertEquals("[no, gone]", calls.toString());
    }

    @Test
    public void pickDialog2WithoutListenerShowsTextsSetLaterAndLeavesTheQueue() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NPickDialog2 d = new NPickDialog2(a);
        d.setText("Slet leg?", "Ja", "Nej");
        d.setQueueListener(queue);
        d.show();
        // Text given by setText after construction is what the shown dialog displays.
        assertEquals("Slet leg?", shadowOf(shown()).getMessage().toString());
        assertEquals("Ja", shown().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With no listener, a click still dismisses the dialog and reports it gone.
        assertEquals("[gone]", calls.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void quitDialogYesFinishesAndBroadcastsFinishAll() {
        NBaseActivity other = Robolectric.buildActivity(NBaseActivity.class).setup().get();
        NBaseActivity a = Robolectric.buildActivity(NBaseActivity.class).setup().get();
        new NQuitDialog(a).show();
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // The other activity never had the dialog, yet it finishes too, so the yes answer reaches
        // another open NBaseActivity.
        assertTrue(other.isFinishing());
    }

    public static class Fragment extends NDialogFragment {
        /**
         * Records the order in which NDialogFragment calls its two hooks.
         */
        final List<String> steps = new ArrayList<String>();

        public Fragment(FragmentManager fm) { super(fm); }

        public int getLayoutResource() { return R.layout.splash_debug_text; }

        public void setFragment() { steps.add("setFragment"); }

        public void initResources(View view) {
            // true means the view inflated from getLayoutResource was passed in.
            steps.add("initResources:" + (view.findViewById(R.id.splash_debug_tv) != null));
        }
    }

    @Test
    public void dialogFragmentShowsLayoutInitsThenSetsAndCancelReportsGone() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment f = new Fragment(a.getSupportFragmentManager());
        f.setQueueListener(queue);
        f.show();
        // Runs the pending show transaction now, so the dialog exists before the checks.
        a.getSupportFragmentManager().executePendingTransactions();
        idle();
        // initResources runs before setFragment.
        assertEquals("[initResources:true, setFragment]", f.steps.toString());
        assertTrue(f.getDialog().isShowing());
        assertNotNull(f.getDialog().findViewById(R.id.splash_rl));
        f.cancel();
        // cancel reports gone without the looper being idled first.
        assertEquals("[gone]", calls.toString());
    }
}
