/*
 * Extends the map view to turn raw touches and redraws into higher-level callbacks. onTouchEvent
 * forwards down, move and up events to the touch listener and zooms in on a quick second
 * touch-down. On touch-up it reports a pan when the center moved, then starts a background poll.
 * That poll samples the center every 20 ms and reports the map as still once two samples match.
 * dispatchDraw reports a zoom whenever the level differs from the last one recorded, and each
 * callback is skipped while its listener field is null.
 */
package dk.taltaren.map.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

import dk.taltaren.utils.NLog;

/**
 * MapView that reports touch, pan, zoom and stand-still events to its listeners
 * 
 *
 */
public class NMapViewV1 extends MapView {

    /**
     * The center at the latest touch-up; the pan check compares it with the previous touch-up's.
     */
    private GeoPoint centerGeoPoint;
    private NOnMapListener mNOnMapListener;
    private NOnMapTouchListener NOnMapTouchListener;
    private GeoPoint oldCenterGeoPoint;
    /**
     * Marks a stand-still poll as running; volatile because the UI thread and the polling thread
     * both read and write it, and clearing it from elsewhere stops the poll without a still
     * callback.
     */
    volatile boolean findCenter = false;
    private int oldZoomLevel;
    /**
     * Time in ms of the previous touch-down; it starts at 0, so the first touch never counts as a
     * double tap.
     */
    private long lastClick;

    public void setNOnMapListener(NOnMapListener mNOnMapListener) {
        this.mNOnMapListener = mNOnMapListener;
    }

    public void setNOnMapTouchListener(NOnMapTouchListener NOnMapTouchListener) {
        this.NOnMapTouchListener = NOnMapTouchListener;
    }

    public NMapViewV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerGeoPoint = getMapCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (NOnMapTouchListener != null) {
                NOnMapTouchListener.NOnMapTouchListenerOnTouchUp(event);
            }
            centerGeoPoint = getMapCenter();
            // A null baseline means no earlier touch-up, so the first touch-up always reports a
            // pan; after that, a pan is any change in the E6 latitude or longitude.
            if (oldCenterGeoPoint == null || (oldCenterGeoPoint.getLatitudeE6() != centerGeoPoint.getLatitudeE6() || oldCenterGeoPoint.getLongitudeE6() != centerGeoPoint.getLongitudeE6())) {
                if (mNOnMapListener != null) {
                    mNOnMapListener.NOnMapListenerOnPan();
                }
            }
            // Becomes the baseline for the next touch-up, so a tap that leaves the map in place
            // reports no pan.
            oldCenterGeoPoint = getMapCenter();
            startStandStillSequence();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (NOnMapTouchListener != null) {
                NOnMapTouchListener.NOnMapTouchListenerOnTouchDown(event);
            }

            // A second touch within 250 ms counts as a double tap
            if (Math.abs(lastClick - System.currentTimeMillis()) < 250) {
                zoomOnTouch(event);
            }
            // Updated on every touch-down, so taps at 0, 200 and 400 ms zoom at both 200 and 400.
            lastClick = System.currentTimeMillis();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (NOnMapTouchListener != null) {
                NOnMapTouchListener.NOnMapTouchListenerOnTouchMove(event);
            }
        }

        boolean bool = false;
        try {
            // Runs after the listener callbacks and any double-tap zoom; an exception here is
            // logged and false is returned, leaving the event unconsumed.
            bool = super.onTouchEvent(event);
        } catch (Exception ex) {
            NLog.e("NMapViewV1 onTouchEvent super.OnTouchEvent - Returning false", ex);
        }
        return bool;
    }

    /**
     * Centers and zooms in on the event x and y
     * 
     * @param e the touch event
     */
    public void zoomOnTouch(MotionEvent e) {
        int x = (int)e.getX();
        int y = (int)e.getY();
        // The projection is taken before zooming, so the tapped pixel maps to the point under the
        // finger at the current zoom.
        Projection p = getProjection();
        getController().animateTo(p.fromPixels(x, y));
        getController().zoomIn();
    }

    /**
     * Polls the map center until it stops moving, then notifies the listener
     */
    public void startStandStillSequence() {
        // Skips starting a poll while one is marked running; it is marked before the thread starts.
        if (!this.findCenter) {
            this.findCenter = true;

            new Thread(new Runnable() {
                private GeoPoint oldCenter;

                public void run() {
                    try {
                        // Waits 150 ms before the first sample; an interrupt only cuts this wait
                        // short.
                        Thread.sleep(150);
                    } catch (InterruptedException ie) {
                    }

                    findCenter = true;

                    // Exits once two samples taken about 20 ms apart are equal, or when findCenter
                    // is cleared.
                    while (findCenter && !NLocationCalculatorV1.isGeoPointsEqual(getMapCenter(), oldCenter)) {
                        oldCenter = getMapCenter();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ie) {
                        }
                    }
                    if (findCenter) {
                        if (mNOnMapListener != null) {
                            // Runs on the polling thread, not the UI thread.
                            mNOnMapListener.NOnMapListenerOnMapIsStill();
                        }
                        // Clearing the flag lets the next touch-up start a new poll.
                        findCenter = false;
                    }
                }

            }).start();
        }
    }

    /**
     * onMapIsStill comes from the polling thread, onPan from touch-up and onZoom from
     * dispatchDraw.
     */
    public interface NOnMapListener {
        public void NOnMapListenerOnMapIsStill();

        public void NOnMapListenerOnPan();

        public void NOnMapListenerOnZoom();
    }

    public interface NOnMapTouchListener {
        public void NOnMapTouchListenerOnTouchDown(MotionEvent event);

        public void NOnMapTouchListenerOnTouchMove(MotionEvent event);

        public void NOnMapTouchListenerOnTouchUp(MotionEvent event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // oldZoomLevel starts at 0, so the first draw at any non-zero level reports a zoom.
        if (getZoomLevel() != oldZoomLevel) {
            if (mNOnMapListener != null) {
                mNOnMapListener.NOnMapListenerOnZoom();
                // The baseline moves only while a listener is set, so a change made with no
                // listener is reported on the first draw after one is set.
                oldZoomLevel = getZoomLevel();
            }
        }
    }

}
