package dk.taltaren.controllers.dialogqueuing;

/**
 * A dialog that can be shown one at a time from a queue
 */
public interface NDialogQueueInterface {
    void show();

    void cancel();

    void setQueueListener(NDialogQueueListener mNDialogQueueListener);
}
