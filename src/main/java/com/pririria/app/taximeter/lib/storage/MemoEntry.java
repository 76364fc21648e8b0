/*
 * Holds one trip record in public fields. The constructor fills the endpoints, times, distance,
 * fare and place, and setDetails or setRoute fills the meter, type, memo and route fields
 * afterwards. setRoute turns a GeoPoint list into JSON text through RouteRecorder and then passes
 * everything on to setDetails.
 */
package com.pririria.app.taximeter.lib.storage;

import com.google.android.maps.GeoPoint;
import com.pririria.lib.gps.route.RouteRecorder;

import java.util.List;

public class MemoEntry {
	
	public MemoEntry(){
	}
	
	public MemoEntry( String start , String end , long startTime , 
			long endTime , double distance , double fare ,
			String address , String country ){
			
			
			// Fields the constructor does not take, meterTotal through routePoints, stay null or
			// zero until setDetails or setRoute runs.
			this.adminArea = null;			 
			this.country = null;
			this.startName = null;
			this.endName = null;
			this.startTime = 0;
			this.endTime = 0;
			this.distance = 0;
			this.fare = 0;
			this.meterTotal = 0;
			this.tripType = null;
			this.taxiType = null;
			this.timeClass = null;
			this.memoText = null;
			this.phone = null;
			this.uploadFlag = null;
			this.routePoints = null;
			
			this.startName = start;
			this.endName = end;
			this.startTime = startTime;
			this.endTime = endTime;
			this.distance = distance;
			this.fare = fare;			
			// The address argument is kept as adminArea.
			this.adminArea = address;
			this.country = country;
	}
	
	public void setDetails(double meterTotal,
	String tripType,
	String taxiType,
	String timeClass,
	String memoText,
	String phone,
	String uploadFlag,
	String routePoints){
		
		this.meterTotal = meterTotal;
		this.tripType = tripType;
		this.taxiType = taxiType;
		this.timeClass = timeClass;
		this.memoText = memoText;
		this.phone = phone;
		this.uploadFlag = uploadFlag;
		this.routePoints = routePoints;
	}
	
	public void setRoute(final double meterTotal,
			final String tripType,
			final String taxiType,
			final String timeClass,
			final String memoText,
			final String phone,
			final String uploadFlag,
			final List<GeoPoint> points) {
		
		// A null or empty list leaves routePoints as it was, and setDetails then writes that same
		// value back, so an earlier route survives.
		if( points != null && points.isEmpty() == false) {
			this.routePoints = RouteRecorder.pointsToJson(points).toString();
		}
		
		setDetails(meterTotal, tripType, taxiType, timeClass, memoText, phone, uploadFlag, this.routePoints);
	}
	
	public String adminArea,
	country,
	startName,
	endName;
	public long startTime, endTime;
	public double distance, fare,meterTotal;
	public String tripType, taxiType, timeClass, memoText,
	phone, uploadFlag, routePoints;
}
