package dk.taltaren.map.v1.overlays.ncluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import dk.taltaren.controllers.NScreenParameterController;
import dk.taltaren.map.v1.NLocationCalculatorV1;
import dk.taltaren.map.v1.NMapViewV1;
import dk.taltaren.map.v1.overlays.ncluster.controll.NClusterOverlayControllerV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NClusterClickListenerV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NClusterContainerV1;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemList;
import dk.taltaren.map.v1.overlays.ncluster.model.NOverlayItemV1;
import dk.taltaren.ncore.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main class for the NClusterOverlayV1
 * 
 *
 */
public class NClusterOverlayV1 extends ItemizedOverlay<OverlayItem> {
	/**
	 * Backing list for createItem and size. populate must run after it changes.
	 */
	private NOverlayItemList mapOverlay = new NOverlayItemList();
	public NMapViewV1 mapView;
	public Bitmap singlePin;
	public Bitmap clusterPin;

	private NClusterClickListenerV1 mNClusterClickListener;

	/**
	 * The x position for the pin
	 */
	public float pinX = 48.5f;
	/**
	 * The y position for the pin
	 */
	public float pinY = 61.5f;
	/**
	 * The grid group density for the cluster
	 */
	public int mergeGridDensity = NScreenParameterController.getDP(10);
	/**
	 * The minimum cluster distance
	 */
	public int mergeDistance = NScreenParameterController.getDP(75);

	/**
	 * Container for the clusterer
	 */
	public NClusterContainerV1 clusterContainer = new NClusterContainerV1();

	/**
	 * Instaniates the cluster overlay
	 * @param defaultMarker Default maker for the cluster
	 */
	public NClusterOverlayV1(Drawable defaultMarker) {
		// Anchors the default marker's bottom center on its point.
		super(boundCenterBottom(defaultMarker));
	}

