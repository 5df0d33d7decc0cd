/*
 * Draws the user's position as an accuracy circle plus an arrow bitmap turned to the compass
 * heading. setMyLocation supplies the position, and draw paints nothing until one is set.
 * enableRotating registers for orientation events. Each event is passed through a Butterworth
 * filter and then eased toward the new heading across the 0/360 wrap, stored as currentBearing,
 * and reported through UpdateOverlay.onUpdate so the host can redraw. disableRotating stops the
 * events.
 */
package dk.taltaren.map.v1.overlays.nmypositionarrow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import dk.taltaren.controllers.NScreenParameterController;
import dk.taltaren.map.v1.NLocationCalculatorV1;
import dk.taltaren.ncore.R;
import dk.taltaren.utils.NLog;
import dk.taltaren.utils.math.NButterworthLowPassFilter;

public class NMyLocationOverlayArrowV1 extends Overlay implements SensorEventListener{
	
	//----CONFIGURATION VARIABLES---
	float SmoothFactorCompass = 0.05f;
	/**
	 * Heading jumps above this threshold skip smoothing. At 360 neither check can pass, because
	 * the first branch only sees differences below 180 and the second compares 360 minus a
	 * non-negative difference, so every reading is eased by SmoothFactorCompass.
	 */
	float SmoothThresholdCompass = 360.0f;
	
	//----VARIABLES----
	private float currentBearing;
	private float newCompass;
	/**
	 * The eased heading carried between events and copied into currentBearing.
	 */
	private float oldCompass = 0.0f;
	private Context mContext;
	private Location currentLocation;
	private Paint paint;
	private SensorManager mSensorManager;
	private int arrowResource = R.drawable.arrow_marker;

	UpdateOverlay mUpdateOverlay;
	private NButterworthLowPassFilter mButterworthLowPassFilter;
	
	public interface UpdateOverlay{
		public void onUpdate();
	}
	
	public NMyLocationOverlayArrowV1(Context context, UpdateOverlay mUpdateOverlay) {
		mContext = context;
		paint = new Paint();
		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		this.mUpdateOverlay = mUpdateOverlay;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		// Nothing is drawn on the shadow pass or while the canvas, map or location is missing;
		// each missing one is logged.
		if(canvas==null || shadow || mapView==null || getMyLocation()==null){
			if(canvas==null) NLog.w("NMyLocationOverlayArrowV1 draw", "canvas is null");
			if(mapView==null) NLog.w("NMyLocationOverlayArrowV1 draw", "mapView is null");
			if(getMyLocation()==null) NLog.w("NMyLocationOverlayArrowV1 draw", "getMyLocation is null");
		} else {
			Point coords  = mapView.getProjection().toPixels(NLocationCalculatorV1.locationToGeoPoint(getMyLocation()), null);
			// The accuracy in metres is converted at equator scale, and the circle is drawn only
			// when its radius exceeds 10 pixels.
			float circleRadius = mapView.getProjection().metersToEquatorPixels(getMyLocation().getAccuracy());
			float dpiConstant = NScreenParameterController.screenDensityConstant;
			if (circleRadius > 10){
				paint.setARGB(64, 137, 170, 213);
				canvas.drawCircle(coords.x+(1f*dpiConstant),coords.y+(9f*dpiConstant), circleRadius, paint);
			}
			paint.setAlpha(255);
			canvas.drawBitmap(rotateDrawable(), coords.x-(14f*dpiConstant),coords.y-(12f*dpiConstant), paint);
		}
	}
	
	private Location getMyLocation(){
		return currentLocation;
	}
	
	public void setMyLocation(Location location){
		currentLocation = location;
	}
	
	public Bitmap rotateDrawable(){
		Resources res = mContext.getResources();
		// The resource is decoded again on each call. The copy is cleared to transparent, keeping
		// the original's size, and the arrow is redrawn into it rotated about the centre, so parts
		// turned past the edges are cut off.
		Bitmap bitmap = BitmapFactory.decodeResource(res, getArrow());
		Bitmap bmOverlay = bitmap.copy(Config.ARGB_4444, true);
		bmOverlay.eraseColor(Color.TRANSPARENT);
		
		Canvas canvas = new Canvas(bmOverlay);
		Matrix mr = new Matrix();
		mr.setRotate(currentBearing, canvas.getWidth()/2, canvas.getHeight()/2);
		canvas.drawBitmap(bitmap, mr, null);
		return bmOverlay;
	}
	
	private int getArrow(){
		return arrowResource;
	}
	
	public void setArrowResource(int resId){
		arrowResource = resId;
	}

	
	//LISTENING TO THE COMPASS PART-------------------------
	public void enableRotating(){
		// Events arrive at onSensorChanged at the UI rate.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}
	public void disableRotating(){
		mSensorManager.unregisterListener(this);
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public void onSensorChanged(SensorEvent event) {
		// Created on the first event and then reused, so the filter's history persists across
		// events.
		if(mButterworthLowPassFilter==null){
			mButterworthLowPassFilter = new NButterworthLowPassFilter();
		}
		
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			try{
				newCompass = (float) mButterworthLowPassFilter.Filter(event.values[0]);
			}catch(Exception e){
				// If the filter throws, the raw heading is used for this event.
				newCompass = event.values[0];
			}
						
			// ++++++++++++++ LOW PASS FILTER  ++++++++++++
			
			if(Math.abs(newCompass-oldCompass)<180){
				if(Math.abs(newCompass-oldCompass) > SmoothThresholdCompass){
					oldCompass = newCompass;
				} else {
					oldCompass = oldCompass + SmoothFactorCompass * (newCompass - oldCompass);
				}
			} else {
				if((360.0 - Math.abs(newCompass - oldCompass)) > SmoothThresholdCompass){
					oldCompass = newCompass;
				} else {
					if(oldCompass > newCompass){
						oldCompass = (oldCompass + SmoothFactorCompass * (((360+newCompass - oldCompass)%360)) + 360) % 360;
					} else {
						oldCompass = (oldCompass - SmoothFactorCompass * (((360-newCompass + oldCompass)%360)) + 360) % 360;
					}
				}
			}

			currentBearing = oldCompass;
			// Runs on every orientation event, so the host is asked to redraw at sensor rate.
			mUpdateOverlay.onUpdate();
		}
	}
}
