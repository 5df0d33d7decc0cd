package dk.taltaren.baseactivities.splash;

import dk.taltaren.models.NAsyncClassic;
import dk.taltaren.webservice.models.NApiAsyncListener;

/**
 * Runs the splash screen's loading in the background and reports the result code to the
 * NApiAsyncListener.
 */
public class NBaseSplashTask extends NAsyncClassic {

    private NBaseSplashTaskDoInBackground mNBaseSplashTaskDoInBackground;

    public NBaseSplashTask(NApiAsyncListener mNApiAsyncListener,
            NBaseSplashTaskDoInBackground mNBaseSplashTaskDoInBackground) {
        super(mNApiAsyncListener);
        this.mNBaseSplashTaskDoInBackground = mNBaseSplashTaskDoInBackground;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return mNBaseSplashTaskDoInBackground.doInBackground(params);
    }

    /**
     * The loading done while the splash screen shows
     */
    public interface NBaseSplashTaskDoInBackground {
        /**
         * Runs on a background thread
         * @return the api code, see NWebserviceConstants
         */
        Integer doInBackground(String... params);
    }
}
