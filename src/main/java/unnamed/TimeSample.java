package unnamed;

/**
 * Playback position of one unit in UnitManager: its unit type, its current state and the time
 * spent in that state.
 */
public final class TimeSample {
	
	public int type;
	public int state;
	public long timeMillis;
}
