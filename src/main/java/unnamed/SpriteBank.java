package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Holds the building sprites and the building state sprites.
 * </p>
 *
 */

public final class SpriteBank {

	// Sprites of the buildings and of the building states.
	public AnchoredSprite[] buildingSprites;
	public AnchoredSprite[] stateSprites;

	// Constructor method.
	public SpriteBank() {

		// 22 building sprites.
		buildingSprites = new AnchoredSprite[22];
		for (int i = 0; i < 22; i++) {
			buildingSprites[i] = null;
		}

		// 12 state sprites.
		stateSprites = new AnchoredSprite[12];
		for (int i = 0; i < 12; i++) {
			stateSprites[i] = null;
		}
	}

	/**
	 * This method is to load the corresponding building.
	 * 
	 * @param item
	 *            int value of the item being loaded.
	 * 
	 * @exception IOException
	 *                when loading the image fails.
	 * 
	 * 
	 */
	public final void loadBuilding(int item) throws IOException {

		// If the sprite is already loaded, just return.
		// Index 0 is always loaded again.
		if (item > 0 && item < 22 && buildingSprites[item] != null) {
			return;
		}

		// Otherwise assign the building to its spot.
		switch (item) {
		// An item outside 0 to 21 matches no case and loads nothing, without an error.
		case 0:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_n_miniral.png", 22, 19, 0, -8);
			break;

		case 1:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_n_gas.png", 44, 23, 0, -1);
			break;

		case 2:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_nexus.png", 51, 45, -4, -12);
			break;

		case 3:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_pylon.png", 20, 24, 1, -3);
			break;

		case 4:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_gateway.png", 44, 37, 0, -4);
			break;

		case 5:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_core.png", 32, 31, 0, -9);
			break;

		case 6:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_robotic.png", 33, 31, 0, -9);
			break;

		case 7:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_forge.png", 33, 26, 0, -4);
			break;

		case 8:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_assim.png", 44, 34, 0, -12);
			break;

		case 9:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_p_observ.png", 33, 27, 0, -5);
			break;

		case 10:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_cc.png", 44, 34, 0, -1);
			break;

		case 11:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_supply.png", 32, 26, 1, -4);
			break;

		case 12:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_refinery.png", 43, 32, 1, -10);
			break;

		case 13:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_barrack.png", 43, 38, 1, -5);
			break;

		case 14:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_academy.png", 33, 32, 0, -10);
			break;

		case 15:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_bay.png", 50, 32, -3, 1);
			break;

		case 16:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_factory.png", 38, 35, 3, -2);
			break;

		case 17:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_armory.png", 35, 31, -1, -9);
			break;

		case 18:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_facility.png", 39, 31, 3, 2);
			break;

		case 19:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_comsat.png", 23, 16, -1, 6);
			break;

		case 20:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_machine.png", 26, 25, -2, -3);
			break;

		case 21:
			buildingSprites[item] = new AnchoredSprite(
					"/location/building_t_genelab.png", 24, 18, -1, 4);
			break;
		} // end of switch.

	} // end of loadBuilding().

	/**
	 * Draws a building sprite at the given position.
	 * 
	 * @param item
	 *            int to retrieve the corresponding building item.
	 * 
	 * @param gc
	 *            Graphics reference to current drawing context.
	 * 
	 * @param x
	 *            int x coordinate.
	 * 
	 * @param y
	 *            int y coordinate.
	 * 
	 * @return true if the sprite was drawn, false otherwise.
	 * 
	 */
	public final boolean drawBuilding(int item, Graphics gc, int x, int y) {

		// Check the index.
		if (item < 0 || item >= 22) {
			// Range check first, since buildingSprites holds 22 entries.
			return false;
		}

		// Nothing to draw if the sprite is not loaded.
		if (buildingSprites[item] == null) {
			// One sprite per type serves every building of that type, so it is moved to the given
			// position just before each paint.
			return false;
		}

		// Place the sprite with its offset.
		buildingSprites[item].sprite.setPosition(x
				+ buildingSprites[item].offsetX, y
				+ buildingSprites[item].offsetY);

		// Draw the building sprite to the designated position.
		buildingSprites[item].sprite.paint(gc);

		return true;
	}

