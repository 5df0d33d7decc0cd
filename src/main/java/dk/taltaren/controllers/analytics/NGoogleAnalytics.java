package dk.taltaren.controllers.analytics;

import android.app.Activity;
import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

import dk.taltaren.baseactivities.NBaseApplication;
import dk.taltaren.utils.NLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper around EasyTracker. Most calls are skipped and logged when
 * NBaseApplication.GOOGLE_ANALYTICS_API is null. trackMap and the multi-key track overloads are
 * skipped without a log.
 */
public class NGoogleAnalytics {
    private static final String TAG = NGoogleAnalytics.class.getName();
    /**
     * Sets the application context on the EasyTracker instance.
     *
     * @param mApplication
     */
    public static void init(Application mApplication) {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getInstance().setContext(mApplication);
        } else {
            // This tag is also used by the else branches of trackView, the track and trackUIAction
            // methods and trackError. Search the logs by message text, not by tag.
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }
    /**
     * Indicates to Google Analytics that the Activity is starting by sending the page request.
     *
     * @param mActivity The activity that is being started
     */
    public static void onStart(Activity mActivity) {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getInstance().activityStart(mActivity);
        }
    }
    /**
     * Sends timing information to Google Analytics and stops the instance from tracking user activity.
     * The Google Analytics instance is stopped when the current activity is stopped.
     *
     * @param mActivity The activity instance that is being tracked.
     */
    public static void onStop(Activity mActivity) {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getInstance().activityStop(mActivity);
        }
    }
    /**
     * Makes a call for the section
     *
     * @param section string with the section name.
     */
    public static void trackView(String section) {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getTracker().sendView(section);
        } else {
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }
    /**
     * Makes a call for the ui_action:button_press with the provided eventName.
     *
     * @param eventName     string with name of click event
     * @param optionalValue Optional value to attach to the tracking event
     */
    public static void trackUIActionButtonPress(String eventName, long optionalValue) throws Exception {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            // Category and action are fixed here. eventName becomes the event label and
            // optionalValue its value.
            EasyTracker.getTracker().sendEvent("ui_action", "button_press", eventName, optionalValue);
        } else {
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }

    /**
     * Makes a call for the ui_action category with the provided action and eventName.
     *
     * @param actionName    string with name of action event
     * @param eventName     string with name of click event
     * @param optionalValue Optional value to attach to the tracking event
     */
    public static void trackUIAction(String actionName, String eventName, long optionalValue) throws Exception {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            // Same as trackUIActionButtonPress, but the caller picks the action, and the category
            // stays "ui_action".
            EasyTracker.getTracker().sendEvent("ui_action", actionName, eventName, optionalValue);
        } else {
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }

    /**
     * Makes a call for the given category with the provided action and eventName.
     *
     * @param category      string with name of the category
     * @param actionName    string with name of action event
     * @param eventName     string with name of click event
     * @param optionalValue Optional value to attach to the tracking event
     */
    public static void track(String category, String actionName, String eventName, long optionalValue) throws Exception {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getTracker().sendEvent(category, actionName, eventName, optionalValue);
        } else {
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }
    /**
     * Sends a Map only
     *
     * @param hitType string with constant which describes which data map we add to the builder.
     * @param hits map of keys and values to send.
     */
    public static void trackMap(String hitType, HashMap<String, String> hits) throws Exception {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            // Unlike the other guarded methods, this one does nothing at all, with no log, when
            // the key is null.
            EasyTracker.getTracker().send(hitType, hits);
        }
    }
    /**
     * Sends a Map with two entries, typeKey = typeValue and typeKey2 = typeValue2
     *
     * @param hitType  string with constant which describes which data map we add to the builder.
     * @param typeKey   string for key constant in the map
     * @param typeValue string for value constant in the map
     */
    public static void track(String hitType, final String typeKey, final String typeValue, final String typeKey2, final String typeValue2) throws Exception {
        // Skipped without a log, as trackMap, when GOOGLE_ANALYTICS_API is null. If typeKey equals
        // typeKey2, only typeValue2 is kept.
        Map<String, String> params = new HashMap<String, String>() {{
            put(typeKey, typeValue);
            put(typeKey2, typeValue2);
        }};
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getTracker().send(hitType, params);
        }
    }
    public static void track(String hitType, final String typeKey, final String typeValue, final String typeKey2, final String typeValue2, final String typeKey3, final String typeValue3) throws Exception {
        // Same as the two-pair overload. Equal keys collapse, and the last value wins.
        Map<String, String> params = new HashMap<String, String>() {{
            put(typeKey, typeValue);
            put(typeKey2, typeValue2);
            put(typeKey3, typeValue3);
        }};
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getTracker().send(hitType, params);
        }
    }
    public static void track(String hitType, final String typeKey, final String typeValue, final String typeKey2, final String typeValue2, final String typeKey3, final String typeValue3, final String typeKey4, final String typeValue4) throws Exception {
        Map<String, String> params = new HashMap<String, String>() {{
            put(typeKey, typeValue);
            put(typeKey2, typeValue2);
            put(typeKey3, typeValue3);
            put(typeKey4, typeValue4);
        }};
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            EasyTracker.getTracker().send(hitType, params);
        }
    }
    /**
     * Sends an error for the specified error
     *
     * @param error String for the error information.
     */
    public static void trackError(String error, boolean fatalError) {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            // The error string is passed as the exception description, with fatalError marking it
            // fatal.
            EasyTracker.getTracker().sendException(error, fatalError);
        } else {
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }
    /**
     * Sends an error for the specified error
     *
     * @param className  string for the class name itself
     * @param e         exception to be sent
     * @param fatalError boolean set to true if fatal
     */
    public static void trackError(String className, Exception e, boolean fatalError) {
        if (NBaseApplication.GOOGLE_ANALYTICS_API != null) {
            // The Exception object itself is passed along with className and fatalError, instead
            // of a prebuilt description string.
            EasyTracker.getTracker().sendException(className, e, fatalError);
        } else {
            NLog.e(TAG + " init", "GOOGLE_ANALYTICS_API is null");
        }
    }
}
