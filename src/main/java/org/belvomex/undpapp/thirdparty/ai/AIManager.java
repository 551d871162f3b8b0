/*
 * Gates device-specific key handling behind two private flags and exposes a stored home view id.
 * The key-up handler passes the event's character to the ten-key test only when both flags are
 * set. The back-key check also needs the caller activity to report no pending view switch.
 */
package org.belvomex.undpapp.thirdparty.ai;

import android.view.KeyEvent;

import java.util.Map;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.controllers.blocks.AudioPlayerController;
import org.belvomex.undpapp.controllers.blocks.VideoController;

/**
 * Device Dependent Actions.
 * For example, Handling for Iris2 Key Input...
 */
public class AIManager {
    private static boolean mIsAiDevice = false;
    private static boolean mIsIris2Device = false;
    private static String mHomeScreenViewId = null;

    public static void initData(Map<String, String> deviceJsonMap) {
        return;
    }

    /**
     * On Key Up
     */
    public static boolean handleIrisKeypadActionUp(AppViewControllerActivity callerActivityObj,
            final KeyEvent event, AudioPlayerController audioPlayerBlockController,
            VideoController videoBlockController, String statusOfCallerActivity) {
        // Both flags must be set; any other combination reports the key as not handled.
        if (!mIsAiDevice || !mIsIris2Device) {
            return false;
        }

        // KeyEvent.getNumber() gives the key's numeric character, such as '5' for the 5 key, or
        // '\0' when it has none, which the ten-key test rejects.
        return isNumPadPushed(event.getNumber());
    }

    @SuppressWarnings("unused")
    private static void pauseResume(AppViewControllerActivity appController,
            VideoController videoBlockController, AudioPlayerController audioPlayerBlockController,
            String statusOfCallerViewId) {
    }

    public static boolean handleIrisKeypadActionDown(AppViewControllerActivity callerActivityObj,
            final KeyEvent event, AudioPlayerController audioPlayerBlockController,
            VideoController videoPlayerBlockController) {
        if(mIsAiDevice && !mIsIris2Device) {
            // do nothing
        }
        return false;
    }

    /**
     * Verify it is 10key or not
     * 
     * @param key
     * @return true:ten-key Pushed, false:not ten-key
     */
    public static boolean isNumPadPushed(char key) {
        if(!mIsAiDevice) {
            return false;
        }
        // Accepts the twelve phone keypad characters, the digits 0 through 9 plus '*' and '#', so
        // 'A' returns false.
        if (('0' <= key && key <= '9') || ('*' == key || '#' == key)) {
            return true;
        }
        return false;
    }

    public static boolean isAiDevice() {
        return mIsAiDevice;
    }

    public static boolean isIris2Device() {
        return mIsIris2Device;
    }

    public static String getHomeScreenViewId() {
        return mHomeScreenViewId;
    }

    public static boolean isIris2HiddenBack(AppViewControllerActivity callerActivityObj, int keyCode) {
        // Short-circuit evaluation reaches callerActivityObj only after the Iris2 and back-key
        // tests pass.
        return (mIsIris2Device && keyCode == KeyEvent.KEYCODE_BACK &&
                callerActivityObj.getSwitchViewOccurredViewId() == null);
    }

}
