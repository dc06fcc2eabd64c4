/*
 * Process-wide static state: an int num preset to 9 and one mutable activity list shared by every
 * caller.
 */
package com.evmedor.app.img;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
