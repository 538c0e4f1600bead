package activity.compat;

/**
 * Whether the activity has reported itself fully drawn; read and written under lock.
 */
public final class FullyDrawnReportState {
	public final Object lock = new Object();

	public boolean reported;
}