	/**
         * Instanciates the cluster overlay
         * @param context The context used to get the resources
         * @param mapView MapView The MapView on which the cluster overlay should be placed
         * @param mNClusterClickListener The NClusterClickListener
         */
        public NClusterOverlayV1(Context context, NMapViewV1 mapView, NClusterClickListenerV1 mNClusterClickListener) {
            // Single and cluster pins use the same drawable.
            this(context.getResources().getDrawable(R.drawable.arrow_marker));
            this.mapView = mapView;
            singlePin = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_marker);
            clusterPin = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_marker);
            this.mNClusterClickListener = mNClusterClickListener;
	}

	/**
         * Creates a new item for the cluster map
         * @param i id of the item in the array
         * @return OverlayItem
         */
        @Override
        public OverlayItem createItem(int i) {
            return mapOverlay.getList().get(i);
	}

	public int size() {
		return (mapOverlay.getList().size());
	}
	
	/**
	 * Event triggered when a pin or cluster is tapped
	 */
	@Override
        protected boolean onTap(int index) {
            // The cast holds because addOverlay only adds NOverlayItemV1.
            NOverlayItemV1 item = (NOverlayItemV1) mapOverlay.getList().get(index);
            if (NClusterOverlayControllerV1.isSingle(item, clusterContainer)) {
                mNClusterClickListener.onPinClicked(item);
            } else {
                // Below zoom level 20 a cluster tap asks to zoom. At 20 and above it lists the
                // cluster's items.
                if (mapView.getZoomLevel() < 20) {
                    mNClusterClickListener.onClusterClickedZoom(item);
                }else {
                    mNClusterClickListener.onClusterClickedDialog(NClusterOverlayControllerV1.getClusterListFromItem(item, clusterContainer));
                }
            }
            // Every tap on an item is consumed.
            return true;
	}

	/**
	 * Adds an marker to the cluster
	 * @param item The NOverlayItemV1 to add to the cluster
	 */
	public synchronized void addOverlay(NOverlayItemV1 item) {
		mapOverlay.getList().add(item);
		// Makes ItemizedOverlay re-read size and createItem.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// MapView draws each overlay twice, with shadow true and then false. Drawing only in the
		// shadow pass draws once per frame.
		if (shadow == true) {
			if (mapOverlay == null || mapOverlay.getList().size() == 0) {
				return;
			}

			// Clusters are drawn first so single pins appear on top. An exception ends this
			// frame's drawing and is logged.
			try {
			    drawGroup(canvas);
			    drawSingle(canvas);
			} catch (Exception e) {
				Log.e("customizedItemizedOverlay draw", e.toString());
			}
		}
	}

	/**
	 * One-shot delay. recalculatePOI runs on the Timer thread, not the UI thread, and each call
	 * creates a new Timer, cancelled once it has run so that its thread ends.
	 */
	public void recalculatePOI(int millis){
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				recalculatePOI();
				timer.cancel();
			}
		};
		timer.schedule(timerTask, new Date(System.currentTimeMillis() + millis));
	}
	
	public synchronized void recalculatePOI() {
		// Replaces the container the draw methods read, never during a draw. clear empties it
		// until this runs again.
		clusterContainer = NClusterOverlayControllerV1.recalculatePOI(mergeGridDensity, mergeDistance, mapView, mapOverlay);
	}
	
	/**
	 * Draws the group markers
	 */
	public synchronized void drawGroup(Canvas canvas) {

		if (clusterContainer.getGroupMarkerList().size() != 0) {
			GeoPoint point;
			Point ptScreenCoord = new Point();
			Projection mProject = mapView.getProjection();
			for (int i = 0; i < clusterContainer.getGroupMarkerList().size(); i++) {
                // A cluster pin sits at the average position of its members.
                point = NLocationCalculatorV1.getAverragePointFromOverlayItemList(clusterContainer.getGroupMarkerList().get(i).getList());
                mProject.toPixels(point, ptScreenCoord);
                Paint paint = new Paint();
                // Shifted left by half of pinX and up by pinY so the pin's bottom center lands on
                // the point.
                canvas.drawBitmap(clusterPin, ptScreenCoord.x - NScreenParameterController.getDP(pinX / 2), ptScreenCoord.y - NScreenParameterController.getDP(pinY), paint);
                paint.setARGB(255, 255, 255, 255);
                // Member count, starting at the point's x, 33 dp below the pin's top.
                canvas.drawText(clusterContainer.getGroupMarkerList().get(i).getList().size() + "", ptScreenCoord.x, ptScreenCoord.y - NScreenParameterController.getDP(pinY) + NScreenParameterController.getDP(33), paint);
			}
		}
	}
	
	/**
         * Draws the single markers
         */
	public synchronized void drawSingle(Canvas canvas) {
		if (clusterContainer.getSingleMarkerList().getList().size() != 0) {
			GeoPoint point;
			Point ptScreenCoord = new Point();
			Projection mProject = mapView.getProjection();
			
			Comparator<NOverlayItemV1> comperator = new Comparator<NOverlayItemV1>() {
				@Override
				public int compare(NOverlayItemV1 lhs, NOverlayItemV1 rhs) {
					// Descending latitude, so northern pins are drawn first and southern pins
					// overlap them.
					return Double.compare(rhs.getPoint().getLatitudeE6(), lhs.getPoint().getLatitudeE6());
				}
			};
			
			// Sorts the container's list in place on every draw.
			Collections.sort(clusterContainer.getSingleMarkerList().getList(),comperator);
			
			for (int i = 0; i < clusterContainer.getSingleMarkerList().getList().size(); i++) {
				point = clusterContainer.getSingleMarkerList().getList().get(i).getPoint();
				mProject.toPixels(point, ptScreenCoord);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setARGB(255, 254, 65, 10);
				
				int x = ptScreenCoord.x;
				// Label box top is 25 dp above the pin's top.
				int y = ptScreenCoord.y - NScreenParameterController.getDP(pinY) - NScreenParameterController.getDP(25);
				
				String marker = clusterContainer.getSingleMarkerList().getList().get(i).getTitle();
				// Titles over 20 characters become 19 characters plus "...", 22 in all. A null
				// title throws, and draw then skips the remaining pins for that frame.
				if(marker.length() > 20)
				    marker = marker.substring(0,19) + "...";
				marker = marker.toUpperCase();
				
				canvas.drawBitmap(singlePin, ptScreenCoord.x - NScreenParameterController.getDP(pinX / 2), ptScreenCoord.y - NScreenParameterController.getDP(pinY), paint);
				
				int rectHeight = NScreenParameterController.getDP(20);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(NScreenParameterController.getDP(16));
				// 5 dp padding on each side of the text.
				float nameLength = paint.measureText(marker) + NScreenParameterController.getDP(5) * 2;
				RectF rect = new RectF(x - nameLength / 2, y, (int)(x + nameLength / 2), y + rectHeight);
				
				// Corner radius is 5 px, not scaled to dp.
				canvas.drawRoundRect(rect, 5, 5, paint);
				
				Path path = new Path();
				int triangleSize = NScreenParameterController.getDP(5);
				// Downward pointer under the box: 10 dp wide at its base and 5 dp tall.
				path.moveTo(-triangleSize + x, y + rectHeight);
				path.lineTo(x + triangleSize, y + rectHeight);
				path.lineTo(x, y + rectHeight + triangleSize);
				path.close();
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(path, paint);
                // White is set only after the orange box and pointer are drawn.
                paint.setARGB(255, 255, 255, 255);
                // Baseline 15 dp below the top of the 20 dp box.
                canvas.drawText(marker, ptScreenCoord.x, NScreenParameterController.getDP(15) + y, paint);
			}
		}
	}

    /**
     * Clears the items
     */
	public synchronized void clear() {
		mapOverlay.getList().clear();
		clusterContainer = new NClusterContainerV1();
		populate();
	}

}
