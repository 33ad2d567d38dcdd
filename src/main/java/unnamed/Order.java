package unnamed;

/**
 * A unit's order: the index of its action, and the board-wide slot 0..15 it is aimed at.
 */
public final class Order {

	public int action;
	public int target;
}
