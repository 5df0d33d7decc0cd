/*
 * Runs a subclass's background work, then turns the Integer code it returns into one of three
 * listener callbacks.
 */
package dk.taltaren.models;

import android.os.AsyncTask;

import dk.taltaren.webservice.NWebserviceConstants;
import dk.taltaren.webservice.models.NApiAsyncListener;

/**
 * Async Task that checks for NApi errors
 *
 */
public abstract class NAsyncClassic extends AsyncTask<String, Void, Integer> {
	protected NApiAsyncListener mNApiAsyncListener;

	public NAsyncClassic(NApiAsyncListener mNApiAsyncListener) {
		super();
		this.mNApiAsyncListener = mNApiAsyncListener;
	}

	@Override
	protected abstract Integer doInBackground(String... params);

	@Override
	protected void onPostExecute(Integer code) {
		if(mNApiAsyncListener!=null){
			// Success is checked before the connection-error code, and any other code goes to
			// onError unchanged; with no listener the result is dropped.
			if (NWebserviceConstants.isApiSuccess(code))
				mNApiAsyncListener.onSuccess();
			else if(code==NWebserviceConstants.API_CONNECTION_ERROR)
				mNApiAsyncListener.onConnectionError();
			else
				mNApiAsyncListener.onError(code);
		}
	}
}
