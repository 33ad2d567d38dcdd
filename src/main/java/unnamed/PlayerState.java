package unnamed;

/**
 *
 * <p>
 * Player data: name, resources and settings.
 * </p>
 *
 */

public final class PlayerState {

  // Name of the player.
	public String playerName = "Unnamed";
	
	// Language of the labels: 1 English, 2 Russian.
	public int language = 1;

  // The selected difficulty.
  public int difficulty = 2;

  // The amount of minerals.
  public int minerals = 0;

	// The amount of gas resource.
  public int gas = 0;

	// The amount of supply for units.
  public int supply = 0;

  // Race of the player; set when a new game starts.
  public int race = 0;
  
	// When set, the canvas shows the free memory.
  public boolean showMemory = true;

}
