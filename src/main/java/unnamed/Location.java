package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One location of the world map: its icon, the centre of its cursor box, the index of its
 * neighbour in each direction (-1 for none) and its buildings.
 */
public final class Location {

	public Image icon;
	public int iconX;
	public int iconY;
	public int x;
	public int y;
	public int up;
	public int down;
	public int left;
	public int right;
	public BuildQueue buildings = new BuildQueue();
}
