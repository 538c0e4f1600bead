package activity.compat;

/**
 * Tracks whether its owner is started: started is true between ON_START and ON_STOP.
 */
public final class StartedTracker {
	public boolean started;
}
