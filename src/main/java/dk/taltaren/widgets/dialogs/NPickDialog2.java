/*
 * Wraps a two-button yes/no AlertDialog that a dialog queue can show and cancel. A constructor
 * stores the texts and one callback and builds the dialog in setDialog, and setText can rebuild it
 * with new texts. Both buttons notify the callback, clear it and then cancel the dialog. The
 * shared cancel listener therefore tells the queue the dialog is gone without notifying the
 * callback a second time.
 */
package dk.taltaren.widgets.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dk.taltaren.controllers.dialogqueuing.NDialogQueueInterface;
import dk.taltaren.controllers.dialogqueuing.NDialogQueueListener;
import dk.taltaren.utils.NLog;

public class NPickDialog2 implements NDialogQueueInterface {
    private static final String TAG = NPickDialog2.class.getName();
    private String title = "Are you sure?";
    private String yesText = "Yes";
    private String noText = "no";
    private boolean cancelable = false;
    private boolean isShowing = false;

    private Activity mActivity;
    private OnNPickDialogListener2 mOnNPickDialogListener2;
    private NDialogQueueListener mQueueListener;

    private AlertDialog alert;

    /**
     * Unlike the other constructor, this one has no null check; it keeps the default texts and
     * sets no callback, so a button press only closes the dialog.
     */
    public NPickDialog2(Activity mActivity){
        this.mActivity = mActivity;
        setDialog();
    }

    public NPickDialog2(Activity mActivity, String title, String yesText, String noText, boolean cancelable,
                  OnNPickDialogListener2 mOnNPickDialogListener2) {
        if (mActivity == null) {
            NLog.e(TAG + " constructor", "Activity is null");
        } else {
            this.mActivity = mActivity;
            this.title = title;
            this.yesText = yesText;
            this.noText = noText;
            this.cancelable = cancelable;
            this.mOnNPickDialogListener2 = mOnNPickDialogListener2;
            setDialog();
        }
    }

    /**
     * Internal set the dialog and its listeners
     */
    private void setDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(title).setCancelable(cancelable).setPositiveButton(yesText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (mOnNPickDialogListener2 != null)
                                mOnNPickDialogListener2.onYes();
                            // Cleared before cancelling, so the cancel listener that follows does
                            // not also call onNo after onYes.
                            mOnNPickDialogListener2 = null;
                            dialog.cancel();
                        } catch (Exception e) {
                            NLog.e(TAG + " onPositiveButton OnClick", e);
                        }
                    }
                }).setNegativeButton(noText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (mOnNPickDialogListener2 != null)
                        mOnNPickDialogListener2.onNo();
                    mOnNPickDialogListener2 = null;
                    dialog.cancel();
                } catch (Exception e) {
                    NLog.e(TAG + " onNegaviveButton OnClick", e);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // If the callback is still set here, the dialog was cancelled without a button
                // press (a back press when cancelable, or cancel()), and that is reported as No.
                if (mOnNPickDialogListener2 != null)
                    mOnNPickDialogListener2.onNo();
                if (mQueueListener != null)
                    mQueueListener.onGone();
                isShowing = false;
            }
        });

        alert = builder.create();
        // Only resets the flag, so a dismiss that does not go through cancel notifies neither the
        // callback nor the queue listener.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });
    }

    @Override
    public void show() {
        if (alert != null) {
            try {
                alert.show();
                isShowing = true;
            } catch (Exception e) {
                NLog.e("NPickDialog2 show", e);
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

    @Override
    public void setQueueListener(NDialogQueueListener mQueueListener) {
        this.mQueueListener = mQueueListener;
    }

    public interface OnNPickDialogListener2 {
        void onYes();
        void onNo();
    }

    /**
     * The texts are stored even when there is no Activity, but then no dialog exists to show them.
     */
    public void setText(String title, String yes, String no){
        this.title = title;
        this.yesText = yes;
        this.noText = no;
        // The dialog is built again, so the new texts show.
        if (mActivity != null)
            setDialog();
    }

    /**
     * Reports this object's own flag, set after a successful show and cleared on cancel or
     * dismiss.
     */
    public boolean isShowing(){
        return isShowing;
    }
}
