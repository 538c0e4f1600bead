/*
 * Reacts to lifecycle events in one of three ways chosen by kind. Kind 0 cancels pending input
 * events on the decor view at stop. Kind 1 releases per-activity state at destroy. Any other kind
 * sets a StartedTracker's started flag on start and clears it on stop. Each branch casts
 * lifecycleObject without checking, so the object passed in must match the kind.
 */
package activity.compat;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleObserver implements LifecycleEventObserver {

	public final Object lifecycleObject;

	/**
	 * Picks the branch in onStateChanged and so fixes the cast of lifecycleObject; kind 1, for
	 * example, needs a ComponentActivity.
	 */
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
					Window window = ((ComponentActivity) this.lifecycleObject).getWindow();
					// peekDecorView returns null when no decor view has been built yet, and in
					// that case the cancel is skipped.
					View decorView = window != null ? window.peekDecorView() : null;
					if (decorView != null) {
						decorView.cancelPendingInputEvents();
					}
				}
			}
			default -> {
				StartedTracker tracker = (StartedTracker) this.lifecycleObject;
				if (event == Lifecycle.Event.ON_START) {
					tracker.started = true;
				} else if (event == Lifecycle.Event.ON_STOP) {
					tracker.started = false;
				}
			}
			case 1 -> {
				ComponentActivity activity = (ComponentActivity) this.lifecycleObject;
				if (event == Lifecycle.Event.ON_DESTROY) {
					activity.contextHolder.context = null;
					// The view-model store is kept when the destroy comes from a configuration
					// change.
					if (!activity.isChangingConfigurations()) {
						activity.getViewModelStore().clear();
					}
					// The reporter is detached through its own activity field, dropping both its
					// posted run and its draw listener so neither fires after destroy.
					FullyDrawnReporter fullyDrawnReporter = activity.fullyDrawnReporter;
					Activity activity2 = fullyDrawnReporter.activity;
					activity2.getWindow().getDecorView().removeCallbacks(fullyDrawnReporter);
					activity2.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(fullyDrawnReporter);
				}
			}
		}
	}

}
