/*
 * Turns the screen off while the proximity sensor reads near and this app is in the foreground,
 * using a proximity screen-off wake lock. onCreate builds the wake lock and registers a proximity
 * listener, and that listener acquires or releases the lock on each reading. onDestroy unregisters
 * the listener and drops any lock still held.
 */
package com.DrateRex.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.DrateRex.ui.GetPhoneBook;
import com.DrateRex.utils.Log;

public class SensorService extends Service {
	private static final String THIS_FILE = "SensorService";
	private SensorManager mManager;
	private Sensor mSensor = null;
	private SensorEventListener mListener = null;
	private PowerManager localPowerManager = null;
	private PowerManager.WakeLock localWakeLock   = null;
	@Override
	public void onCreate() {
		localPowerManager = (PowerManager)getSystemService(POWER_SERVICE);
		localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
		mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		mListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				// 传感器信息改变时执行该方法
				float[] values = event.values;
				// When GetPhoneBook.isRunningForeground reports false, any held lock is let go, so
				// the screen is not blanked for another app.
				if (!GetPhoneBook.isRunningForeground(SensorService.this)) { // 后台
					if(values !=null && event.sensor.getType() == Sensor.TYPE_PROXIMITY){
						if (localWakeLock.isHeld())
					      {
					        // Turning off reference counting makes one release() free the lock
					        // however many acquire() calls came before.
					        localWakeLock.setReferenceCounted(false);
					        localWakeLock.release(); 
					      }
					}
					return;
				}
				if (values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
					// A reading of 0 is treated as near. A nonzero value means the lock is
					// released.
					if (values[0] == 0.0) {
						// Returning while the lock is held avoids stacking extra acquires on
						// repeated near readings.
						if (localWakeLock.isHeld()) {
							return;
						} else {
							try { 
								// This 600 ms pause runs on the thread that delivers sensor
								// events, so the screen goes dark only after it.
								Thread.sleep(600L); 
							} catch (InterruptedException e) {
								e.printStackTrace(); 
							} 
							localWakeLock.acquire();
						}
					} else {
						if (!localWakeLock.isHeld()) {
							return;
						} else {
							localWakeLock.setReferenceCounted(false);
						    localWakeLock.release();
						}
					}
				}
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				// 传感器精度发生变化时执行该方法
			}
		};
		Log.d(THIS_FILE, "onCreate");
		mManager.registerListener(mListener, mSensor,SensorManager.SENSOR_DELAY_UI); // 为mSensor注册监听器
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(THIS_FILE, "onDestroy");
		mManager.unregisterListener(mListener);
		
		// The lock is created in onCreate, and this null check covers the case where it is
		// missing.
		if (!(localWakeLock == null) && localWakeLock.isHeld())
		    {
		      localWakeLock.release();
		    }
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
