package dk.taltaren.controllers;

import android.os.SystemClock;

import dk.taltaren.models.NAsync;
import dk.taltaren.models.NWaitAsyncListener;

/**
 * Simple wait async which sleeps after time inserted in constructor in
 * milleseconds
 * 
 * 
 */
public class NWaitAsync extends NAsync {
    private int waitMs;
    private NWaitAsyncListener mNWaitAsyncListener;

    /**
     * 
     * @param waitMs
     *            - milleseconds to wait
     * @param mNWaitAsyncListener
     *            - called when done
     */
    public NWaitAsync(int waitMs, NWaitAsyncListener mNWaitAsyncListener) {
        this.waitMs = waitMs;
        this.mNWaitAsyncListener = mNWaitAsyncListener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // SystemClock.sleep ignores interrupts, so cancelling the task does not cut the wait
        // short.
        SystemClock.sleep(waitMs);
        return null;
    }

    @Override
    protected void onPostExecute(Integer code) {
        // With a null listener the wait ends without any callback.
        if (mNWaitAsyncListener != null) {
            mNWaitAsyncListener.onWaitOver();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onCancelled() {
    }

}
