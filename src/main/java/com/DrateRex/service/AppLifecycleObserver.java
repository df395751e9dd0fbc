/*
 * Tracks whether the app process as a whole is visible by setting a shared static flag on
 * process-level start and stop events; CrashApplication registers it with ProcessLifecycleOwner,
 * so any code can read is_Foreground afterwards.
 */
package com.DrateRex.service;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.DrateRex.utils.Log;

public class AppLifecycleObserver implements LifecycleObserver {
    public static final String TAG = "com.DrateRex.service.AppLifecycleObserver";
    /**
     * Starts false and stays false until the first ON_START arrives.
     */
    public static boolean is_Foreground=false;

    //前台 应用程序进入前台状态
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        is_Foreground=true;

        Log.i("SIPUAReceiver"," onEnterForeground*************************************is_Foreground："+is_Foreground);

    }

    //后台 应用程序退出前台状态
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        is_Foreground=false;
        Log.i("SIPUAReceiver"," onEnterBackground-----------------------------is_Foreground:"+is_Foreground);


    }
}
