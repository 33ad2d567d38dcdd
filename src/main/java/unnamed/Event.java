package unnamed;

/**
 * One change of a resolved turn, applied to the board-wide slot target once the playback reaches
 * time.
 */
public final class Event {

	public int kind;
	public int amount;
	public int extra;
	public int target;
	public int time;
}
