/*
 * Computes the great-circle distance between two latitude/longitude points with the haversine
 * formula on a sphere of radius 6378.137 km, and returns it as text in metres below 1000 m and in
 * kilometres above that.
 */
package com.drarevan.utils;

import java.text.DecimalFormat;

public class GeoUtil {
	
	/**
	 * Radius in kilometres, so s below is first in km.
	 */
	private static double EARTH_RADIUS = 6378.137;
	private static double rad(double d)
	{
	   return d * Math.PI / 180.0;
	}
	
	public static String getDistanceOfMeter(Double lat1, Double lng1, Double lat2, Double lng2) {
		String distance;
		
		// Any null coordinate gives an empty string instead of a distance.
		if ((lat1 == null || lng1 == null ) || (lat2 == null || lng2 == null))
			return "";
		
		//lat1、lng1、lat2、lng2 任一为0时不计算
		if ("0.0".compareTo(lat1.toString()) == 0 || "0.0".compareTo(lng1.toString()) == 0 
				|| "0.0".compareTo(lat2.toString()) == 0 || "0.0".compareTo(lng2.toString()) == 0)
			return "";

		
		// "###.0" always prints one decimal and no forced integer digit, so 0.5 formats as ".5".
		DecimalFormat df = new DecimalFormat("###.0");
		
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b / 2),2)));

		s = s * EARTH_RADIUS;
		// Math.round returns a long and /10 is integer division, so s ends up in whole metres,
		// truncated; e.g. 1.23456 km gives 12345.6, rounded to 12346, divided to 1234 m, which
		// then shows as "1.2 km".
		s = Math.round(s * 10000) / 10;
		if (s < 1000 && s > 0) {
			distance = df.format(s) + " m";
		} else if (s >= 1000){
			distance = df.format(s / 1000) + " km";
		} else {
			// s cannot be negative, so this branch is reached only when the distance is zero, e.g.
			// two identical points.
			distance = "0.0 m";
		}

		return distance;
	}
}
