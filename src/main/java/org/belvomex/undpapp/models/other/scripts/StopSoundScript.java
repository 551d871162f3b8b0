/*
 * Stops the audio service named by the expanded source attribute through the AudioServiceManager
 * singleton. The source is passed on without a null guard.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.managers.AudioServiceManager;

public class StopSoundScript extends Script {

	@Override
	public String getType() {
		return "sound_stop";
	}

	private String getSource() {
		return expandKey("source");
	}

    public boolean exec(Activity context, View blockView) {
        AudioServiceManager asm = AudioServiceManager.getInstance();
		asm.stopAudioService(getSource());
		return true;
	}
}
