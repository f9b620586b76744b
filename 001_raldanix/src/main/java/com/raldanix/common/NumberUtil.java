/*
 * Inclusive range checks for int and double; inRange(5, 1, 5) is true.
 */
package com.raldanix.common;

public class NumberUtil {

	public NumberUtil() {
		
	}
	
	public static boolean inRange(int x, int min, int max){
		return x >= min && x <= max;
	}
	
	public static boolean inRange(double x, double min, double max){
		return x >= min && x <= max;
	}
}
