package tasks;

import activity.compat.FullyDrawnReporter;

/**
 * Posted on the next animation frame: runs the reporter's pending task, if any, and clears it.
 */
public final class OnAnimationRunnable implements Runnable {
	public final FullyDrawnReporter target;

	public OnAnimationRunnable(int kind, FullyDrawnReporter target) {
		this.target = target;
	}

	@Override
	public final void run() {
		Runnable runnable = this.target.pendingRunnable;
		if (runnable != null) {
			runnable.run();
			this.target.pendingRunnable = null;
		}
	}
}
