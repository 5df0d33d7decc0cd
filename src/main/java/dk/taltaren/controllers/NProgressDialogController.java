package dk.taltaren.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import dk.taltaren.utils.NLog;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Shows / cancels progressDialog (Loading)
 * 
 * 
 */

public class NProgressDialogController {
    private String TAG = NProgressDialogController.class.getName();
    /**
     * The dialog and timer are static and shared by every controller instance. dismiss on any
     * instance closes the dialog last shown by any of them.
     */
    private static ProgressDialog progressDialog;
    private boolean cancelable = true;
    private boolean autoCancel = false;
    private boolean canceledOnTouchOutside = false;
    /**
     * This is used only when autoCancel is true.
     */
    private int autoCancelTimerMs = 15000;
    private static Timer timer;

    private String loadingTitle = "";
    private String loadingText = "Loading";

    public NProgressDialogController() {
    };

    /**
     * This constructor does not enable auto-cancel; setAutoCancel(true) is still needed.
     */
    public NProgressDialogController(boolean cancelable, int autoCancelTimerMs) {
        this.cancelable = cancelable;
        this.autoCancelTimerMs = autoCancelTimerMs;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    /**
     * Cancel progress after time passed in autoCancelTimerMs
     * 
     * @param autoCancel
     */
    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public int getAutoCancelTimerMs() {
        return autoCancelTimerMs;
    }

    public void setAutoCancelTimerMs(int autoCancelTimerMs) {
        this.autoCancelTimerMs = autoCancelTimerMs;
    }

    public String getLoadingTitle() {
        return loadingTitle;
    }

    public void setLoadingTitle(String loadingTitle) {
        this.loadingTitle = loadingTitle;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    @SuppressWarnings("javadoc")
    @Deprecated
    public void setProgressDialog(Activity mActivity, boolean show) {
        try {
            if (show) {
                // Uses the cancelable field, not a parameter.
                showProgress(mActivity, cancelable, null);
            } else {
                cancelProgress();
            }
        } catch (Exception e) {
            NLog.e("ProgressDialogController setProgressDialog()", e);
        }
    }

    /**
     * Sets the progress indicator on or off
     * 
     * @param mActivity
     * @param show
     * @param cancelable
     * @deprecated use showProgress or dismiss
     */
    @SuppressWarnings("javadoc")
    @Deprecated
    public void setProgressDialog(Activity mActivity, boolean show, boolean cancelable) {
        try {
            if (show) {
                showProgress(mActivity, cancelable, null);
            } else {
                cancelProgress();
            }
        } catch (Exception e) {
            NLog.e("ProgressDialogController setProgressDialog()", e);
        }
    }

    @SuppressWarnings("javadoc")
    @Deprecated
    public void setProgressDialog(Activity mActivity, boolean show, DialogInterface.OnCancelListener mOnCancelListener) {
        try {
            if (show) {
                // Always cancelable when a listener is given.
                showProgress(mActivity, true, mOnCancelListener);
            } else {
                cancelProgress();
            }
        } catch (Exception e) {
            NLog.e("ProgressDialogController setProgressDialog()", e);
        }
    }

    /**
     * Shows progress - cancelable
     * 
     * @param mActivity
     * @param mOnCancelListener
     *            - listener for click on dialog outside dialog and btn back
     */
    public void showProgress(Activity mActivity, DialogInterface.OnCancelListener mOnCancelListener) {
        showProgress(mActivity, true, mOnCancelListener);
    }

    /**
     * Shows progress - uncancelable
     * 
     * @param mActivity
     */
    public void showProgress(Activity mActivity) {
        // Uncancelable regardless of the cancelable field.
        showProgress(mActivity, false, null);
    }

    /**
     * Shows progress
     * 
     * @param mActivity
     * @param cancelable
     * @param mOnCancelListener
     *            - listener for click on dialog outside dialog and btn back
     */
    private void showProgress(Activity mActivity, boolean cancelable,
            DialogInterface.OnCancelListener mOnCancelListener) {
        // With a null activity nothing is shown, and any earlier dialog is left as it was.
        if (mActivity == null) {
            NLog.e(TAG + " showProgress", "Activity was null");
        } else {
            // Each call opens a new dialog and the shared reference then points to it, so an earlier
            // dialog is dismissed first.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            this.progressDialog = ProgressDialog.show(mActivity, loadingTitle, loadingText, true, cancelable);
            if (mOnCancelListener != null) {
                this.progressDialog.setOnCancelListener(mOnCancelListener);
            }
            this.progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (autoCancel) {
                if (timer != null) {
                    timer.cancel();
                }
                // A cancelled Timer cannot schedule again, so always use a fresh one
                timer = new Timer();

                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread and reads the shared dialog when it fires, so
                        // it may close a dialog shown after this one. autoCancel is checked again,
                        // so turning it off after showing prevents the dismiss.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                if (autoCancel) {
                                    NLog.d("NProgress", "AutoDismissing progressDialog after: " + autoCancelTimerMs + " ms");
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }
                };

                // Example: with the 15000 ms default, the dialog closes 15 s after it is shown if
                // it is still showing.
                timer.schedule(timerTask, new Date(System.currentTimeMillis() + autoCancelTimerMs));
            }
        }
    }

    /**
     * Cancels the progressDialog and the timer if set
     */
    public void cancelProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // cancel also notifies the OnCancelListener, which dismiss alone does not.
            progressDialog.cancel();
            // Released, so the static field does not keep the dialog and its activity alive.
            progressDialog = null;

            // Here the timer is cancelled only when a dialog exists. dismiss cancels it
            // regardless.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Cancels the progressDialog and the timer if set
     */
    public void dismiss() {
        // Unlike cancelProgress, this does not notify the OnCancelListener. Failures are only
        // logged.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            NLog.e(TAG + " dismiss", e);
        }
    }

    public boolean isShowing() {
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    /**
     * 
     * @param canceledOnTouchOutside
     *            - dismis on touch outside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Applies only to dialogs shown after this call.
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

}
