package dk.taltaren.widgets.dialogs;

import android.app.Activity;

import dk.taltaren.baseactivities.NBaseApplication;

/**
 * This is a standard AlertDialog to quit the application.
 * Broadcast the quit to all activities
 */
public class NQuitDialog extends NPickDialog2 {

    /**
     * Use this to asign your own strings into the quit dialog
     */
    public NQuitDialog(Activity mActivity, String title, String yesText, String noText, boolean cancelable, OnNPickDialogListener2 mOnNPickDialogListener2) {
        // No quit behaviour is added here; the caller's listener decides what Yes and No do.
        super(mActivity, title, yesText, noText, cancelable, mOnNPickDialogListener2);
    }

    /**
     * This one will use preset values:\nWant to quit the application?
     * Yes....
     * No
     */
    public NQuitDialog(final Activity mActivity) {
        // Cancelable is true, so a back press cancels the dialog, calling the empty onNo and
        // reporting onGone to the queue.
        super(mActivity, "Want to quit the application?", "Yes", "No", true, new OnNPickDialogListener2() {

            @Override
            public void onYes() {
                // This activity is finished directly, and the broadcast then asks the other
                // activities to finish.
                mActivity.finish();
                NBaseApplication.broadcastFinishAll(mActivity);
            }

            @Override
            public void onNo() {
            }
        });
    }

    public NQuitDialog(final Activity mActivity, String title, String yesText, String noText) {
        // The same preset quit listener and cancelable setting as the one-argument constructor,
        // but with the caller's texts.
        super(mActivity, title, yesText, noText, true, new OnNPickDialogListener2() {

            @Override
            public void onYes() {
                mActivity.finish();
                NBaseApplication.broadcastFinishAll(mActivity);
            }

            @Override
            public void onNo() {
            }
        });
    }
}
