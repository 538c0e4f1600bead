package activity.compat;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import S.A_2;

import Y.e_2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * One observer class serves three jobs, picked by kind. Each job casts lifecycleObject to a
 * different type, so a mismatched pair throws ClassCastException when its cast runs.
 */
public final class ActivityLifecycleObserver implements LifecycleEventObserver {

	public final Object lifecycleObject;

	public final int kind;

	public ActivityLifecycleObserver(int kind, Object lifecycleObject) {
		this.kind = kind;
		this.lifecycleObject = lifecycleObject;
	}

	@Override
	public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		switch (kind) {
			case 0 -> {
				if (event == Lifecycle.Event.ON_STOP) {
					Window window = ((A_2) this.lifecycleObject).getWindow();
					// peekDecorView returns null if the decor view was never created, so none is
					// created just to cancel input.
					View decorView = window != null ? window.peekDecorView() : null;
					if (decorView != null) {
						decorView.cancelPendingInputEvents();
					}
				}
			}
			// Any kind other than 0 and 1 lands here, even though this branch is written before
			// case 1.
			default -> {
				e_2 tracker = (e_2) this.lifecycleObject;
				if (event == Lifecycle.Event.ON_START) {
					tracker.c = true;
				} else if (event == Lifecycle.Event.ON_STOP) {
					tracker.c = false;
				}
			}
			case 1 -> {
				A_2 activity = (A_2) this.lifecycleObject;
				if (event == Lifecycle.Event.ON_DESTROY) {
					activity.e.b = null;
					// The view-model store is kept when the destroy comes from a configuration
					// change.
					if (!activity.isChangingConfigurations()) {
						activity.getViewModelStore().clear();
					}
					FullyDrawnReporter fullyDrawnReporter = activity.i;
					Activity activity2 = fullyDrawnReporter.activity;
					// Detaches the fully-drawn reporter so it is neither run nor called on draw
					// after destroy.
					activity2.getWindow().getDecorView().removeCallbacks(fullyDrawnReporter);
					activity2.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(fullyDrawnReporter);
				}
			}
		}
	}

}
