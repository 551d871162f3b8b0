/*
 * Holds timed media items in order and remembers the active one, so a player can ask on each time
 * update which item applies.
 */
package org.belvomex.undpapp.other;

import java.util.ArrayList;

public class TimedMediaItemList extends ArrayList<TimedMediaItem> {
	private static final long serialVersionUID = 1L;
	private TimedMediaItem currentTimedItem;

	/**
	 * Treats the player as running.
	 */
	public TimedMediaItem checkItemChangeForTime(int currentTime) {
		return this.checkItemChangeForTime(currentTime, false);
	}

	/*
	 * Return the currently active media item
	 */
	public TimedMediaItem checkItemChangeForTime(int currentTime, boolean paused) {
		if (paused) {
			return currentTimedItem;
		}
		// The first item in list order whose in point is at or before currentTime, and whose out
		// point is -1 (open-ended) or at or after it, becomes current. For A(0,10) and B(5,-1),
		// time 7 gives A and time 12 gives B. When nothing matches, the previous item is returned.
		for (TimedMediaItem item : this) {
			if (item.equals(currentTimedItem) && item.getTriggerPtIn() <= currentTime
					&& (item.getTriggerPtOut() == -1 || currentTime <= item
							.getTriggerPtOut())) {
				break;
			}

			if (item.getTriggerPtIn() <= currentTime
					&& (item.getTriggerPtOut() == -1 || currentTime <= item
							.getTriggerPtOut())) {
				currentTimedItem = item;
				break;
			}
		}
		return currentTimedItem;
	}
}
