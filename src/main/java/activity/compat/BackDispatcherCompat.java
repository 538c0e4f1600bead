package activity.compat;

import android.window.OnBackInvokedDispatcher;

/**
 * The activity's OnBackInvokedDispatcher, which exists from API 33 on.
 */
public abstract class BackDispatcherCompat {
	public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(ComponentActivity activity) {
		return activity.getOnBackInvokedDispatcher();
	}
}
