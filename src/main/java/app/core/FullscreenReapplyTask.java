/*
 * Self-rescheduling task that reruns every 60 seconds on the activity's fullscreen handler until
 * the activity is finishing or destroyed. It reapplies fullscreen only when the window has focus
 * and the system bars show.
 */
package app.core;

import com.torbevio.cbplayer.MainActivity;

public final class FullscreenReapplyTask implements Runnable {
    public final MainActivity activity;

    public FullscreenReapplyTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.hasWindowFocus() && activity.areSystemBarsVisible()) {
                activity.forceFullscreenAggressive();
            }
            activity.fullscreenHandler.postDelayed(this, 60000L);
        }
    }
}
