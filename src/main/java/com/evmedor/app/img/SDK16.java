/*
 * Wraps View.postOnAnimation, an API 16 call, so callers can run a runnable on the next animation
 * frame.
 */
package com.evmedor.app.img;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16  {
	
public static void postOnAnimation(View v, Runnable r)
{
    v.postOnAnimation(r);
}
}
