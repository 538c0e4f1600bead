/*
 * Runs a queued task on the next draw of the activity's decor view and then detaches itself as a
 * draw listener. execute stores the task. If registerOnDraw has already added the listener,
 * execute forces a redraw; otherwise it posts an OnAnimationRunnable to the next animation frame.
 * onDraw runs the task. Once the activity's report state reads reported, or the deadline passes
 * with nothing queued, onDraw posts itself so that run removes the listener.
 */
package activity.compat;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

import tasks.OnAnimationRunnable;

public final class FullyDrawnReporter implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
	public final ComponentActivity activity;
	public final long deadlineMillis;
	public Runnable pendingRunnable;
	public boolean posted;

	public FullyDrawnReporter(ComponentActivity activity) {
		this.activity = activity;
		// stop listening for draws after ten seconds at the latest
		this.deadlineMillis = SystemClock.uptimeMillis() + 10000;
	}

	public final void registerOnDraw(View view) {
		if (!this.posted) {
			this.posted = true;
			view.getViewTreeObserver().addOnDrawListener(this);
		}
	}

	@Override
	public final void execute(Runnable runnable) {
		this.pendingRunnable = runnable;
		View decorView = this.activity.getWindow().getDecorView();
		if (this.posted) {
			// invalidate may only be called on the main thread, while postInvalidate works from
			// any thread.
			if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
				decorView.invalidate();
				return;
			} else {
				decorView.postInvalidate();
				return;
			}
		}
		decorView.postOnAnimation(new OnAnimationRunnable(5, this));
	}

	@Override
	public final void onDraw() {
		Runnable runnable = this.pendingRunnable;
		if (runnable != null) {
			runnable.run();
			this.pendingRunnable = null;
			FullyDrawnReportState fullyDrawnReportState = this.activity.fullyDrawnReportState.getValue();
			boolean isReported = false;
			synchronized (fullyDrawnReportState.lock) {
				isReported = fullyDrawnReportState.reported;
			}
			if (isReported) {
				this.posted = false;
				this.activity.getWindow().getDecorView().post(this);
				return;
			}
			return;
		}
		if (SystemClock.uptimeMillis() > this.deadlineMillis) {
			this.posted = false;
			this.activity.getWindow().getDecorView().post(this);
		}
	}

	@Override
	public final void run() {
		this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
	}
}
