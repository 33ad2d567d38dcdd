package unnamed;

/**
 * Static tables of the city view. Building types 0..21 follow SpriteBank: 0 mineral field, 1 gas
 * geyser, 2..9 the race 2 buildings, 10..21 the race 3 ones, 19..21 being the add-ons that actions
 * 9, 10 and 11 place beside their producer. Sizes are in grid cells of 11 pixels, times in steps.
 */
public final class BuildingData {

	//                                     0           1         2        3        4          5       6           7        8          9
	public static final String[] names = { "Minerals", "Geyser", "Nexus", "Pylon", "Gateway", "Core", "Robotics", "Forge", "Assimil.", "Observ.",
	//  10         11        12          13          14         15         16         17        18          19        20         21
		"Command", "Supply", "Refinery", "Barracks", "Academy", "Eng.Bay", "Factory", "Armory", "Facility", "Comsat", "Machine", "GeneLab" };

	//                                   0  1  2  3  4  5  6  7  8  9 10 11 12 13 14 15 16 17 18 19 20 21
	public static final int[] width  = { 2, 4, 4, 2, 4, 3, 3, 3, 4, 3, 4, 3, 4, 4, 3, 4, 4, 3, 4, 2, 2, 2 };
	public static final int[] height = { 1, 2, 3, 2, 3, 2, 2, 2, 2, 2, 3, 2, 2, 3, 2, 3, 3, 2, 3, 2, 2, 2 };

	public static final int[] buildTime = { 1, 1, 10, 4, 6, 6, 7, 5, 5, 5, 10, 4, 5, 6, 6, 5, 7, 6, 8, 4, 4, 4 };
	public static final int[] maxHp = { 1500, 1000, 1000, 300, 500, 500, 500, 550, 450, 250,
		1500, 500, 750, 1000, 600, 850, 1250, 750, 850, 500, 750, 750 };
	public static final int[] maxEnergy = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 200, 0, 0 };

	public static final int[] mineralCost = { 0, 0, 400, 100, 150, 200, 200, 150, 100, 50,
		400, 100, 100, 150, 150, 125, 200, 100, 100, 50, 50, 50 };
	public static final int[] gasCost = { 0, 0, 0, 0, 0, 0, 200, 0, 0, 100,
		0, 0, 0, 0, 0, 0, 100, 50, 150, 50, 50, 50 };
	// The type that must be owned before this one can be built, or -1.
	public static final int[] requirement = { -1, -1, -1, -1, -1, 4, 5, -1, -1, 6,
		-1, -1, -1, -1, 13, -1, 13, 16, 16, -1, -1, -1 };
	// Column of the type's icon in the race's building icon sheet.
	public static final int[] iconIndex = { 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

	// Starting hp, progress and energy of a building given without them: whole and at full hp.
	public static final int[] defaultHp = maxHp;
	public static final int[] defaultProgress = buildTime;
	public static final int[] defaultEnergy = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0 };

	// The action of keys 4..9 for each type, -1 for none.
	public static final int[][] actionTable = {
	//    0   1   2   3   4   5   6   7   8   9  10  11  12  13  14  15  16  17  18  19  20  21
		{ -1, -1,  0, -1,  4, 14,  6, 12, -1, -1,  0, -1, -1,  4,  7, 12,  6, 15, 16, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, 13, -1, -1,  9, -1, -1,  1, 14, 13,  3, -1, 11, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 17, -1, -1,  5, -1, -1,  8, -1, -1, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,  2, -1, -1, 10, -1, -1, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 },
		{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 } };

	// Cost and training steps of actions 0..17; 9, 10 and 11 build the add-ons 19, 20 and 21.
	//                                          0   1   2    3   4   5   6    7    8   9  10  11   12   13   14   15   16  17
	public static final int[] actionMinerals = { 50, 50, 25, 150, 50, 50, 75, 100, 100, 50, 50, 50, 100, 100, 150, 100, 100, 50 };
	public static final int[] actionGas      = {  0, 25, 75, 100,  0, 25,  0, 100,  50, 50, 50, 50, 100, 100, 150, 100, 225,  0 };
	public static final int[] trainTime      = {  3,  4,  5,   6,  3,  4,  4,   6,   5,  4,  4,  4,   6,   6,   6,   6,   6,  2 };

	// Per race: the types counted for requirements, and the build menu.
	public static final int[] buildIdsRace2 = { 2, 3, 4, 5, 6, 7, 8, 9 };
	public static final int[] buildListRace2 = { 2, 3, 4, 5, 6, 7, 8, 9 };
	public static final int[] buildIdsRace3 = { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 };
	public static final int[] buildListRace3 = { 10, 11, 12, 13, 14, 15, 16, 17, 18 };
	public static final int[] buildIdsOther = { 2, 3, 4, 7, 8 };
	public static final int[] buildListOther = { 2, 3, 4, 7, 8 };
}
