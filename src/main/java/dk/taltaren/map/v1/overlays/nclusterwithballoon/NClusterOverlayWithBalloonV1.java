/*
 * Shows map items either as single labelled pins or as numbered cluster pins, and sends taps to a
 * click listener. Items go into mapOverlay through addOverlay, and recalculatePOI asks
 * NClusterOverlayControllerV1 to build a new clusterContainer from them using the merge grid and
 * distance. The draw and tap paths read only that container, so new items stay invisible until a
 * recalculation runs. The recalculation, drawing and clear methods are synchronized on the
 * overlay, so a recalculation triggered from a timer thread cannot swap the container in the
 * middle of a draw.
 */
package dk.taltaren.map.v1.overlays.nclusterwithballoon;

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
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import dk.taltaren.controllers.NScreenParameterController;
import dk.taltaren.map.v1.NLocationCalculatorV1;
import dk.taltaren.map.v1.NMapViewV1;
import dk.taltaren.map.v1.overlays.nballon.NBalloonItemizedOverlayV1;
import dk.taltaren.map.v1.overlays.nballon.OnBalloonViewListener;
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

public class NClusterOverlayWithBalloonV1 extends NBalloonItemizedOverlayV1{
	/**
	 * Backing list for createItem and size, so the index handed to onTap is a position in this
	 * list.
	 */
	private NOverlayItemList mapOverlay = new NOverlayItemList();
	private NClusterClickListenerV1 mNClusterClickListener;
	
	public Bitmap singlePin;
	public Bitmap clusterPin;
	
	/**
	 * Pin bitmap size; each value goes through getDP, and half of pinX and all of pinY are
	 * subtracted so the pin's bottom centre sits on the point.
	 */
	public float pinX = 48.5f;
	public float pinY = 61.5f;
	
	/**
	 * Both values are passed unchanged to the controller's recalculatePOI.
	 */
	public int mergeGridDensity = NScreenParameterController.getDP(10);
	public int mergeDistance = NScreenParameterController.getDP(75);
	
	/**
	 * Starts empty, so nothing is drawn and onTap sees no clusters until recalculatePOI has run.
	 */
	public NClusterContainerV1 clusterContainer = new NClusterContainerV1();
	public NMapViewV1 mapView;
	
	public NClusterOverlayWithBalloonV1(Drawable defaultMarker, NMapViewV1 mapView,
			OnBalloonViewListener mOnBalloonViewListener) {
		super(boundCenterBottom(defaultMarker), mapView, mOnBalloonViewListener);
	}
	
