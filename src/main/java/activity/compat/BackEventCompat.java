package activity.compat;

import android.window.BackEvent;

/**
 * Immutable snapshot of a platform BackEvent. Every value is read once, at construction.
 */
public final class BackEventCompat {
	public final float progress;
	public final int swipeEdge;
	public final float touchX;
	public final float touchY;

	public BackEventCompat(BackEvent backEvent) {
		// All four values are read through BackEventHelper, so the platform type is touched only
		// in that class.
		float touchX = BackEventHelper.getTouchX(backEvent);
		float touchY = BackEventHelper.getTouchY(backEvent);
		float progress = BackEventHelper.getProgress(backEvent);
		int swipeEdge = BackEventHelper.getSwipeEdge(backEvent);
		this.touchX = touchX;
		this.touchY = touchY;
		this.progress = progress;
		this.swipeEdge = swipeEdge;
	}

	@Override
	public final String toString() {
		return "BackEventCompat{" + "touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + '}';
	}
}
