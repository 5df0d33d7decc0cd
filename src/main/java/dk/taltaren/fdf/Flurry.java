package dk.taltaren.fdf;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for interfacing with Flurry!
 */
public class Flurry {
    Context ctx;

    public Flurry(Context context){
        this.ctx = context;
    }

    /**
     * Starts a Flurry session with uncaught exception capturing disabled and logging enabled.
     */
    public void startSession(){
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.onStartSession(ctx, App.FLURRY_API_KEY);
        FlurryAgent.setLogEnabled(true);
    }

    /**
     * Ends the Flurry session.
     */
    public void stopSession(){
        FlurryAgent.onEndSession(ctx);
    }

    /**
     * Tracks a page view.
     */
    public void track(){
        FlurryAgent.onPageView();
    }

    /**
     * Tracks an event without parameters.
     * @param eventName
     */
    public void track(String eventName){
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Tracks an event with one key-value pair.
     * @param eventName
     * @param valuename
     * @param value
     */
    public void track(String eventName, final String valuename, final String value){
        Map<String, String> m = new HashMap<String,String>(){{
            put(valuename, value);
        }};
        FlurryAgent.logEvent(eventName, m);
    }

    /**
     * Tracks an event with two key-value pairs.
     * @param eventName
     * @param valuename
     * @param value
     * @param valuename2
     * @param value2
     */
    public void track(String eventName, final String valuename, final String value, final String valuename2, final String value2){
        Map<String, String> m = new HashMap<String,String>(){{
            put(valuename, value);
            put(valuename2, value2);
        }};
        FlurryAgent.logEvent(eventName, m);
    }

    /**
     * Tracks an event with three key-value pairs.
     * @param eventName
     * @param valuename
     * @param value
     * @param valuename2
     * @param value2
     * @param valuename3
     * @param value3
     */
    public void track(String eventName, final String valuename, final String value, final String valuename2, final String value2, final String valuename3, final String value3){
        Map<String, String> m = new HashMap<String,String>(){{
            put(valuename, value);
            put(valuename2, value2);
            put(valuename3, value3);
        }};
        FlurryAgent.logEvent(eventName, m);
    }

}
