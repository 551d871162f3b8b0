/*
 * Asks the AudioServiceManager singleton to stop all its audio services, without reading any
 * attributes, and reports success.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.managers.AudioServiceManager;

public class StopAllSoundScript extends Script {

	@Override
	public String getType() {
		return "sound_stop_all";
	}

    public boolean exec(Activity context, View blockView) {
		AudioServiceManager.getInstance().stopAllAudioService();
		return true;
	}
}
