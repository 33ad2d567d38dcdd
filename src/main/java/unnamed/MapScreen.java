package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * World map that loads locations from a text file step by step, then moves a cursor between them
 * and opens one in a CityView.
 */
public final class MapScreen {
	
	// Game object
	public GameCanvas game;
	
	// Map states:
	// 1 - map loading
	// 2 - location selection
	// 3 - in location (city view)
	public int state = 1;

    public int subState = 0;       // additional

    public Image mapImage;      // background image
    
    public Vector locations;
    
    // cursor position
    public int selected;
    
    public int[] buildCounts;
    
    public int[] buildList;
    
    // config reader
    public ConfigReader mapReader;
    
    // for dynamic loading
    public int locationCount;
    
    /**
     * Shared static tables chosen by race, assigned without copying, so writing to them changes
     * them for every map.
     */
    public int[] buildIds;
	
    // city view
    public CityView cityView = null;
	
	/*
	 * Construction
	 */
	public MapScreen(GameCanvas g) {
		game = g;
	}
	
	// Release map resources
	private void release() {
		// release location buildings
		for (int i = 0; i < locations.size(); i++){
			((Location)locations.elementAt(i)).buildings.clear();
			((Location)locations.elementAt(i)).buildings = null;
		}
		// After release, locations is null, so reset() must run before this screen paints again.
		locations.removeAllElements();
		locations = null;
		mapImage = null;
		buildCounts = null;
		buildList = null;
				
		game.resetTimer();
		
		
		// release city view
		if (cityView != null) {
			cityView.release();
			cityView = null;
		}
	}
	
	/*
	 * Prepares the map for loading
	 */
	public final void reset() {
		selected = 0;
		locationCount = 0;
		locations = new Vector();
		
		game.loadingScreen.reset();
		game.resetTimer();
		// config reader 
		mapReader = new ConfigReader();
		// city view
		cityView = new CityView(game);
		
		// build tables depending on player race
		if (game.player.race == 2) {
			// Races 2 and 3 have their own tables. Every other race value falls back to the Other
			// tables.
			buildIds = BuildingData.buildIdsRace2;
			buildCounts = new int[buildIds.length];
			buildList = BuildingData.buildListRace2;
		} else if (game.player.race == 3) {
			buildIds = BuildingData.buildIdsRace3;
			buildCounts = new int[buildIds.length];
			buildList = BuildingData.buildListRace3;
		} else {
			buildIds = BuildingData.buildIdsOther;
			buildCounts = new int[buildIds.length];
			buildList = BuildingData.buildListOther;
		}
		state = 1;
	}
	public final void paint(Graphics g, long delta) {
		// clear background
		g.setColor(0x000000);
		g.fillRect(0, 0, game.getWidth(), game.getHeight());
	
		switch (state) {
			case 2:
                {
                    g.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    
                    switch (subState) {

                        case 0:
                            // draw locations
                            drawLocations(g);
                            // select area
                            g.setColor(255, 255, 255);
                            if (selected >= 0) {
                                g.drawRect(((Location)locations.elementAt(selected)).x - 15, ((Location)locations.elementAt(selected)).y - 10, 30, 20);
                            }
                            // Key 10 frees the map and leaves for screen 1, ignoring the other keys
                            // of that frame. Keys 11 and 12 both open the selected location.
                            if (game.input.isPressed(10)) {
                                // release map resources
                                release();
                                System.gc();
                                game.screen = 1;
                                break;
                            }

                            else if (game.input.isPressed(11))
                                openLocation();

                            if (game.input.isPressed(12))
                                openLocation();
                            // up
                            else if (game.input.isPressed(15))
                                moveUp();
                            // down
                            else if (game.input.isPressed(16))
                                moveDown();
                            // left
                            else if (game.input.isPressed(13))
                                moveLeft();
                            // right
                            else if (game.input.isPressed(14))
                                moveRight();
                            break;

                    }
                } break;
			case 1: {
				try {
					// Start loading map file
					if (game.loadingScreen.drawProgress(0, "Init Map", 0, g)) {
						if (!mapReader.open("/maps/TheLostTemple/TheLostTemple.txt"))
							throw new Exception("Cant't open map file");
						// read version
						int mapVersion = Integer.parseInt(mapReader.readToken());
						// File layout: version (must be 38), map image path, location count. Then
						// per location: icon path, iconX, iconY, x, y, up, down, left, right,
						// building count. Then per building: name, owner, x, y.
						if (mapVersion != 38)
							throw new Exception("Version illegal of map format");
					}
					// background
					if (game.loadingScreen.drawProgress(1, "Map picture", 39, g)) {
						mapImage = Image.createImage(mapReader.readToken());
					}
					// number of locations
					if (game.loadingScreen.drawProgress(2, "Locations", 40, g)) {
						locationCount = Integer.parseInt(mapReader.readToken());
						if (locationCount <= 0)
							throw new Exception("Incorrect number of locations");
					}
					// for dynamic loading: one location at step
					for (int i = 0; i < locationCount; i++) {
						// Percent runs from 40 up to 100. With 4 locations it is 40, 55, 70, 85,
						// then 100 at the finish step.
						if (game.loadingScreen.drawProgress(3 + i, "Locations", 40 + 60 * i / locationCount, g)) {
							Location l = new Location();
							// location icon
							l.icon = Image.createImage(mapReader.readToken());
							// read icon positions
							l.iconX = Integer.parseInt(mapReader.readToken());
							l.iconY = Integer.parseInt(mapReader.readToken());
							// read location position
							l.x = Integer.parseInt(mapReader.readToken());
							l.y = Integer.parseInt(mapReader.readToken());
							// read nearby locations
							l.up = Integer.parseInt(mapReader.readToken());
							// Each neighbour must be -1 for none or an index below locationCount,
							// otherwise navigation throws from elementAt.
							l.down = Integer.parseInt(mapReader.readToken());
							l.left = Integer.parseInt(mapReader.readToken());
							l.right = Integer.parseInt(mapReader.readToken());
						
							// adding standard buildings:
							String name;
							int type;
							int owner;
							int posX, posY;
						
							// number of buildings
							int buildingCount = Integer.parseInt(mapReader.readToken());
						
							for (int a = 0; a < buildingCount; a++) {
								// type
								name = mapReader.readToken();
								// Names map to building types 0..6, and any other name aborts the
								// load.
								if (name.equals("N_MINERAL")) type = 0; else 
								if (name.equals("N_GAS")) type = 1; else 
								if (name.equals("P_NEXUS")) type = 2; else 
								if (name.equals("P_PYLON")) type = 3; else 
								if (name.equals("P_GATE")) type = 4; else 
								if (name.equals("P_CORE")) type = 5; else 
								if (name.equals("P_ROBOTIC")) type = 6; else 
								throw new Exception("Unknown building");
								// owner
								owner = Integer.parseInt(mapReader.readToken());
								// X position
								posX = Integer.parseInt(mapReader.readToken());
								// Y position
								posY = Integer.parseInt(mapReader.readToken());
							
								// add building
								l.buildings.add(posX, posY, owner, type, -1, -1, -1);
							}
							// add to array
							locations.addElement(l);
						}
					}
					// Now map and locations data are ready
					if (game.loadingScreen.drawProgress(3 + locationCount, "Finished", 100, g)) {
						if (!mapReader.close())
							throw new Exception("Cant't close map file");
						// set state
						setState(2);
					}
					game.loadingScreen.nextStep();
				} catch (Throwable e) {
					// stop loading
					locationCount = 0;
					// Catching Throwable routes parse errors and out-of-memory to the error
					// dialog, which exits the app. state stays 1.
					locations.removeAllElements();
					game.midlet.mErrorReporter.report("Map.paint()", e.toString());
				}
			} break;
			
			case 3:
				// city paint
				if (cityView != null)
					cityView.paint(g, delta);
				break;
		}
	}
	
