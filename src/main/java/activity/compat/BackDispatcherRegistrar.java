/*
 * Hands the activity's back-invoked dispatcher to an OnBackPressedDispatcher when the lifecycle
 * reaches create. It then refreshes the invoked-callback state from that dispatcher's
 * hasEnabledCallbacks flag.
 */
package activity.compat;

import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackDispatcherRegistrar implements LifecycleEventObserver {

	public final ComponentActivity activity;

	public final OnBackPressedDispatcher callback;

	public BackDispatcherRegistrar(OnBackPressedDispatcher callback, ComponentActivity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
		if (event == Lifecycle.Event.ON_CREATE) {
			OnBackInvokedDispatcher dispatcher = BackDispatcherCompat.getOnBackInvokedDispatcher(this.activity);
			// The dispatcher is stored before the update call so that the update acts on it.
			this.callback.invokedDispatcher = dispatcher;
			this.callback.updateBackInvokedCallbackState(this.callback.hasEnabledCallbacks);
		}
	}
}
