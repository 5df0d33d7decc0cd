/*
 * Loads a promo banner image into an ImageView and makes a tap open the banner's link. The fetched
 * image and link URLs are kept in the static fields App.BANNER_IMAGE and App.BANNER_URL, so they
 * are shared across the app. While App.BANNER_URL is empty, a JSON request to App.BANNER_JSON_URL
 * runs; its callback stores both URLs and then fills the view. Once App.BANNER_URL is set, later
 * calls bind the stored values directly and make no request.
 */
package dk.taltaren.fdf.backend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import dk.taltaren.fdf.App;

import org.json.JSONObject;

/**
 * Methods for getting the promo banner from the website.
 */
public class WebBanner {

    /**
     * Loads the banner into the image view and opens the banner link when clicked.
     * The banner data is fetched only if it has not been loaded before.
     *
     * @param activity
     * @param context
     * @param imgBanner
     */
    public static void getBanner(final Activity activity, final Context context, final ImageView imgBanner){
        final AQuery aq = new AQuery(context);


        // Runs when the AQuery request completes; a null json leaves the ImageView and the App
        // fields untouched.
        AjaxCallback<JSONObject> ac = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if(json!=null) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    // The activity is needed only for its window's display metrics; the plain
                    // context is what launches the link.
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;

                    try {
                        JSONObject banner = json.getJSONObject("data").getJSONObject("banner");
                        // The link is stored before the image size is chosen, so a non-empty
                        // BANNER_URL is what later calls use to skip the request.
                        App.BANNER_URL = banner.getString("url");

                        // Pick the image size matching the screen width
                        if(width <= 480) {
                            // Examples: a width of 480 gets "small", 600 gets "medium" and 720
                            // gets "big".
                            App.BANNER_IMAGE = banner.getString("small");
                        } else if(480 < width && width <= 640){
                            App.BANNER_IMAGE = banner.getString("medium");
                        } else if(640 < width){
                            App.BANNER_IMAGE = banner.getString("big");
                        }

                        // In AQuery's image(url, memCache, fileCache), both flags true cache the
                        // first download in memory and on file.
                        aq.id(imgBanner).image(App.BANNER_IMAGE, true, true);
                        aq.id(imgBanner).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(App.BANNER_URL)));
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }
        };

        ac.header("User-Agent", "Youth App says hi v0.0000001");

        // BANNER_URL is empty only until a callback has stored a link, so the request runs only
        // then.
        if(App.BANNER_URL.length() == 0) {
            aq.ajax(App.BANNER_JSON_URL, JSONObject.class, ac);
        } else {
            // Reuses the stored image URL; the last flag turns off AQuery's file cache for this
            // call.
            aq.id(imgBanner).image(App.BANNER_IMAGE, true, false);
            aq.id(imgBanner).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(App.BANNER_URL)));
                }
            });
        }
    }

}
