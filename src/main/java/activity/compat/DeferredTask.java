/*
 * Runnable whose kind picks the action on run: kind 0 invalidates the activity's options menu, and
 * any other kind runs FragmentTransactionRunner.execute on the activity.
 */
package activity.compat;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredTask implements Runnable {
	public final ComponentActivity activity;

	public final int kind;

	public DeferredTask(ComponentActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> this.activity.invalidateOptionsMenu();
			default -> {
				// only the known state-loss failures are swallowed; anything else is rethrown
				try {
					FragmentTransactionRunner.execute(this.activity);
				} catch (IllegalStateException e) {
					// areEqual compares the messages null-safely, so an exception with a null
					// message or any other text is rethrown; only an exact match is dropped.
					if (!Intrinsics.areEqual(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
						throw e;
					}
				} catch (NullPointerException e2) {
					if (!Intrinsics.areEqual(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
						throw e2;
					}
				}
			}
		}
	}
}
