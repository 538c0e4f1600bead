/*
 * Copies the touch position, progress and swipe edge out of a platform BackEvent into final fields
 * at construction, so later reads never go back to the event; toString prints all four.
 */
package activity.compat;

import android.window.BackEvent;

public final class BackEventCompat {
	public final float progress;
	public final int swipeEdge;
	public final float touchX;
	public final float touchY;

	public BackEventCompat(BackEvent backEvent) {
		this.touchX = BackEventHelper.getTouchX(backEvent);
		this.touchY = BackEventHelper.getTouchY(backEvent);
		this.progress = BackEventHelper.getProgress(backEvent);
		this.swipeEdge = BackEventHelper.getSwipeEdge(backEvent);
	}

	@Override
	public final String toString() {
		return "BackEventCompat{" + "touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + '}';
	}
}
