package dk.taltaren.controllers.dialogqueuing;

/**
 * Told when a queued dialog is gone, so the next one can be shown
 */
public interface NDialogQueueListener {
    void onGone();
}
