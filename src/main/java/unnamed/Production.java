package unnamed;

/**
 * One action of a unit: what it does (actionType), how much, how long it takes and the delay
 * before its effect lands.
 */
public final class Production {

	public int actionType;
	public int amount;
	public int duration;
	public int delay;

	public Production(int actionType, int amount, int duration, int delay) {
		this.actionType = actionType;
		this.amount = amount;
		this.duration = duration;
		this.delay = delay;
	}
}
