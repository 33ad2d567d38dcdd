package unnamed;

/**
 * A building of a city: its cell on the grid, its type, its owner (1 for the player's), its
 * hp, construction progress and energy, and the action it is training (-1 when idle).
 */
public final class Building {

	public int x;
	public int y;
	public int type;
	public int owner;
	public int hp;
	public int progress;
	public int energy;
	public int training;
	public int trainProgress;
	public int powered;

	public final void init(int type) {
		this.type = type;
		training = -1;
	}
}
