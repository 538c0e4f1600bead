package activity.compat;

import android.window.OnBackInvokedDispatcher;

import S.A_2;

/**
 * The activity's OnBackInvokedDispatcher, which exists from API 33 on.
 */
public abstract class BackDispatcherCompat {
	public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(A_2 activity) {
		return activity.getOnBackInvokedDispatcher();
	}
}
