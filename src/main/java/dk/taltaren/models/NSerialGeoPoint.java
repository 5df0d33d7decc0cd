/*
 * Holds a GeoPoint as plain latitude and longitude doubles so it can be serialized.
 */
package dk.taltaren.models;

import com.google.android.maps.GeoPoint;

import dk.taltaren.map.v1.NLocationCalculatorV1;
import dk.taltaren.utils.NLog;

import java.io.Serializable;

public class NSerialGeoPoint implements Serializable{
	private double lat;
	private double lng;
	
	public NSerialGeoPoint(GeoPoint mGeoPoint){
		setGeoPoint(mGeoPoint);
	}
	
	public void setGeoPoint(GeoPoint mGeoPoint){
		if(mGeoPoint!=null){
			// Dividing by 1E6 turns the E6 integers into degrees, e.g. 55676000 becomes 55.676; a
			// null point keeps the earlier values.
			lat = mGeoPoint.getLatitudeE6()/1E6d;
			lng = mGeoPoint.getLongitudeE6()/1E6d;
		}else{
			NLog.w("NSerialGeoPoint setGeoPoint", "Did not set GeoPoint, since it was null");
		}
	}
	
	public GeoPoint getGeoPoint(){
		return NLocationCalculatorV1.doubleToGeoPoint(lat, lng);
	}
}
