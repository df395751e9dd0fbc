/*
 * Sets up the process when the app starts by installing the crash handler, enabling multidex,
 * setting the log level and registering the foreground tracker with the process lifecycle. It also
 * offers a debug memory query and a static helper that forces a fixed density onto a context's
 * resources.
 */
package com.DrateRex.service;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.DrateRex.ui.CrashHandler;
import com.DrateRex.utils.Log;

public class CrashApplication extends MultiDexApplication {
	
	private static final boolean DebugFlag=true;

	@Override
	public void onCreate() {
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		MultiDex.install(this);
		// Log writes its files under this context; 5 is the level SipHome stores as "log_level".
		Log.setLogLevel(5, this);

		// ProcessLifecycleOwner reports ON_START and ON_STOP for the app as a whole, not for each
		// activity.
		AppLifecycleObserver observer = new AppLifecycleObserver();
		ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);
	}
	
	public void displayBriefMemory() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
	     if(DebugFlag){
	    	 
	     ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo(); 
	     activityManager.getMemoryInfo(info); 
	     }
	     } 

	//修改应用程序的分辨率为指定分辨率
	public static void changeMetrics(Context context){
		// With density 0.8125, densityDpi becomes (int)(0.8125*160)=130 and xdpi and ydpi become
		// 130.0; pixel sizes are copied from the current metrics, so only density-dependent values
		// change.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();//获取当前显示设备的分辨率
		DisplayMetrics dm2 = new DisplayMetrics();
		dm2.scaledDensity=0.8125f;
		dm2.density=0.8125f;
		dm2.densityDpi= (int) (0.8125*160);
		dm2.xdpi=0.8125f*160;
		dm2.ydpi=0.8125f*160;
		dm2.heightPixels= dm.heightPixels;
		dm2.widthPixels= dm.widthPixels;

		// setTo overwrites the resources' own metrics object in place, so later dp and sp
		// conversions through these resources use the new density.
		context.getResources().getDisplayMetrics().setTo(dm2);
	}


	}
