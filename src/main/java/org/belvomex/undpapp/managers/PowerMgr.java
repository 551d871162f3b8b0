/*
 * Holds process-wide wake locks, timers and brightness settings as static fields behind static
 * methods. The brightness helpers pass a fixed level to dim only when mIsPowerMgrEnabled is set,
 * and initWakeLock builds wake locks from the system PowerManager.
 */
package org.belvomex.undpapp.managers;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import java.util.Timer;

import org.belvomex.undpapp.AppResource;

public class PowerMgr {
	private final static String TAG = PowerMgr.class.getSimpleName();
	private static PowerManager.WakeLock mWakeLockScreenBright;
	private static PowerManager.WakeLock mWakeLockScreenDim;
	private static boolean mIsPowerMgrEnabled;
	private static Timer mTimer;
	private static int mScreenOffTimeout;
	private static int mDimScreenTimeout;
	private static String mScreenOffView;
	
	public static void init() {
	}

    public static void enableScreenOffTimeout(final String viewName) {
    }
    
    /**
     * 0.1 is the level passed to dim here and 1.0 in maxBrightness; both calls are skipped while
     * the enabled flag is false.
     */
    protected static void minimumBrightness(final  Activity activity) {
    	if (mIsPowerMgrEnabled) {
    		dim(0.1F, activity);
    	}
    }
    
    protected static void maxBrightness(final  Activity activity) {
    	if (mIsPowerMgrEnabled) {
    		dim(1.0F, activity);
    	}
    }
    
    public static void resetDimTimeoutTimer(final Activity activity) {
    }

	private static void dim(float screenBrightness, final Activity activity) {
	}
   
	private static void initWakeLockScreenBright() {
	}
   
	private static void initWakeLockScreenDim() {
	}

	/**
	 * ON_AFTER_RELEASE and ACQUIRE_CAUSES_WAKEUP are always added to the caller's level flag, and
	 * the lock is tagged with the class name.
	 */
	private static PowerManager.WakeLock initWakeLock(int flag) {
	        PowerManager pm = (PowerManager) AppResource.getInstance().getSystemService(
	                        Context.POWER_SERVICE);
	         return pm.newWakeLock(flag | 
	                        PowerManager.ON_AFTER_RELEASE |
	                        PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
	}
	
	private static void initScreenOff() {

	}
	
	private static void setupBatteryChange() {

	}
	  
	protected static void handlePowerChange(boolean isPowerConnected) {

	}
	
    public static void acquireWakeLockScreenBright() {
	}
  
     public static void acquireWakeLockScreenDim() { 
  	}
      
     public static void releaseWakeLock() {
  	}
 }
