/*
 * Runs the city screen, a 16 by 14 grid of 11-pixel cells on which the player's buildings are
 * drawn, selected, placed, advanced step by step and used to start production. reset prepares new
 * building data and enters the load state. paint then drives everything: it runs the staged loader
 * until the finished stage, and after that it draws the current sub-state and reads input once per
 * frame. handleInput moves between three sub-states (overview, build menu and placement), and each
 * change goes through setSubState so the game timer restarts. Building counts held by
 * game.mapScreen decide what can be built, and leaving the overview drops the building data and
 * hands control back by setting mapScreen.state to 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every drawing method maps cell (x, y) to pixel (x*11, 6 + y*11). For example, the starting
 * cursor cell (8, 7) is drawn at (88, 83).
 */
public final class CityView {
    /**
     * paint switches on these values: STATE_LOAD runs the staged loader and STATE_RUN draws the
     * grid and handles input.
     */
    private static final byte STATE_LOAD = 1;
    private static final byte STATE_RUN = 2;

    /**
     * Sub-states of STATE_RUN. Each one has its own drawing branch in paint and its own key
     * handling in handleInput.
     */
    private static final byte SUBSTATE_OVERVIEW = 0;
    private static final byte SUBSTATE_SELECT_BUILDING = 2;
    private static final byte SUBSTATE_PLACE_BUILDING = 3;

    /**
     * Shared context: player resources and race, input, the loading screen, the info panel and
     * mapScreen's build list and counts all come through this reference.
     */
    public GameCanvas game;
    public int state = STATE_LOAD;
    public int subState = SUBSTATE_OVERVIEW;

    /**
     * clearBuildingState keeps this image and reset does not null it, so the loader's null check
     * skips reloading it on the next visit.
     */
    public Image background;
    public Image buildingIcons;
    public Image actionIcons;
    public Image actionBar;
    /**
     * Index into buildings.items of the highlighted building, or -1 when none is highlighted. Each
     * selection and action method returns early on -1.
     */
    public int selectedIndex;
    public BitmapFont font;
    /**
     * paintCursor copies 11x11 regions from this image to tint each footprint cell green or
     * blocked.
     */
    public Image newBuildingMask;
    /**
     * Index into game.mapScreen.buildList. It is also the highlighted row of the build menu and
     * the type startPlacing hands to the cursor.
     */
    public int menuIndex;
    /**
     * A Building used only as the placement preview. Its type, x and y give the footprint that
     * paintCursor and canPlaceAt test.
     */
    public Building cursor;
    /**
     * Recomputed by each paintCursor call. placeBuilding acts only while it is true, and
     * startPlacing sets it false, so at least one frame must be painted before a placement can
     * succeed.
     */
    public boolean cursorFree;
    /**
     * With the value 1, each drawRect gets height 0 and each bar is a one-pixel line. The energy
     * bar sits 2*barThickness + 1 pixels above the footprint bottom, and the hp bar sits
     * barThickness pixels above it.
     */
    public int barThickness = 1;
    /**
     * Displayed resource values. paintResources moves them toward the player's real totals a
     * little each frame instead of jumping.
     */
    public int shownMinerals;
    public int shownGas;

    /**
     * Its items Vector holds Building objects, and selectedIndex and every other index in this
     * class refer into it.
     */
    public BuildQueue buildings;
    public SpriteBank sprites;

    /**
     * Stores only the game reference. buildings, sprites and cursor stay null until reset runs, so
     * reset must precede the first paint.
     */
    public CityView(GameCanvas aGame) {
        game = aGame;
    }

    /**
     * Prepares a new visit: a new building queue, sprite bank and cursor, no selection, and the
     * loader restarted from its first stage.
     */
    public final void reset() {
        menuIndex = 0;
        newBuildingMask = null;
        actionBar = null;
        buildings = new BuildQueue();
        sprites = new SpriteBank();
        cursor = new Building();
        cursor.x = 8;
        cursor.y = 7;
        selectedIndex = -1;
        // Copying the real totals here makes the counters start at their true values, with no
        // count-up from a previous visit.
        shownMinerals = game.player.minerals;
        shownGas = game.player.gas;
        game.loadingScreen.reset();
        game.resetTimer();
        state = STATE_LOAD;
    }

    /**
     * Drops per-visit building data but keeps background, font, newBuildingMask and actionBar.
     * reset nulls the last two again, so only background and font skip reloading next time.
     */
    private void clearBuildingState() {
        buildings = null;
        sprites.dispose();
        sprites = null;
        cursor = null;
        buildingIcons = null;
        actionIcons = null;
        game.resetTimer();
    }

    /**
     * Frees everything, including the images clearBuildingState keeps. The null check lets it run
     * after clearBuildingState has already disposed the sprite bank.
     */
    public final void release() {
        background = null;
        newBuildingMask = null;
        actionBar = null;
        font = null;
        buildings = null;
        if (sprites != null) { sprites.dispose(); }
        sprites = null;
        cursor = null;
        buildingIcons = null;
        actionIcons = null;
        game.resetTimer();
    }

