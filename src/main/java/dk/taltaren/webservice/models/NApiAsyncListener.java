package dk.taltaren.webservice.models;

/**
 * Result of an api call, see NAsyncClassic
 */
public interface NApiAsyncListener {
	public void onSuccess();

	public void onConnectionError();

	public void onError(int code);
}