	/**
	 * Only this constructor sets mapView, both pin bitmaps and the click listener, which draw and
	 * onTap use; both pins are decoded from the same resource.
	 */
	public NClusterOverlayWithBalloonV1(Context context, NMapViewV1 mapView,NClusterClickListenerV1 mNClusterClickListener, OnBalloonViewListener mOnBalloonViewListener){
		this(context.getResources().getDrawable(R.drawable.arrow_marker), mapView, mOnBalloonViewListener);
		
		this.mapView = mapView;
		singlePin = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_marker);
		clusterPin = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_marker);
		this.mNClusterClickListener = mNClusterClickListener;
	}

	@Override
	public OverlayItem createItem(int i) {
		return mapOverlay.getList().get(i);
	}

	@Override
	public int size() {
		return mapOverlay.getList().size();
	}
	
	@Override
	protected boolean onTap(int i) {
		// If the item is in a cluster, a zoom level below 20 asks the listener to zoom, and level
		// 20 or higher hands it the cluster's items; true consumes the tap without the balloon.
		NOverlayItemV1 item = mapOverlay.getList().get(i);
		if(NClusterOverlayControllerV1.isSingle(item, clusterContainer)==true){
			mNClusterClickListener.onPinClicked(item);
			return super.onTap(i);
		} else {
			if(mapView.getZoomLevel()<20){
				mNClusterClickListener.onClusterClickedZoom(item);
			} else {
				mNClusterClickListener.onClusterClickedDialog(NClusterOverlayControllerV1.getClusterListFromItem(item, clusterContainer));
			}
			return true;
		}
	}

	public synchronized void addOverlay(NOverlayItemV1 overlay) {
		mapOverlay.getList().add(overlay);
		// populate lets the base overlay pick up the new size; the clusters are not rebuilt here.
		populate();
	}
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Everything is painted during the shadow pass only. Groups go first so single pins land
		// on top, and any exception is logged so one failed frame does not end drawing.
		if (shadow == true){
			if(mapOverlay!=null && mapOverlay.getList().size()!=0) {
				try {
					drawGroup(canvas);
					drawSingle(canvas);
				} catch (Exception e) {
					Log.e("customizedItemizedOverlay draw", e.toString());
				}
			}
		}
	}
	
	/**
	 * Each call starts its own Timer, so the recalculation runs on that timer's thread, delay
	 * milliseconds from now; the Timer is then cancelled, which ends its thread.
	 */
	public void recalculatePOI(int delay){
		final Timer timer = new Timer();
		
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				NClusterOverlayWithBalloonV1.this.recalculatePOI();
				timer.cancel();
			}
		};
		// A Date one delay after now; for example, a delay of 500 fires half a second later on the
		// timer's own thread.
		timer.schedule(task,new Date(System.currentTimeMillis()+delay));
	}
	

	public synchronized void recalculatePOI(){
		// Swaps in a whole new container rather than editing the old one, never during a draw.
		clusterContainer = NClusterOverlayControllerV1.recalculatePOI(mergeGridDensity, mergeDistance, mapView, mapOverlay);
	}
	
	
	public synchronized void drawGroup(Canvas canvas) {
		if(clusterContainer.getGroupMarkerList().size()!=0){

			Projection mProject = mapView.getProjection();
			for(int i = 0; i < clusterContainer.getGroupMarkerList().size(); i++){
				
				//Find center for cluster
				GeoPoint point = NLocationCalculatorV1.getAverragePointFromOverlayItemList(clusterContainer.getGroupMarkerList().get(i).getList());
			
				Point ptScreenCoord = new Point();
				mProject.toPixels(point, ptScreenCoord);
				Paint paint = new Paint();
				canvas.drawBitmap(clusterPin, ptScreenCoord.x - NScreenParameterController.getDP(pinX/2f),
						ptScreenCoord.y - NScreenParameterController.getDP(pinY), paint);
				paint.setARGB(255, 255, 255, 255);
				// The member count is drawn with the default left alignment, so it starts at the
				// point's x, 33 dp below the pin's top.
				canvas.drawText((""+clusterContainer.getGroupMarkerList().get(i).getList().size()), ptScreenCoord.x-0,
						ptScreenCoord.y-NScreenParameterController.getDP(pinY)+NScreenParameterController.getDP(33), paint);
				
			}
		}
	}
	
	public synchronized void drawSingle(Canvas canvas) {
		if(clusterContainer.getSingleMarkerList().getList().size()!=0){
			Projection mProject = mapView.getProjection();					  
			
			Comparator<NOverlayItemV1> comperator = new Comparator<NOverlayItemV1>()
			{
				@Override
				public int compare(NOverlayItemV1 item2, NOverlayItemV1 item1) { 
					return Double.compare(item1.getPoint().getLatitudeE6(), item2.getPoint().getLatitudeE6());//northern markers first, so southern ones are drawn on top
				}
			};
			// Sorting reorders the container's own list in place on every draw.
			Collections.sort(clusterContainer.getSingleMarkerList().getList(), comperator);
			
			
			for(int i = 0; i < clusterContainer.getSingleMarkerList().getList().size(); i++){
				GeoPoint point = clusterContainer.getSingleMarkerList().getList().get(i).getPoint();
				
				Point ptScreenCoord = new Point();
				mProject.toPixels(point, ptScreenCoord);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setARGB(255,  254, 65, 10);
				
				// top holds the screen x and left the label's upper edge, which sits pinY plus 25
				// dp above the point.
				int top = ptScreenCoord.x;
				int left = ptScreenCoord.y-NScreenParameterController.getDP(pinY)-NScreenParameterController.getDP(25);
				String markerTitel = clusterContainer.getSingleMarkerList().getList().get(i).getTitle();
				
				// A title longer than 20 characters keeps its first 19 and gains "...", so a
				// 25-character title becomes 22. A 20-character title stays whole.
				if(markerTitel.length()>20){
					markerTitel = markerTitel.substring(0, 19)+"...";
				}
				markerTitel = markerTitel.toUpperCase();
				
				canvas.drawBitmap(singlePin, ptScreenCoord.x - NScreenParameterController.getDP(pinX/2f),
						ptScreenCoord.y - NScreenParameterController.getDP(pinY), paint);
				
				int border = NScreenParameterController.getDP(5);
				int height = NScreenParameterController.getDP(20);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(NScreenParameterController.getDP(16));
				// With this paint the label box is the measured text plus 5 dp on each side and 20
				// dp tall, centred on the point's x.
				float width = paint.measureText(markerTitel) + border*2;
				
				RectF eborder = new RectF(top-(width/2.0f), left, (int)(top+(width/2.0f)), left+height);
				// The box is drawn with the orange paint, so it is filled.
				canvas.drawRoundRect(eborder, 5, 5, paint);
				
				// A downward triangle with a 10 dp base under the box and its tip 5 dp lower
				// points the label at the pin.
				Path path = new Path();
				int size = NScreenParameterController.getDP(5);
				path.moveTo(-size+top, left+height);
				path.lineTo(top+size, left+height);
				path.lineTo(top, left+height+size);
				path.close();
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(path, paint);
				paint.setARGB(255,  255, 255, 255);
				// White, centred text with its baseline 15 dp below the box's top edge.
				canvas.drawText(markerTitel, ptScreenCoord.x, left+NScreenParameterController.getDP(15), paint);
			}
		}
	}
	
	
	
	/**
	 * Empties the items and the clusters; nothing is drawn or tapped until items are added and
	 * recalculatePOI runs again.
	 */
	public synchronized void clear(){
		mapOverlay.getList().clear();
		clusterContainer = new NClusterContainerV1();
		populate();
	}
	
}
