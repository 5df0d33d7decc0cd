package dk.taltaren.webservice;

/**
 * Result codes of the api calls
 */
public class NWebserviceConstants {

	public static final int API_SUCCESS = 200;
	public static final int API_CONNECTION_ERROR = 997;

	public static boolean isApiSuccess(int code) {
		return code == API_SUCCESS;
	}
}
