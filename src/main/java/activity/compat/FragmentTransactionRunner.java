package activity.compat;

import S.A_2;

/**
 * Runs the platform's own back press on the activity.
 */
public abstract class FragmentTransactionRunner {
	public static void execute(A_2 activity) {
		activity.onBackPressed();
	}
}
