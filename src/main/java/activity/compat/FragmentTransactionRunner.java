package activity.compat;

/**
 * Runs the platform's own back press on the activity.
 */
public abstract class FragmentTransactionRunner {
	public static void execute(ComponentActivity activity) {
		activity.onBackPressed();
	}
}
