/*
 * Keeps one MediaPlayer per source name behind a lazily made singleton. Every method is
 * synchronized, so adding, stopping and stopping all can be called from different threads.
 */
package org.belvomex.undpapp.managers;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the app's playing audio by source name, so scripts can stop one source or all of them.
 */
public class AudioServiceManager {

	private static AudioServiceManager instance;
	private final HashMap<String, MediaPlayer> mPlayers = new HashMap<String, MediaPlayer>();

	public static synchronized AudioServiceManager getInstance() {
		if (instance == null) {
			instance = new AudioServiceManager();
		}
		return instance;
	}

	/**
	 * A player started for a source replaces (and stops) the one it had.
	 */
	public synchronized void addAudioService(String source, MediaPlayer player) {
		// Releasing first means that adding twice under one name never leaves the earlier player
		// holding its resources.
		stopAudioService(source);
		mPlayers.put(source, player);
	}

	public synchronized void stopAudioService(String source) {
		MediaPlayer player = mPlayers.remove(source);
		if (player != null) {
			// After release, the player can't be used again; a source needs a new player to play.
			player.release();
		}
	}

	public synchronized void stopAllAudioService() {
		// Iterates a copy of the keys because stopAudioService removes entries from the map during
		// the loop.
		for (String source : new ArrayList<String>(mPlayers.keySet())) {
			stopAudioService(source);
		}
	}
}
