/*
 * Wraps a single-button AlertDialog that a dialog queue can show and cancel, reporting back
 * through a queue listener when the dialog goes away. A constructor stores the texts and callbacks
 * and builds the dialog once through setDialog, and show and cancel then act on that built dialog.
 * The Ok, cancel and dismiss paths share the two callback fields and clear them so a callback is
 * not notified twice, and they keep the isShowing flag in step with the dialog.
 */
package dk.taltaren.widgets.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dk.taltaren.controllers.dialogqueuing.NDialogQueueInterface;
import dk.taltaren.controllers.dialogqueuing.NDialogQueueListener;
import dk.taltaren.utils.NLog;

/**
 * Pick dialog to tell the application
 * There's only one option from the dialog
 */
public class NPickDialog1 implements NDialogQueueInterface {
    private static final String TAG = NPickDialog1.class.getName();
    private String title = "Information";
    private String okText = "Ok";
    private boolean cancelable = false;

    /**
     * Stays null when a constructor gets a null Activity, and then no dialog is ever built.
     */
    private Activity mActivity;
    private OnNPickDialogListener1 mOnNPickDialogListener1;
    private OnNPickDialogListenerWithCancel1 mOnNPickDialogListenerWithCancel1;
    private NDialogQueueListener mQueueListener;

    private AlertDialog alert;
    private boolean isShowing = false;

    /**
     * Create a new NPickDialog1, this will be used in conjunction with a NDialogQueue
     */
    public NPickDialog1(Activity mActivity, String title, String okText, boolean cancelable) {
        // The null check skips setDialog, so alert stays null and later calls to show or cancel
        // log an error instead of throwing.
        if (mActivity == null) {
            NLog.e(TAG + " constructor", "Activity is null");
        } else {
            this.mActivity = mActivity;
            this.title = title;
            this.okText = okText;
            this.cancelable = cancelable;
            setDialog();
        }
    }
    public NPickDialog1(Activity mActivity, String title, String okText, boolean cancelable, OnNPickDialogListener1 mOnNPickDialogListener1) {
        if (mActivity == null) {
            NLog.e(TAG + " constructor", "Activity is null");
        } else {
            this.mActivity = mActivity;
            this.title = title;
            this.okText = okText;
            this.cancelable = cancelable;
            this.mOnNPickDialogListener1 = mOnNPickDialogListener1;
            setDialog();
        }
    }
    public NPickDialog1(Activity mActivity, String title, String okText, boolean cancelable, OnNPickDialogListenerWithCancel1 mOnNPickDialogListenerWithCancel1) {
        if (mActivity == null) {
            NLog.e(TAG + " constructor", "Activity is null");
        } else {
            this.mActivity = mActivity;
            this.title = title;
            this.okText = okText;
            this.cancelable = cancelable;
            this.mOnNPickDialogListenerWithCancel1 = mOnNPickDialogListenerWithCancel1;
            setDialog();
        }
    }

    /**
     * Builds the AlertDialog from the current title, button text and cancelable flag; the
     * listeners read the callback fields when they fire, not when they are built, so clearing
     * those fields later changes what gets notified.
     */
    private void setDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(title).setCancelable(cancelable).setPositiveButton(okText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (mOnNPickDialogListener1 != null)
                                mOnNPickDialogListener1.onOk();
                            if (mOnNPickDialogListenerWithCancel1 != null)
                                mOnNPickDialogListenerWithCancel1.onOk();
                            // Both callbacks are cleared before cancel() runs, so the cancel
                            // listener it triggers skips them but still tells the queue listener
                            // the dialog is gone.
                            mOnNPickDialogListener1 = null;
                            mOnNPickDialogListenerWithCancel1 = null;
                            cancel();
                            isShowing = false;
                        } catch (Exception e) {
                            NLog.e(TAG + " onPositiveBtn OnClick", e);
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A plain OnNPickDialogListener1 has no cancel method, so a cancel (a back press
                // when cancelable, or a call to cancel()) is reported to it as onOk.
                if (mOnNPickDialogListener1 != null)
                    mOnNPickDialogListener1.onOk();
                if (mOnNPickDialogListenerWithCancel1 != null)
                    mOnNPickDialogListenerWithCancel1.onCancel();
                // Cleared, as after Ok, so the dismiss listener that follows does not notify again.
                mOnNPickDialogListener1 = null;
                mOnNPickDialogListenerWithCancel1 = null;
                if (mQueueListener != null)
                    mQueueListener.onGone();
                isShowing = false;
            }
        });

        alert = builder.create();
    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs after the Ok and cancel paths have cleared both callbacks, so it only
                // notifies when the dialog is dismissed some other way while they are still set.
                if (mOnNPickDialogListener1 != null)
                    mOnNPickDialogListener1.onOk();
                if (mOnNPickDialogListenerWithCancel1 != null)
                    mOnNPickDialogListenerWithCancel1.onCancel();

                isShowing = false;
            }
        });
    }

    @Override
    public void show() {
        if (alert != null) {
            try {
                // The flag is set only after show returns, so a show that throws leaves it false.
                alert.show();
               isShowing = true;
            } catch (Exception e) {
                NLog.e("NPickDialog1 show", e);
            }
        } else
            NLog.e("NQuitDialog show", "alert is null");
    }

    @Override
    public void cancel() {
        if (alert != null) {
            alert.cancel();
            isShowing = false;
        }
        else
            NLog.e("NQuitDialog cancel", "alert is null");
    }

    /**
     * Cancels rather than dismisses, so it runs the same cancel listener, callback and queue
     * notification as cancel().
     */
    public void dismiss(){
        if (alert != null) {
            alert.cancel();
            isShowing = false;
        }
        else
            NLog.e("NQuitDialog dismiss", "alert is null");
    }
    @Override
    public void setQueueListener(NDialogQueueListener mQueueListener) {
        this.mQueueListener = mQueueListener;
    }

    public interface OnNPickDialogListener1 {
        void onOk();
    }

    /**
     * Reports this object's own flag, which is set in show and cleared on each close path; it does
     * not ask the dialog itself.
     */
    public boolean isShowing(){
        return isShowing;
    }

    public interface OnNPickDialogListenerWithCancel1 {
        void onOk();
        void onCancel();
    }
}