    public final void paint(Graphics g, long deltaMillis) {
        // The frame is cleared to black each time, so areas not covered by the background or menus
        // never show old pixels.
        g.setColor(0);
        g.fillRect(0, 0, game.getWidth(), game.getHeight());

        switch (state) {
            case STATE_LOAD:
                // Any failure inside a stage is reported, and state stays STATE_LOAD. nextStep is
                // then skipped for that frame, and the loader runs again on the next paint.
                try {
                    // Each loader stage runs its body when drawProgress returns true. Null checks keep
                    // already loaded images, so re-entry only fills in what is missing.
                    if (game.loadingScreen.drawProgress(0, "Location Field", 0, g)) {
                        if (background == null) { background = Image.createImage("/location/location_bg.png"); }
                    }
                    if (game.loadingScreen.drawProgress(1, "Stuff", 40, g)) {
                        if (newBuildingMask == null) { newBuildingMask = Image.createImage("/location/mask_new_building.png"); }
                        if (actionBar == null) { actionBar = Image.createImage("/location/action_bar.png"); }
                    }
                    // A building whose progress equals its buildTime is finished and gets the full
                    // sprite. Any other building gets the construction-state sprite, matching the
                    // choice paintBuildings makes.
                    if (game.loadingScreen.drawProgress(2, "Buildings", 50, g)) {
                        for (int i = 0; i < buildings.items.size(); i++) {
                            Building b = (Building) buildings.items.elementAt(i);
                            if (b.progress == BuildingData.buildTime[b.type]) {
                                sprites.loadBuilding(b.type);
                            } else {
                                sprites.loadState(b.type);
                            }
                        }
                        // Selecting the first building gives the overview a highlight from its
                        // first frame. With an empty list, selectedIndex stays -1.
                        if (buildings.items.size() > 0) {
                            selectedIndex = 0;
                        }
                    }
                    // Race 2 and race 3 each pick their own icon sheets. Any other race value
                    // falls back to the third pair of sheets.
                    if (game.loadingScreen.drawProgress(3, "Icons", 75, g)) {
                       if (buildingIcons == null) {
                            if (game.player.race == 2) { buildingIcons = Image.createImage("/location/icons_buildings_protoss.png"); }
                            else if (game.player.race == 3) { buildingIcons = Image.createImage("/location/icons_buildings_terran.png"); }
                            else { buildingIcons = Image.createImage("/location/icons_buildings_zerg.png"); }
                       }
                       if (actionIcons == null) {
                            if (game.player.race == 2) { actionIcons = Image.createImage("/location/icons_actions_protoss.png"); }
                            else if (game.player.race == 3) { actionIcons = Image.createImage("/location/icons_actions_terran.png"); }
                            else { actionIcons = Image.createImage("/location/icons_actions_zerg.png"); }
                       }
                    }
                    if (game.loadingScreen.drawProgress(4, "Fonts", 80, g)) {
                        if (font == null) {
                            font = new BitmapFont();
                            font.loadImage("fonts/font_location_list.png", 8, 12);
                        }
                    }
                    // The last stage enters STATE_RUN in the overview and resets the loading
                    // screen so the next visit starts its stages from the beginning.
                    if (game.loadingScreen.drawProgress(5, "Finished", 100, g)) {
                        setState(STATE_RUN);
                        setSubState(SUBSTATE_OVERVIEW);
                        game.loadingScreen.reset();
                    }
                    game.loadingScreen.nextStep();
                } catch (Throwable t) {
                    game.midlet.mErrorReporter.report("City.paint()", t.toString());
                }
                break;
            case STATE_RUN:
                // The background is drawn first in every sub-state, and all other layers go over
                // it.
                g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

                switch (subState) {
                    case SUBSTATE_OVERVIEW:
                        g.setColor(0x249824);
                        if (selectedIndex != -1) {
                            // drawArc with the footprint as bounding box draws an ellipse around
                            // the selected building. A building 3 wide and 2 tall at (4, 5) gets
                            // the box (44, 61), 33 by 22 pixels.
                            int buildingType = ((Building) buildings.items.elementAt(selectedIndex)).type;
                            g.drawArc(0 + ((Building) buildings.items.elementAt(selectedIndex)).x * 11,
                                6 + ((Building) buildings.items.elementAt(selectedIndex)).y * 11,
                                BuildingData.width[buildingType] * 11, BuildingData.height[buildingType] * 11, 0, 360);
                        }
                        paintBuildings(g);
                        paintResources(g, deltaMillis);
                        paintSelectedInfo(g);
                        break;
                    // The grid and counters stay visible behind the build menu, which is drawn
                    // last so it covers them.
                    case SUBSTATE_SELECT_BUILDING:
                        paintBuildings(g);
                        paintResources(g, deltaMillis);
                        paintBuildMenu(g);
                        break;
                    case SUBSTATE_PLACE_BUILDING:
                        // The power field is drawn before the buildings and cursor, so they cover
                        // its outlines.
                        paintPowerField(g);
                        paintBuildings(g);
                        paintResources(g, deltaMillis);
                        paintCursor(g);
                        break;
                }

                // Input is handled after drawing, so its changes show on the next frame. After key
                // 10 empties the building state, nothing later in this frame touches it.
                handleInput();
                break;
        }
    }

    /**
     * Draws buildings in order of their top row, from row 0 to row 13, so buildings lower on the
     * grid overlap those above them. Each row rescans the whole list, so the cost is 14 passes
     * over the list.
     */
    private void paintBuildings(Graphics g) {
        for (int i = 0; i < 14; i++) {
            for (int j = 0; j < buildings.items.size(); j++) {
                if (((Building) buildings.items.elementAt(j)).y == i) {
                    Building b = (Building) buildings.items.elementAt(j);
                    // The same finished test the loader uses picks which of the two loaded sprites
                    // to draw.
                    if (b.progress == BuildingData.buildTime[b.type]) {
                        sprites.drawBuilding(                   b.type,                                                         g, 0 + b.x * 11, 6 + b.y * 11);
                    } else {
                        sprites.drawState(                      b.type,                                                         g, 0 + b.x * 11, 6 + b.y * 11);
                    }
                    // Only types with a positive maxEnergy get the blue energy bar. Its filled
                    // length is width*11*energy/maxEnergy - 2 pixels, drawn over a grey
                    // full-length track.
                    if (BuildingData.maxEnergy[b.type] > 0) {
                        g.setColor(0x6f6f6f);
                        g.drawRect(                             0 + b.x * 11 + 1,          6 + (b.y+BuildingData.height[b.type]) * 11 - 2*barThickness - 1, BuildingData.width[b.type]*11 - 2, barThickness-1);
                        g.setColor(0x175fd6);
                        g.drawRect(                             0 + b.x * 11 + 1,          6 + (b.y+BuildingData.height[b.type]) * 11 - 2*barThickness - 1, (BuildingData.width[b.type]*11*b.energy/BuildingData.maxEnergy[b.type]) - 2, barThickness-1);
                    }
                    // The grey hp track runs the full footprint width minus 2 pixels. For a
                    // building 2 tall at row 2 with barThickness 1, it sits at pixel row 6 + 44 -
                    // 1 = 49.
                    g.setColor(0x6f6f6f);
                    g.drawRect(                                 0 + b.x * 11 + 1,          6 + (b.y+BuildingData.height[b.type]) * 11 - barThickness, BuildingData.width[b.type]*11 - 2, barThickness-1);
                    // The colour follows thirds of maxHp with integer division. For maxHp 300, hp
                    // above 200 is green, hp above 100 is yellow, and anything lower is red.
                    if (b.hp > (BuildingData.maxHp[b.type]*2/3)) {
                        g.setColor(0x37aa37);
                    } else if (b.hp > (BuildingData.maxHp[b.type]/3)) {
                        g.setColor(0xfcd640);
                    } else {
                        g.setColor(0xb81111);
                    }
                    g.drawRect(                                 0 + b.x * 11 + 1,          6 + (b.y+BuildingData.height[b.type]) * 11 - barThickness, (BuildingData.width[b.type]*11*b.hp/BuildingData.maxHp[b.type]) - 2, barThickness-1);
                }
            }
        }
    }

