package unnamed;

/**
 * Plain data holder with public fields and no behaviour.
 */
public final class TimeSample {
	
	public int index;
	public int count;
	public long timeMillis;
}
