package org.belvomex.undpapp.other;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VideoTimeTrackerTest {

    @Test
    public void aResetWhilePlayingCountsTheNextPlay() throws Exception {
        VideoTimeTracker tracker = new VideoTimeTracker();
        tracker.start();
        tracker.reset();
        tracker.start();
        Thread.sleep(1200);
        assertTrue(tracker.getSecondsViewed() >= 1);
    }
}
