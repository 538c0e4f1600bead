package tasks;

import activity.compat.FullyDrawnReporter;

/**
 * Posted on the next animation frame: runs the reporter's pending task, if any, and clears it.
 */
public final class OnAnimationRunnable implements Runnable {
	public final Object target;

	public OnAnimationRunnable(int kind, Object target) {
		this.target = target;
	}

	@Override
	public final void run() {
		FullyDrawnReporter reporter = (FullyDrawnReporter) this.target;
		Runnable runnable = reporter.pendingRunnable;
		if (runnable != null) {
			runnable.run();
			reporter.pendingRunnable = null;
		}
	}
}
