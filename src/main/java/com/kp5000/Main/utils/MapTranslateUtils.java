/*
 * Converts a latitude/longitude pair by taking its polar form, adding small sine and cosine
 * corrections, and shifting the result. It returns {lat, lon}, the same order as the arguments.
 */
package com.kp5000.Main.utils;

/**
 * 用于将坐标转换为百度坐标系(bd09)
 */
public class MapTranslateUtils
{
	
	public static double[] bd09Convert(double lat ,double lon)
	{
		 double bd_lon;
		 double bd_lat;
		 double pi = Math.PI * 3000.0 / 180.0;
		 double x = lon, y = lat;
		 double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
		 double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
		 bd_lon = z * Math.cos(theta) + 0.0065;
		 bd_lat = z * Math.sin(theta) + 0.006;

		 double [] result = new double[2];
		 result[0] = bd_lat;
		 result[1] = bd_lon;

		System.out.println("bd_lat:"+bd_lat);
		System.out.println("bd_lon:"+bd_lon);

		 return result;
	};
}