    /**
     * Only for race 2, and not while the cursor holds type 2. Draws one 132 by 110 ellipse (12 by
     * 10 cells) around each type 3 building so the player sees where canPlaceAt accepts cells.
     */
    private void paintPowerField(Graphics g) {
        if (game.player.race != 2) { return; }
        if (cursor.type == 2) { return; }

        g.setColor(0xffffff);
        for (int i = 0; i < buildings.items.size(); i++) {
            Building b = (Building) buildings.items.elementAt(i);
            if (b.type == 3) {
                // The bounding box starts 5 cells left of and 4 cells above the building. The
                // ellipse is therefore centred on the corner between cells (b.x, b.y) and (b.x+1,
                // b.y+1).
                g.drawArc(0 + (b.x + 1 - 6) * 11,
                        6 + (b.y + 1 - 5) * 11,
                        132, 110,
                        0, 360);
            }
        }
    }

    /**
     * Draws the preview building, then tints each cell of its footprint by canPlaceAt and records
     * in cursorFree whether every cell passed.
     */
    private void paintCursor(Graphics g) {
        cursorFree = true;
        sprites.drawBuilding(                                           cursor.type,                                            g, 0 + cursor.x * 11, 6 + cursor.y * 11);

        // For these two types, each type 1 building is outlined in green to show the spots the
        // type can go on.
        if (cursor.type == 8 || cursor.type == 12) {
            // these types are placed on top of a type 1 building
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                if (b.type == 1) {
                    g.setColor(0x6bc940);
                    g.drawRect(0 + b.x * 11, 6 + b.y * 11,
                        BuildingData.width[b.type] * 11, BuildingData.height[b.type] * 11);
                }
            }
        }
        // Tests each cell of the footprint. One failing cell is enough to clear cursorFree, but
        // all cells are still tinted.
        for (int i = cursor.x; i < cursor.x + BuildingData.width[cursor.type]; i++) {
            for (int j = cursor.y; j < cursor.y + BuildingData.height[cursor.type]; j++) {
                if (canPlaceAt(i, j)) {
                    // Source x 0 or 1 takes the free tint and source x 12 or 13 takes the blocked
                    // tint. The one-pixel source offset alternates with the cell's parity inside
                    // the footprint.
                    g.drawRegion(newBuildingMask, (0 + (i - cursor.x) % 2), (0 + (j - cursor.y) % 2), 11, 11, Sprite.TRANS_NONE, 0 + i*11, 6 + j*11, Graphics.TOP | Graphics.LEFT);
                } else {
                    cursorFree = false;
                    g.drawRegion(newBuildingMask, (12 + (i - cursor.x) % 2), (0 + (j - cursor.y) % 2), 11, 11, Sprite.TRANS_NONE, 0 + i*11, 6 + j*11, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Decides whether one footprint cell is acceptable. Types 8 and 12 use their own rule. For
     * race 2, other types except 2 and 3 must lie in a type 3 field. Everything else must fall on
     * a free cell.
     */
    private boolean canPlaceAt(int x, int y) {
        // For these types the cell arguments play no part. The answer is true for the whole
        // footprint exactly when a type 1 building has its top-left at the cursor's top-left.
        if (cursor.type == 8 || cursor.type == 12) {
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                if ((b.type == 1) && (b.x == cursor.x) && (b.y == cursor.y)) {
                    return true;
                }
            }
            return false;
        }
        if (game.player.race == 2 && cursor.type != 3 && cursor.type != 2) {
            // the cell must lie within the field of a type 3 building
            boolean pylonPowered = false;
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                if (b.type == 3) {
                    // The switch is keyed by the row difference b.y - y, from -5 to 4, and each
                    // case allows a horizontal reach that is one cell larger when the building
                    // lies left of the cell. With a building at (5, 5), cells (0, 5) and (11, 5)
                    // pass and (12, 5) fails. Rows outside -5..4 match no case.
                    switch (b.y - y) {
                        case -5: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 2) || (b.x < x && Math.abs(b.x - x) <= 3); break;
                        case -4: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 3) || (b.x < x && Math.abs(b.x - x) <= 4); break;
                        case -3: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 4) || (b.x < x && Math.abs(b.x - x) <= 5); break;
                        case -2: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 5) || (b.x < x && Math.abs(b.x - x) <= 6); break;
                        case -1: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 5) || (b.x < x && Math.abs(b.x - x) <= 6); break;
                        case  0: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 5) || (b.x < x && Math.abs(b.x - x) <= 6); break;
                        case  1: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 5) || (b.x < x && Math.abs(b.x - x) <= 6); break;
                        case  2: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 4) || (b.x < x && Math.abs(b.x - x) <= 5); break;
                        case  3: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 3) || (b.x < x && Math.abs(b.x - x) <= 4); break;
                        case  4: pylonPowered = (b.x >= x && Math.abs(b.x - x) <= 2) || (b.x < x && Math.abs(b.x - x) <= 3); break;
                    }
                }
                // Stops at the first type 3 building that powers the cell. Otherwise the next type
                // 3 building overwrites the flag.
                if (pylonPowered) { break; }
            }
            if (!pylonPowered) { return false; }
        }
        // Even powered cells must still be inside the grid and unoccupied.
        return isCellFree(x, y);
    }

    /**
     * False outside the 16 by 14 grid or inside any building's footprint. Both bounds are
     * inclusive, so a 2-wide building at x 3 covers columns 3 and 4.
     */
    private boolean isCellFree(int x, int y) {
        if (x < 0 || y < 0 || x >= 16 || y >= 14) { return false; }

        for (int i = 0; i < buildings.items.size(); i++) {
            Building b = (Building) buildings.items.elementAt(i);
            if (b.x <= x && b.x + BuildingData.width[b.type] - 1 >= x && b.y <= y && b.y + BuildingData.height[b.type] - 1 >= y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws the build menu with a header band and column titles, then one 16-pixel row per
     * buildList entry starting at y 30, with the menuIndex row backed in white.
     */
    private void paintBuildMenu(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 8, 176, 16);
        font.drawText(g, "To build:", 20, 10);
        font.drawText(g, "Min", 100, 10);
        font.drawText(g, "Gas", 135, 10);
        g.setColor(0xef4763);
        g.drawLine(10, 22, 166, 22);

        for (int i = 0; i < game.mapScreen.buildList.length; i++) {
            if (i == menuIndex) {
                g.setColor(0xffffff);
                g.fillRect(19, 30+(i*16)-1, 173, 14);
            }
            // Buildable entries take the icon from the sheet's first 16-pixel row and show their
            // name. Locked entries take the second row and show dashes, but their costs are still
            // listed.
            if (canBuild(game.mapScreen.buildList[i])) {
                g.drawRegion(buildingIcons, BuildingData.iconIndex[game.mapScreen.buildList[i]]*16, 0, 16, 16, Sprite.TRANS_NONE, 5, 30+(i*16)-1, Graphics.TOP | Graphics.LEFT);
                font.drawText(g, "" + i + " " + BuildingData.names[game.mapScreen.buildList[i]], 25, 30+(i*16));
            } else {
                g.drawRegion(buildingIcons, BuildingData.iconIndex[game.mapScreen.buildList[i]]*16, 16, 16, 16, Sprite.TRANS_NONE, 5, 30+(i*16)-1, Graphics.TOP | Graphics.LEFT);
                font.drawText(g, "" + i + " --------", 25, 30+(i*16));
            }
            font.drawText(g, "" + BuildingData.mineralCost[game.mapScreen.buildList[i]], 115, 30+(i*16));
            font.drawText(g, "/", 139, 30+(i*16));
            font.drawText(g, "" + BuildingData.gasCost[game.mapScreen.buildList[i]], 147, 30+(i*16));
        }
    }

    /**
     * An entry with requirement -1 has no prerequisite. Otherwise at least one finished building
     * of the required type must be counted in mapScreen.buildCounts.
     */
    private boolean canBuild(int building) {
        if (BuildingData.requirement[building] == -1) {
            return true;
        }
        if (getOwnedCount(BuildingData.requirement[building]) > 0) {
            return true;
        }
        return false;
    }

    /**
     * buildIds and buildCounts are parallel arrays searched linearly. An id that is not found
     * counts as 0, and the loop bound comes from buildCounts, so buildIds must be at least that
     * long.
     */
    private int getOwnedCount(int building) {
        for (int j = 0; j < game.mapScreen.buildCounts.length; j++) {
            if (game.mapScreen.buildIds[j] == building) { return game.mapScreen.buildCounts[j]; }
        }
        return 0;
    }

    /**
     * Reads input for the current sub-state. Keys tested with isHeld as well as isPressed repeat
     * while held, giving one move per frame. At most one branch runs per frame.
     */
    private void handleInput() {
        switch (subState) {
            case SUBSTATE_OVERVIEW:
                if (game.input.isPressed(10)) {
                    // Drops the building list and sprites; state 2 hands control back to
                    // mapScreen. clearBuildingState needs sprites to be non-null.
                    clearBuildingState();
                    System.gc();
                    game.mapScreen.state = 2;
                } else if (game.input.isPressed(11)) {
                    // Opening the menu on a locked entry first steps back to the nearest buildable
                    // one, so the highlight never starts on a locked row.
                    if (!canBuild(game.mapScreen.buildList[menuIndex])) { prevMenuItem(); }
                    setSubState(SUBSTATE_SELECT_BUILDING);
                } else if (game.input.isPressed(15) || game.input.isHeld(15)) {
                    selectBuildingAbove();
                } else if (game.input.isPressed(16) || game.input.isHeld(16)) {
                    selectBuildingBelow();
                } else if (game.input.isPressed(13) || game.input.isHeld(13)) {
                    selectBuildingLeft();
                } else if (game.input.isPressed(14) || game.input.isHeld(14)) {
                    selectBuildingRight();
                } else if (game.input.isPressed(0)) {
                    // Key 0 advances every building by one construction or training step.
                    stepBuildings();
                } else if (selectedIndex != -1) {
                    Building selected = (Building) buildings.items.elementAt(selectedIndex);
                    // keys 4..9 trigger the building's actions, key 9 also cancels
                    for (int i = 4; i <= 9; i++) {
                        if (game.input.isPressed(i)) {
                            // While the selected building is still under construction, only key 9
                            // does anything, and it cancels the construction with a refund.
                            if (selected.progress < BuildingData.buildTime[selected.type]) {
                                if (i == 9) { cancelBuilding(); }
                            } else {
                                // An idle finished building uses key i as row i-4 of actionTable.
                                // The method returns after the first pressed key, even when that
                                // row holds -1 for this type.
                                if (selected.training == -1) {
                                    if (BuildingData.actionTable[i-4][selected.type] != -1) {
                                        tryBuildUnit(BuildingData.actionTable[i-4][selected.type]);
                                    }
                                    return;
                                }
                                // If the building is already training, only key 9 acts, and it
                                // cancels the training with a refund.
                                if (i == 9) { cancelProduction(); }
                            }
                        }
                    }
                }
                break;
            case SUBSTATE_SELECT_BUILDING:
                if (game.input.isPressed(10)) {
                    setSubState(SUBSTATE_OVERVIEW);
                } else if (game.input.isPressed(11)) {
                    startPlacing();
                    setSubState(SUBSTATE_PLACE_BUILDING);
                } else if (game.input.isPressed(12)) {
                    // Key 12 stays in the menu when either cost is too high.
                    if (BuildingData.mineralCost[game.mapScreen.buildList[menuIndex]] > game.player.minerals) { return; }
                    if (BuildingData.gasCost[game.mapScreen.buildList[menuIndex]] > game.player.gas) { return; }
                    startPlacing();
                    setSubState(SUBSTATE_PLACE_BUILDING);
                } else if (game.input.isPressed(15) || game.input.isHeld(15)) {
                    prevMenuItem();
                } else if (game.input.isPressed(16) || game.input.isHeld(16)) {
                    nextMenuItem();
                } else {
                    // Keys 0 to 8 jump straight to the matching menu entry, but only when that
                    // entry is buildable. The same cost checks apply as for key 12, and the break
                    // stops at the first match.
                    for (int i = 0; i < Math.min(game.mapScreen.buildList.length, 9); i++) {
                        if (canBuild(game.mapScreen.buildList[i])) {
                            if (game.input.isPressed(i)) {
                                menuIndex = i;
                                if (BuildingData.mineralCost[game.mapScreen.buildList[menuIndex]] > game.player.minerals) { return; }
                                if (BuildingData.gasCost[game.mapScreen.buildList[menuIndex]] > game.player.gas) { return; }
                                startPlacing();
                                setSubState(SUBSTATE_PLACE_BUILDING);
                                break;
                            }
                        }
                    }
                }
                break;
            case SUBSTATE_PLACE_BUILDING:
                if (game.input.isPressed(10)) {
                    setSubState(SUBSTATE_OVERVIEW);
                } else if (game.input.isPressed(11)) {
                    placeBuilding();
                } else if (game.input.isPressed(12)) {
                    placeBuilding();
                } else if (game.input.isPressed(15) || game.input.isHeld(15)) {
                    // Cursor moves are clamped so the footprint stays inside the grid. A 3-wide
                    // cursor at x 13 cannot move right, because 13 + 3 is not below 16.
                    if (cursor.y - 1 >= 0) { cursor.y--; }
                } else if (game.input.isPressed(16) || game.input.isHeld(16)) {
                    if (cursor.y + BuildingData.height[cursor.type] < 14) { cursor.y++; }
                } else if (game.input.isPressed(13) || game.input.isHeld(13)) {
                    if (cursor.x - 1 >= 0) { cursor.x--; }
                } else if (game.input.isPressed(14) || game.input.isHeld(14)) {
                    if (cursor.x + BuildingData.width[cursor.type] < 16) { cursor.x++; }
                }
                break;
        }
    }

    /**
     * Turns the cursor into the chosen menu type, pulls it back inside the grid if the new
     * footprint overhangs, and loads the full sprite used for the preview.
     */
    private void startPlacing() {
        cursor.init(game.mapScreen.buildList[menuIndex]);
        // For example, a 4-wide type with the cursor at x 14 is moved to x 12.
        if (cursor.x + BuildingData.width[cursor.type] > 16) { cursor.x = 16 - BuildingData.width[cursor.type]; }
        if (cursor.y + BuildingData.height[cursor.type] > 14) { cursor.y = 14 - BuildingData.height[cursor.type]; }
        try {
            sprites.loadBuilding(game.mapScreen.buildList[menuIndex]);
        } catch (Throwable t) {
            game.midlet.mErrorReporter.report("City.InitNewBuilding()", t.toString());
        }
        cursorFree = false;
    }

    /**
     * Places only when the last painted frame found every cell free and both costs are covered.
     * Otherwise the key press has no effect and placement mode stays open.
     */
    private void placeBuilding() {
        if (cursorFree && BuildingData.mineralCost[cursor.type] <= game.player.minerals) {
            if (BuildingData.gasCost[cursor.type] <= game.player.gas) {
                game.player.minerals -= BuildingData.mineralCost[cursor.type];
                game.player.gas -= BuildingData.gasCost[cursor.type];
                // Resources are deducted before the building is added, and the construction-state
                // sprite is loaded because the new building starts unfinished.
                buildings.add(cursor.x, cursor.y, 1, cursor.type, 1, 0, 0);
                try {
                    sprites.loadState(cursor.type);
                } catch (Throwable t) {
                    game.midlet.mErrorReporter.report("City.PutNewBuilding()", t.toString());
                }
                // A type 8 or 12 placed on a type 1 building replaces it. The first type 1
                // building with the same top-left is removed from the list.
                if (cursor.type == 8 || cursor.type == 12) {
                    for (int i = 0; i < buildings.items.size(); i++) {
                        Building b = (Building) buildings.items.elementAt(i);
                        if ((b.type == 1) && (b.x == cursor.x) && (b.y == cursor.y)) {
                            buildings.items.removeElementAt(i);
                            break;
                        }
                    }
                }
                // After placement the last item of the list is selected and the overview is shown.
                selectedIndex = buildings.items.size() - 1;
                setSubState(SUBSTATE_OVERVIEW);
            }
        }
    }

    /**
     * Advances every building by one step: finished buildings advance their training, and
     * unfinished ones gain progress, hp and energy. Afterwards it refreshes race 3 power links.
     */
    private void stepBuildings() {
        for (int i = 0; i < buildings.items.size(); i++) {
            Building b = (Building) buildings.items.elementAt(i);

            if (b.progress == BuildingData.buildTime[b.type]) {
                if (b.training != -1) {
                    // Training ends when the step would reach the action's trainTime, and
                    // clearProduction resets the building's training fields.
                    if (b.trainProgress + 1 == BuildingData.trainTime[b.training]) {
                        clearProduction(i);
                    }
                    b.trainProgress++;
                }
            } else {
                // This branch handles the step that finishes construction. It bumps the type's
                // count in mapScreen.buildCounts, which can unlock menu entries and actions, and
                // loads the full sprite.
                if ((b.progress + 1) == BuildingData.buildTime[b.type]) {
                    b.progress++;
                    for (int k = 0; k < game.mapScreen.buildCounts.length; k++) {
                        if (game.mapScreen.buildIds[k] == b.type) {
                            game.mapScreen.buildCounts[k]++;
                            break;
                        }
                    }
                    // Gains per step use integer division. For maxHp 500 and buildTime 3, each
                    // step adds 166, so three steps add 498. hp is capped at maxHp, but energy is
                    // not capped.
                    b.hp += BuildingData.maxHp[b.type] / BuildingData.buildTime[b.type];
                    b.energy += BuildingData.maxEnergy[b.type] / BuildingData.buildTime[b.type];
                    if (b.hp > BuildingData.maxHp[b.type]) {
                        b.hp = BuildingData.maxHp[b.type];
                    }
                    try {
                        sprites.loadBuilding(b.type);
                    } catch (Throwable t) {
                        game.midlet.mErrorReporter.report("City.DoStep()", t.toString());
                    }
                } else {
                    b.progress++;
                    b.hp += BuildingData.maxHp[b.type] / BuildingData.buildTime[b.type];
                    b.energy += BuildingData.maxEnergy[b.type] / BuildingData.buildTime[b.type];
                }
            }
        }
        updateRequirements();
    }

    /**
     * Moves each displayed counter toward the real total by a step that grows with frame time,
     * snaps it to the total once within one step, then writes the counters and supply into the
     * info panel.
     */
    private void paintResources(Graphics g, long deltaMillis) {
        if (game.player.minerals > shownMinerals) {
            // The cast applies to deltaMillis before the multiply. For a 50 ms frame the step is
            // 50*200/1000 + 1 = 11, which is about 200 units a second plus one per frame.
            int c = (int)deltaMillis*200/1000 + 1;
            // Snapping here stops the counter from overshooting when less than one step remains.
            if (game.player.minerals < shownMinerals + c) {
                shownMinerals = game.player.minerals;
            } else {
                shownMinerals += c;
            }
        } else if (game.player.minerals < shownMinerals) {
            int c = -((int)deltaMillis*200/1000 + 1);
            if (game.player.minerals > shownMinerals + c) {
                shownMinerals = game.player.minerals;
            } else {
                shownMinerals += c;
            }
        }
        if (game.player.gas > shownGas) {
            int c = (int)deltaMillis*200/1000 + 1;
            if (game.player.gas < shownGas + c) {
                shownGas = game.player.gas;
            } else {
                shownGas += c;
            }
        } else if (game.player.gas < shownGas) {
            int c = -((int)deltaMillis*200/1000 + 1);
            if (game.player.gas > shownGas + c) {
                shownGas = game.player.gas;
            } else {
                shownGas += c;
            }
        }

        game.infoPanel.line1 = "= " + shownMinerals;
        game.infoPanel.line2 = "+ " + shownGas;
        // Supply is always shown against the fixed cap 40.
        game.infoPanel.line3 = game.player.supply + "/" + 40;
        game.infoPanel.drawPanel(g);
    }

    /**
     * Shows the selected building's actions, or a single fixed icon while it is unfinished or
     * busy, and adds a progress bar whenever it is training.
     */
    private void paintSelectedInfo(Graphics g) {
        if (selectedIndex == -1) {
            return;
        }

        Building selected = (Building) buildings.items.elementAt(selectedIndex);
        if (selected.progress >= BuildingData.buildTime[selected.type] && selected.training == -1) {
            // The six action slots form two rows of three, 20 pixels apart: slots 0 to 2 at y 166
            // and slots 3 to 5 at y 186, starting at x 116.
            for (int i = 0; i < 6; i++) {
                if (BuildingData.actionTable[i][selected.type] != -1) {
                    // An action whose requirement is met uses the icon sheet's first row. An unmet
                    // one uses the second row, which matches how tryBuildUnit refuses it.
                    if (hasRequirement(BuildingData.actionTable[i][selected.type], selectedIndex)) {
                        g.drawRegion(actionIcons, BuildingData.actionTable[i][selected.type]*16, 0, 16, 16, Sprite.TRANS_NONE, 116+(i % 3)*20, 186+(-20*(1-(i/3))), Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(actionIcons, BuildingData.actionTable[i][selected.type]*16, 16, 16, 16, Sprite.TRANS_NONE, 116+(i % 3)*20, 186+(-20*(1-(i/3))), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else {
            // Source x 480 is column 30 of the action sheet, drawn at (156, 186), the spot of the
            // last slot.
            g.drawRegion(actionIcons, 480, 0, 16, 16, Sprite.TRANS_NONE, 156, 186, Graphics.TOP | Graphics.LEFT);
        }
        if (selected.training != -1) {
            g.drawRegion(actionIcons, (selected.training) * 16, 0, 16, 16, Sprite.TRANS_NONE, 80, 169, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(actionBar, 0, 0, 32, 6, Sprite.TRANS_NONE, 72, 192, Graphics.TOP | Graphics.LEFT);
            // The fill is drawn over the 32-pixel frame from the bar image's second 6-pixel row.
            // For trainProgress 3 of a trainTime of 12, it is 32*3/12 = 8 pixels wide.
            g.drawRegion(actionBar, 0, 6, (32 * selected.trainProgress) / BuildingData.trainTime[selected.training], 6, Sprite.TRANS_NONE, 72, 192, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Maps an action id to its prerequisite: none, owned counts of types 14, 17 or 18, or the
     * selected building's powered flag. The parameter hides the field of the same name, and
     * unknown ids return false.
     */
    private boolean hasRequirement(int action, int selectedIndex) {
        switch (action) {
            case 0:
            case 4:
            case 6:
            case 7:
            case 12:
            case 13:
            case 14:
                return true;
            case 1:
            case 5:
                if (getOwnedCount(14) > 0) {
                    return true;
                }
                return false;
            case 2:
                if (getOwnedCount(14) > 0 && getOwnedCount(18) > 0) {
                    return true;
                }
                return false;
            case 3:
            case 16:
            case 17:
                // These actions depend on the building itself rather than on counts, and
                // updateRequirements sets this flag for race 3.
                if (((Building) buildings.items.elementAt(selectedIndex)).powered == 1) {
                    return true;
                }
                return false;
            case 8:
            case 15:
                if (getOwnedCount(17) > 0) {
                    return true;
                }
                return false;
            case 9:
                if (getOwnedCount(14) > 0) {
                    return true;
                }
                return false;
            case 10:
            case 11:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only race 3 uses powered. Building types 10, 16 and 18 become powered when their token (type
     * 19, 20 or 21) sits at (x+4, y+1) and is finished. A token can be cancelled only while it is
     * unfinished, so this method only ever sets powered to 1.
     */
    private void updateRequirements() {
        if (game.player.race != 3) { return; }

        for (int i = 0; i < buildings.items.size(); i++) {
            Building b = (Building) buildings.items.elementAt(i);
            if (b.type == 10) {
                for (int j = 0; j < buildings.items.size(); j++) {
                    Building token = (Building) buildings.items.elementAt(j);
                    // tryBuildUnit places tokens at (x + width, y + height - 2), which equals (x +
                    // 4, y + 1) for a footprint 4 wide and 3 tall.
                    if (token.x == b.x + 4 && token.y == b.y + 1 && token.type == 19
                            && token.progress == BuildingData.buildTime[token.type]) {
                        b.powered = 1;
                        break;
                    }
                }
           } else if (b.type == 16) {
                for (int j = 0; j < buildings.items.size(); j++) {
                    Building token = (Building) buildings.items.elementAt(j);
                    if (token.x == b.x + 4 && token.y == b.y + 1 && token.type == 20
                            && token.progress == BuildingData.buildTime[token.type]) {
                        b.powered = 1;
                        break;
                    }
                }
           } else if (b.type == 18) {
                for (int j = 0; j < buildings.items.size(); j++) {
                    Building token = (Building) buildings.items.elementAt(j);
                    if (token.x == b.x + 4 && token.y == b.y + 1 && token.type == 21
                            && token.progress == BuildingData.buildTime[token.type]) {
                        b.powered = 1;
                        break;
                    }
                }
           }
        }
    }

    /**
     * Both setters restart the game timer before switching, so timed effects start fresh in the
     * new state.
     */
    private void setState(int aState) {
        game.resetTimer();
        state = aState;
    }

    private void setSubState(int aSubState) {
        game.resetTimer();
        subState = aSubState;
    }

    /**
     * Moves the selection to the nearest building above. Rows are scanned upward from the row just
     * above the selection, and the first row holding any candidate wins. The selection stays
     * unchanged when none is found.
     */
    private void selectBuildingAbove() {
        if (selectedIndex == -1) {
            return;
        }
        // The start value 16 is the grid width, so any candidate's distance beats it.
        int lastDistForX = 16;
        int foundIndex = -1;
        Building selected  = (Building) buildings.items.elementAt(selectedIndex);
        // The search widens like a cone. Two rows above, a selection in columns 6 to 7 accepts
        // buildings reaching into columns 4 to 9.
        for (int y = selected.y - 1; y >= 0; y--) {
            int distToBeX = selected.y - 1 - y;
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                // A candidate must have its bottom row on the scanned row and overlap the widened
                // column span.
                if (b.y + BuildingData.height[b.type] - 1 == y && b.x + BuildingData.width[b.type] - 1 >= selected.x - distToBeX && b.x <= (selected.x + BuildingData.width[selected.type] - 1) + distToBeX) {
                    int distForX;
                    // A candidate lying wholly within the selection's columns scores -1, so it
                    // beats any partly offset candidate on the same row.
                    if (b.x >= selected.x && (b.x + BuildingData.width[b.type] - 1) <= selected.x + BuildingData.width[selected.type] - 1) {
                        distForX = -1;
                    } else {
                        // Otherwise the score is the smaller of two gaps: the candidate's right
                        // column to the selection's left column, or the candidate's left column to
                        // the selection's right column.
                        distForX = Math.min(Math.abs(b.x + BuildingData.width[b.type] - 1 - selected.x), Math.abs(b.x - BuildingData.width[selected.type] + 1 - selected.x));
                    }
                    if (distForX < lastDistForX) {
                        foundIndex = i;
                        lastDistForX = distForX;
                    }
                }
            }
            if (foundIndex >= 0) {
                selectedIndex = foundIndex;
                return;
            }
        }
    }

    /**
     * Mirrors selectBuildingAbove downward. Scanning starts at the first row below the selection's
     * footprint, and candidates must have their top row on the scanned row.
     */
    private void selectBuildingBelow() {
        if (selectedIndex == -1) {
            return;
        }
        int lastDistForX = 16;
        int foundIndex = -1;
        Building selected = (Building) buildings.items.elementAt(selectedIndex);
        for (int y = selected.y + BuildingData.height[selected.type]; y < 14; y++) {
            int distToBeX = y - selected.y - BuildingData.height[selected.type];
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                if (b.y == y && b.x + BuildingData.width[b.type] - 1 >= selected.x - distToBeX && b.x <= (selected.x + BuildingData.width[selected.type] - 1) + distToBeX) {
                    int distForX;
                    if (b.x >= selected.x && (b.x + BuildingData.width[b.type] - 1) <= selected.x + BuildingData.width[selected.type] - 1) {
                        distForX = -1;
                    } else {
                        distForX = Math.min(Math.abs(b.x + BuildingData.width[b.type] - 1 - selected.x), Math.abs(b.x - BuildingData.width[selected.type] + 1 - selected.x));
                    }
                    if (distForX < lastDistForX) {
                        foundIndex = i;
                        lastDistForX = distForX;
                    }
                }
            }
            if (foundIndex >= 0) {
                selectedIndex = foundIndex;
                return;
            }
        }
    }

    /**
     * Mirrors the vertical search sideways. Columns are scanned leftward, candidates must end on
     * the scanned column, and the rows they span are scored the same way.
     */
    private void selectBuildingLeft() {
        if (selectedIndex == -1) {
            return;
        }
        // The start value 14 is the grid height, so any candidate's row distance beats it.
        int lastDistForY = 14;
        int foundIndex = -1;
        Building selected = (Building) buildings.items.elementAt(selectedIndex);
        for (int x = selected.x - 1; x >= 0; x--) {
            int distToBeY = selected.x - 1 - x;
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                if (b.x + BuildingData.width[b.type] - 1 == x && b.y + BuildingData.height[b.type] - 1 >= selected.y - distToBeY && b.y <= (selected.y + BuildingData.height[selected.type] - 1) + distToBeY) {
                    int distForY;
                    if (b.y >= selected.y && (b.y + BuildingData.height[b.type] - 1) <= selected.y + BuildingData.height[selected.type] - 1) {
                        distForY = -1;
                    } else {
                        distForY = Math.min(Math.abs(b.y + BuildingData.height[b.type] - 1 - selected.y), Math.abs(b.y - BuildingData.height[selected.type] + 1 - selected.y));
                    }
                    if (distForY < lastDistForY) {
                        foundIndex = i;
                        lastDistForY = distForY;
                    }
                }
            }
            if (foundIndex >= 0) {
                selectedIndex = foundIndex;
                return;
            }
        }
    }

    /**
     * Mirrors selectBuildingLeft rightward. Scanning starts at the first column past the
     * footprint, and candidates must start on the scanned column.
     */
    private void selectBuildingRight() {
        if (selectedIndex == -1) {
            return;
        }
        int lastDistForY = 14;
        int foundIndex = -1;
        Building selected = (Building) buildings.items.elementAt(selectedIndex);
        for (int x = selected.x + BuildingData.width[selected.type]; x < 16; x++) {
            int distToBeY = x - selected.x - BuildingData.width[selected.type];
            for (int i = 0; i < buildings.items.size(); i++) {
                Building b = (Building) buildings.items.elementAt(i);
                if (b.x == x && b.y + BuildingData.height[b.type] - 1 >= selected.y - distToBeY && b.y <= (selected.y + BuildingData.height[selected.type] - 1) + distToBeY) {
                    int distForY;
                    if (b.y >= selected.y && (b.y + BuildingData.height[b.type] - 1) <= selected.y + BuildingData.height[selected.type] - 1) {
                        distForY = -1;
                    } else {
                        distForY = Math.min(Math.abs(b.y + BuildingData.height[b.type] - 1 - selected.y), Math.abs(b.y - BuildingData.height[selected.type] + 1 - selected.y));
                    }
                    if (distForY < lastDistForY) {
                        foundIndex = i;
                        lastDistForY = distForY;
                    }
                }
            }
            if (foundIndex >= 0) {
                selectedIndex = foundIndex;
                return;
            }
        }
    }

    /**
     * Steps back with wrap-around and recurses past locked entries. With 5 entries, index 0
     * becomes 4.
     */
    private void prevMenuItem() {
        menuIndex = (menuIndex + game.mapScreen.buildList.length - 1) % game.mapScreen.buildList.length;
        if (!canBuild(game.mapScreen.buildList[menuIndex])) { prevMenuItem(); }
    }

    /**
     * Steps forward with wrap-around and recurses past locked entries. With 5 entries, index 4
     * becomes 0.
     */
    private void nextMenuItem() {
        menuIndex = (menuIndex + 1) % game.mapScreen.buildList.length;
        if (!canBuild(game.mapScreen.buildList[menuIndex])) { nextMenuItem(); }
    }

    /**
     * Cancels an unfinished selected building with a full refund, restores what it sat on or was
     * linked to, removes it, and selects the last building in the list.
     */
    private void cancelBuilding() {
        if (selectedIndex == -1) {
            return;
        }
        Building selected = (Building) buildings.items.elementAt(selectedIndex);
        game.player.minerals += BuildingData.mineralCost[selected.type];
        game.player.gas      += BuildingData.gasCost[selected.type];
        switch (selected.type) {
            case 8:
            case 12:
                // A type 8 or 12 replaced a type 1 building when it was placed, so cancelling adds
                // a type 1 building back at the same top-left and loads its sprite.
                buildings.add(selected.x, selected.y, 0, 1, -1, -1, -1);
                try {
                    sprites.loadBuilding(1);
                } catch (Throwable t) {
                    game.midlet.mErrorReporter.report("City.CancelBuilding()", t.toString());
                }
                break;
            case 19:
            case 20:
            case 21:
                for (int i = 0; i < buildings.items.size(); i++) {
                    Building b = (Building) buildings.items.elementAt(i);
                    // A token of type 19 to 21 sits at its producer's token slot (x + width, y +
                    // height - 2). The producer at that slot has its training reset.
                    if (selected.x == b.x + BuildingData.width[b.type] && selected.y == b.y + BuildingData.height[b.type] - 2) {
                        b.training = -1;
                        b.trainProgress = 0;
                        break;
                    }
                }
                break;
        }
        buildings.items.removeElementAt(selectedIndex);
        selectedIndex = buildings.items.size() - 1;
    }

    /**
     * Starts the action on the selected building once its requirement and cost are met. Actions 9
     * to 11 also need free space to the right and add a token building there. Returns false
     * without changes when a check fails.
     */
    private boolean tryBuildUnit(int action) {
        if (selectedIndex == -1) {
            return false;
        }

        // TEST REQUIREMENTS
        if (!hasRequirement(action, selectedIndex)) { return false; }
        if (!canAfford(action)) { return false; }
        switch (action) {
            case 9:
            case 10:
            case 11:
                Building selected = (Building) buildings.items.elementAt(selectedIndex);
                // CHECK IS CELL FREE FOR UNIT
                if (!isCellFree(selected.x + BuildingData.width[selected.type], selected.y + BuildingData.height[selected.type] - 2)) { return false; }
                if (!isCellFree(selected.x + BuildingData.width[selected.type] + 1, selected.y + BuildingData.height[selected.type] - 2)) { return false; }
                if (!isCellFree(selected.x + BuildingData.width[selected.type], selected.y + BuildingData.height[selected.type] - 1)) { return false; }
                if (!isCellFree(selected.x + BuildingData.width[selected.type] + 1, selected.y + BuildingData.height[selected.type] - 1)) { return false; }
                int unitType = -1;
                if (action == 9) {
                    unitType = 19;
                } else if (action == 10) {
                    unitType = 20;
                } else if (action == 11) {
                    unitType = 21;
                }
                // The token is added as an unfinished building, so it gets the construction-state
                // sprite and grows through stepBuildings like any other building.
                buildings.add(selected.x + BuildingData.width[selected.type], selected.y + BuildingData.height[selected.type] - 2, 1, unitType, 1, 0, 0);
                try {
                    sprites.loadState(unitType);
                } catch (Throwable t) {
                    game.midlet.mErrorReporter.report("City.TryBuildingAction()", t.toString());
                }
                break;
        }
        // PAY RESOURCES
        game.player.minerals -= BuildingData.actionMinerals[action];
        game.player.gas -= BuildingData.actionGas[action];
        // SET TRAINING TIME
        Building selected = (Building) buildings.items.elementAt(selectedIndex);
        selected.training = action;
        selected.trainProgress = 0;
        return true;
    }

    /**
     * True when both action costs are covered. A cost equal to the stock is allowed.
     */
    private boolean canAfford(int action) {
        if (BuildingData.actionMinerals[action] > game.player.minerals) { return false; }
        if (BuildingData.actionGas[action] > game.player.gas) { return false; }

        return true;
    }

    /**
     * Returns a building to idle so its action keys work again.
     */
    private void clearProduction(int buildingIndex) {
        Building b = (Building) buildings.items.elementAt(buildingIndex);
        b.training = -1;
        b.trainProgress = 0;
    }

    /**
     * Cancels the selected building's training with a full refund of the action cost. For actions
     * 9 to 11 it first removes the token standing at the building's token slot.
     */
    private void cancelProduction() {
        if (selectedIndex == -1) {
            return;
        }
        Building b = (Building) buildings.items.elementAt(selectedIndex);
        switch (b.training) {
            case 9:
            case 10:
            case 11:
                // GET TOKEN
                for (int i = 0; i < buildings.items.size(); i++) {
                    Building token = (Building) buildings.items.elementAt(i);
                    // The slot is the same (x + width, y + height - 2) cell where tryBuildUnit
                    // added the token.
                    if (token.x == b.x + BuildingData.width[b.type] && token.y == b.y + BuildingData.height[b.type] - 2) {
                        // DELETE IT
                        buildings.items.removeElementAt(i);
                        break;
                    }
                }
        }
        // The refund reads b.training, so it must run before training is reset to -1.
        game.player.minerals += BuildingData.actionMinerals[b.training];
        game.player.gas += BuildingData.actionGas[b.training];
        b.training = -1;
        b.trainProgress = 0;
    }
}
