package Y;

/**
 * Tracks whether its owner is started: c is true between ON_START and ON_STOP.
 */
public final class e_2 {
	public boolean c;
}