	// Navigation
	private void moveUp() {
		// -1 means no neighbour in that direction, so the cursor stays where it is.
		if (-1 != ((Location)locations.elementAt(selected)).up) {
			selected = ((Location)locations.elementAt(selected)).up;
		}
	}
	private void moveDown() {
		if (-1 != ((Location)locations.elementAt(selected)).down) {
			selected = ((Location)locations.elementAt(selected)).down;
		}
	}
	private void moveLeft() {
		if (-1 != ((Location)locations.elementAt(selected)).left) {
			selected = ((Location)locations.elementAt(selected)).left;
		}
	}
	private void moveRight() {
		if (-1 != ((Location)locations.elementAt(selected)).right) {
			selected = ((Location)locations.elementAt(selected)).right;
		}
	}
	
	// state - similar to game screen
	private void setState(final int s) {
		game.resetTimer();
		
		state = s;
	}
	
	private void drawLocation(Graphics g, final int b) {
		g.drawImage(((Location)locations.elementAt(b)).icon, 
				    ((Location)locations.elementAt(b)).iconX, 
				    ((Location)locations.elementAt(b)).iconY, Graphics.TOP | Graphics.LEFT);
	}
	private void drawLocations(Graphics g){
		for (int i = 0; i < locations.size(); i++) {  
			// Only locations with a building whose owner is 1 get an icon, but the cursor still
			// visits the others.
			if (hasPlayerBuilding(i)) {
				drawLocation(g, i);
			}
		}
	}
	
	/*
	 * Whether any building of the location has owner 1
	 */
	private boolean hasPlayerBuilding(final int location) {
		Vector v = ((Location)locations.elementAt(location)).buildings.items;
		for (int i = 0; i < v.size(); i++) {
			if (((Building)v.elementAt(i)).owner == 1) {
				return true;
			}
		}
		return false;
	}
	
	private void openLocation() {
		
		game.resetTimer();
		
		// The city view gets the location's own building list, not a copy, so city changes persist in
		// the location.
		cityView.reset();
		// set city buildings
		cityView.buildings = ((Location)locations.elementAt(selected)).buildings;
		// set state
		state = 3;
	}
}
