package activity.compat;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Keeps the platform's back callback registered on invokedDispatcher while callbacks are enabled.
 */
public final class OnBackPressedDispatcher {
	public final OnBackInvokedCallback backCallback;

	public OnBackInvokedDispatcher invokedDispatcher;

	public boolean hasEnabledCallbacks;

	public OnBackPressedDispatcher(OnBackInvokedCallback backCallback) {
		this.backCallback = backCallback;
	}

	/**
	 * Registers the back callback when enabled and unregisters it when not. Before the dispatcher
	 * is known there is nothing to update.
	 */
	public final void updateBackInvokedCallbackState(boolean enabled) {
		OnBackInvokedDispatcher dispatcher = this.invokedDispatcher;
		if (dispatcher == null) {
			return;
		}
		if (enabled) {
			dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this.backCallback);
		} else {
			dispatcher.unregisterOnBackInvokedCallback(this.backCallback);
		}
	}
}