	// ------------------------------------------------------------------------
	/**
	 * Loads the state sprite used for the given building.
	 * 
	 * @param item:
	 *            int index of the building.
	 * 
	 * @return true if the sprite is loaded, false otherwise.
	 * 
	 * 
	 */
	public final boolean loadState(int item) throws IOException {

		// Get the state sprite index for the building.
		int index = stateIndex(item);

		// Return false if the index is -1.
		if (index == -1) {
			// stateIndex returns -1 for buildings 0 and 1 and for any index above 21; these have
			// no state sprite.
			return false;
		}

		// If the sprite is already loaded, just return.
		if (stateSprites[index] != null) {
			// Each state sprite is loaded at most once, and repeated calls return true.
			return true;
		}

		switch (index) {
		case 0:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_t_state_large.png", 44, 33, 0, 0);
			break;

		case 1:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_t_state_medium.png", 33, 22, 0, 0);
			break;

		case 2:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_t_state_small.png", 22, 22, 0, 0);
			break;

		case 3:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_t_state_gas.png", 44, 26, 0, -4);
			break;

		case 4:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_p_state_large.png", 44, 33, 0, 0);
			break;

		case 5:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_p_state_medium.png", 33, 22, 0, 0);
			break;

		case 6:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_p_state_small.png", 22, 22, 0, 0);
			break;

		case 7:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_p_state_gas.png", 44, 22, 0, 0);
			break;

		case 8:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_z_state_large.png", 44, 33, 0, 0);
			break;

		case 9:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_z_state_medium.png", 33, 22, 0, 0);
			break;

		case 10:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_z_state_small.png", 22, 22, 0, 0);
			break;

		case 11:
			stateSprites[index] = new AnchoredSprite(
					"/location/building_z_state_gas.png", 44, 22, 0, 0);
			break;

		default:
			return false;
		}

		return true;
	} // end of loadState().

	/**
	 * Draws the state sprite of a building at the given position.
	 * 
	 * @param item:
	 *            int index of the building.
	 * 
	 * @param gc:
	 *            Graphics reference to current drawing context.
	 * 
	 * @param x:
	 *            int x coordinate.
	 * 
	 * @param y:
	 *            int y coordinate.
	 * 
	 * @return true if the sprite was drawn, false otherwise.
	 * 
	 */
	public final boolean drawState(int item, Graphics gc, int x, int y) {

		// Get the state sprite index for the building.
		int index = stateIndex(item);

		// Return false for -1.
		if (index == -1) {
			return false;
		}

		// Nothing to draw if the sprite is not loaded.
		if (stateSprites[index] == null) {
			// Nothing is drawn until loadState has run for some building that maps to the same
			// state sprite.
			return false;
		}

		// Place the sprite with its offset.
		stateSprites[index].sprite.setPosition(x
				+ stateSprites[index].offsetX, y + stateSprites[index].offsetY);

		// Draw the state sprite to the designated position.
		stateSprites[index].sprite.paint(gc);

		return true;
	}

	/**
	 * Maps a building index to the index of its state sprite, or -1.
	 * 
	 */
	private static int stateIndex(int index) {

		// Several buildings share one state sprite: 2 and 4 both map to 4, while 5, 6, 7 and 9 map
		// to 5; 12 alone maps to 3.
		switch (index) {
		case 2:
		case 4:
			return 4;
		case 3:
			return 6;
		case 5:
		case 6:
		case 7:
		case 9:
			return 5;
		case 8:
			return 7;
		case 11:
		case 14:
		case 17:
			return 1;
		case 19:
		case 20:
		case 21:
			return 2;
		case 10:
		case 13:
		case 15:
		case 16:
		case 18:
			return 0;
		case 12:
			return 3;
		default:
			return -1;
		}
	}
	
	// -------------------------------------------------------------------
	/**
	 * Releases all sprites and runs the garbage collector.
	 * 
	 */

	public final void dispose() {

		// After dispose both arrays are null, so every later load or draw call would throw
		// NullPointerException.
		for (int i = 0; i < 22; i++) {
			buildingSprites[i] = null;
		}

		buildingSprites = null;

		for (int i = 0; i < 12; i++) {
			stateSprites[i] = null;
		}

		stateSprites = null;

		// Invoke the garbage collection manually.
		System.gc();
	}

}
