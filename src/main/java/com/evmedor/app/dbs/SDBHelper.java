/*
 * Builds a database directory path on external storage. When the class first loads, it polls every
 * 500 ms until storage is mounted, then creates the directory if it is missing.
 */
package com.evmedor.app.dbs;

import android.os.Environment;

import com.evmedor.app.mainframe.login.HomePageAnimation;

import java.io.File;

public class SDBHelper {
	
	public final static String DB_DIR = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Android/data"
			+ File.separator
			+ HomePageAnimation.pkName
			+ "/" + "shtjoa";
	static{
		// wait until external storage is mounted
		while(true) {
			if(!Environment.getExternalStorageState().equals
					(Environment.MEDIA_MOUNTED)){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the wait early, and mkdirs is still attempted.
					break;
				}
			} else {
				break;
			}
		}
		
		File dbFolder = new File(DB_DIR);
		if(!dbFolder.exists()){
			dbFolder.mkdirs();
		}
	}
	
}
