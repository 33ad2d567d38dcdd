package unnamed;

import java.util.Vector;

/**
 * 
 * <p>
 * Holds the buildings ordered on the map.
 * </p>
 * 
 */

public final class BuildQueue {

	// A vector holding the buildings.
	public Vector items;

	// Constructor method. Create a Vector item.
	public BuildQueue() {
		items = new Vector();
	}

	/**
	 * Adds a new building to this queue.
	 * <p>
	 * Returns false if the position is outside the map or the type is -1.
	 * Negative hp, progress and energy values take the defaults of the type.
	 */
	public final boolean add(int x, int y, int owner, int type, int hp, int progress, int energy) {
		// Check that the x and y values are inside the map.
		if(x >= 16 || x < 0 ){
			// The map grid is 16 by 14: x 0 to 15, y 0 to 13.
			return false;
		}else if(y >= 14 || y < 0){
			return false;
		}
		// Only -1 is rejected; any other type is passed to init and used to index the BuildingData
		// default tables.
		if (type == -1) {
			return false;
		}

		// Create the new building and add it to the Vector.
		Building newBuilding = new Building();
		newBuilding.init(type);
		newBuilding.x = x;
		newBuilding.y = y;
		// Only negative values take the default; 0 is stored as given.
		if (energy < 0) {
			newBuilding.energy = BuildingData.defaultEnergy[type];
		} else {
			newBuilding.energy = energy;
		}
		newBuilding.owner = owner;
		if(hp < 0){
			newBuilding.hp = BuildingData.defaultHp[type];
		}else{
			newBuilding.hp = hp;
		}
		if(progress < 0){
			newBuilding.progress = BuildingData.defaultProgress[type];
		}else{
			newBuilding.progress = progress;
		}
		
		items.addElement(newBuilding);
		return true;
	}

	/**
	 * Removes all items of this queue and releases the Vector.
	 */
	public final void clear() {
		// Remove all elements.
		items.removeAllElements();
		// Set to null
		items = null;
	}
}
