/*
 * Static one-line accessors, each forwarding to the matching android.window.BackEvent getter;
 * BackEventCompat reads every value through them.
 */
package activity.compat;

import android.window.BackEvent;

public abstract class BackEventHelper {
	public static float getProgress(BackEvent backEvent) {
		return backEvent.getProgress();
	}

	public static int getSwipeEdge(BackEvent backEvent) {
		return backEvent.getSwipeEdge();
	}

	public static float getTouchX(BackEvent backEvent) {
		return backEvent.getTouchX();
	}

	public static float getTouchY(BackEvent backEvent) {
		return backEvent.getTouchY();
	}
}
