package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CityTest {

	static GameCanvas game;
	static CityView city;

	// A new game from the main menu, its map loaded and location 0 opened.
	private static void open() throws Exception {
		game = Harness.boot();
		for (int i = 0; i < 4 && game.screen != 1; i++) Harness.key('*');
		Harness.menuIdle();
		Harness.key(Harness.FIRE);
		Harness.menuIdle();
		Harness.key(Harness.FIRE);
		for (int i = 0; i < 500 && (game.screen != 4 || game.mapScreen.state != 2); i++) Harness.frame(20);
		Harness.key(Harness.FIRE);
		city = game.mapScreen.cityView;
		for (int i = 0; i < 50 && city.state != 2; i++) Harness.frame(0);
		Harness.frame(0);
	}

	private static Building at(int i) {
		return (Building) city.buildings.items.elementAt(i);
	}

	private static Building sel() {
		return at(city.selectedIndex);
	}

	private static int count() {
		return city.buildings.items.size();
	}

	// Opens the build menu, picks a row by its digit and moves the outline to (x, y).
	private static void pick(char digit, int x, int y) throws Exception {
		Harness.key('#');
		Harness.key(digit);
		for (int i = 0; i < 20 && city.cursor.x != x; i++) Harness.key(city.cursor.x < x ? Harness.RIGHT : Harness.LEFT);
		for (int i = 0; i < 20 && city.cursor.y != y; i++) Harness.key(city.cursor.y < y ? Harness.DOWN : Harness.UP);
	}

	private static void steps(int n) throws Exception {
		for (int i = 0; i < n; i++) Harness.key('0');
	}

	@Test
	public void placeBuildUpTrainCancelAndLeave() throws Exception {
		open();
		// Nexus selected first; arrows go to the nearest building that way.
		assertEquals(0, city.selectedIndex);
		assertEquals("= 5000", game.infoPanel.line1);
		assertEquals("+ 1500", game.infoPanel.line2);
		assertEquals("4/40", game.infoPanel.line3);
		Harness.key(Harness.RIGHT);
		assertEquals(3, sel().type);
		Harness.key(Harness.LEFT);
		assertEquals(2, sel().type);
		Harness.key(Harness.DOWN);
		assertEquals(4, sel().type);
		Harness.key(Harness.UP);
		assertEquals(2, sel().type);

		// A barracks (row 3) over the nexus is refused, then placed on free ground.
		Harness.key('#');
		assertEquals(2, city.subState);
		Harness.key('3');
		assertEquals(3, city.subState);
		assertEquals(13, city.cursor.type);
		Harness.key(Harness.FIRE);
		assertEquals(3, city.subState);
		assertFalse(city.cursorFree);
		assertEquals(7, count());
		pick('3', 0, 4);
		assertTrue(city.cursorFree);
		Harness.key(Harness.FIRE);
		assertEquals(0, city.subState);
		assertEquals(8, count());
		assertEquals(4850, game.player.minerals);
		Building b = sel();
		assertEquals(13, b.type);
		assertEquals(1, b.owner);
		assertEquals(1, b.hp);
		assertEquals(0, b.progress);
		// the panel rolls to the new value
		assertTrue(city.shownMinerals > 4850);
		Harness.run(1000);
		assertEquals("= 4850", game.infoPanel.line1);

		// Built up with key 0: it gains hp and progress, then counts for requirements.
		steps(1);
		assertEquals(1, b.progress);
		assertEquals(1 + 1000 / 6, b.hp);
		steps(5);
		assertEquals(6, b.progress);
		assertEquals(1, game.mapScreen.buildCounts[3]);

		// Trained from: key 4 starts action 4, which frees itself after its time.
		Harness.key('4');
		assertEquals(4, b.training);
		assertEquals(4800, game.player.minerals);
		steps(2);
		assertEquals(4, b.training);
		steps(1);
		assertEquals(-1, b.training);

		// A second building, an academy (its barracks now owned), cancelled with key 9.
		pick('4', 0, 8);
		Harness.key('#');
		assertEquals(9, count());
		assertEquals(14, sel().type);
		assertEquals(4650, game.player.minerals);
		steps(2);
		Harness.key('9');
		assertEquals(8, count());
		assertEquals(4800, game.player.minerals);

		// * leaves for the map.
		Harness.key('*');
		assertEquals(2, game.mapScreen.state);
	}

	@Test
	public void placementStaysOnTheGridAndIsRefusedWithoutTheCost() throws Exception {
		open();
		// The outline stays inside the 16 x 14 grid; * returns to the overview.
		pick('0', 0, 0);
		for (int i = 0; i < 20; i++) Harness.key(Harness.RIGHT);
		for (int i = 0; i < 20; i++) Harness.key(Harness.DOWN);
		assertEquals(12, city.cursor.x);
		assertEquals(11, city.cursor.y);
		Harness.key('*');
		assertEquals(0, city.subState);
		// Without the cost: neither fire nor its digit leaves the menu; # places nothing.
		game.player.minerals = 399;
		Harness.key('#');
		Harness.key(Harness.FIRE);
		Harness.key('0');
		assertEquals(2, city.subState);
		pick('#', 0, 10);
		assertTrue(city.cursorFree);
		Harness.key(Harness.FIRE);
		assertEquals(3, city.subState);
		assertEquals(7, count());
		assertEquals(399, game.player.minerals);
	}

	@Test
	public void refineryGoesOnlyExactlyOntoAGeyserAndGivesItBack() throws Exception {
		open();
		pick('2', 12, 1);
		Harness.key(Harness.FIRE);
		assertEquals(3, city.subState);
		assertFalse(city.cursorFree);
		Harness.key(Harness.UP);
		Harness.key(Harness.FIRE);
		assertEquals(0, city.subState);
		assertEquals(7, count());
		assertEquals(12, sel().type);
		assertEquals(4900, game.player.minerals);
		for (int i = 0; i < count(); i++) assertNotEquals(1, at(i).type);
		// Cancelled under construction: refunded, and the geyser is back whole.
		steps(2);
		Harness.key('9');
		assertEquals(7, count());
		assertEquals(5000, game.player.minerals);
		Building g = at(6);
		assertEquals(1, g.type);
		assertEquals(12, g.x);
		assertEquals(0, g.y);
		assertEquals(BuildingData.buildTime[1], g.progress);
	}

	@Test
	public void requirementsGateTheMenuAndActionsAndAddOnsPowerTheirProducer() throws Exception {
		open();
		// Academy (4) needs barracks: its digit is ignored and the arrows skip it and the
		// factory line (6..8).
		Harness.key('#');
		Harness.key('4');
		assertEquals(2, city.subState);
		for (int i = 0; i < 4; i++) Harness.key(Harness.DOWN);
		assertEquals(5, city.menuIndex);
		Harness.key(Harness.DOWN);
		assertEquals(0, city.menuIndex);
		Harness.key('*');
		pick('3', 0, 4);
		Harness.key(Harness.FIRE);
		Harness.key('#');
		Harness.key('6');
		assertEquals(2, city.subState);
		Harness.key('*');
		steps(6);
		// Two factories; the one at the right edge has no room for its add-on.
		pick('6', 0, 9);
		Harness.key(Harness.FIRE);
		pick('6', 12, 9);
		Harness.key(Harness.FIRE);
		steps(7);
		Building edge = sel();
		Harness.key('7');
		assertEquals(-1, edge.training);
		Harness.key(Harness.LEFT);
		Harness.key(Harness.LEFT);
		Building f = sel();
		assertEquals(16, f.type);
		assertEquals(0, f.x);
		int m = game.player.minerals, gas = game.player.gas, n = count();
		// Action 3 needs power, action 8 an armory.
		Harness.key('5');
		Harness.key('6');
		assertEquals(-1, f.training);
		// The add-on (action 10): placed at (x + 4, y + 1) and paid; key 9 on the producer
		// removes it and refunds.
		Harness.key('7');
		assertEquals(10, f.training);
		assertEquals(n + 1, count());
		Building a = at(n);
		assertEquals(20, a.type);
		assertEquals(4, a.x);
		assertEquals(10, a.y);
		assertEquals(m - 50, game.player.minerals);
		assertEquals(gas - 50, game.player.gas);
		// Unfinished, it does not power the factory yet.
		steps(1);
		assertEquals(0, f.powered);
		Harness.key('9');
		assertEquals(-1, f.training);
		assertEquals(0, f.powered);
		assertEquals(n, count());
		assertEquals(m, game.player.minerals);
		assertEquals(gas, game.player.gas);
		// Again; this time the add-on itself is cancelled, which frees its producer.
		Harness.key('7');
		Harness.key(Harness.RIGHT);
		assertSame(at(n), sel());
		Harness.key('9');
		assertEquals(-1, f.training);
		assertEquals(n, count());
		assertEquals(m, game.player.minerals);
		Harness.key(Harness.LEFT);
		Harness.key(Harness.LEFT);
		assertSame(f, sel());
		// Built, it powers the factory: action 3 opens, needing its cost; key 9 refunds it.
		Harness.key('7');
		steps(4);
		assertEquals(1, f.powered);
		assertEquals(-1, f.training);
		m = game.player.minerals;
		game.player.gas = 99;
		Harness.key('5');
		assertEquals(-1, f.training);
		game.player.gas = 100;
		Harness.key('5');
		assertEquals(3, f.training);
		assertEquals(m - 150, game.player.minerals);
		assertEquals(0, game.player.gas);
		Harness.key('9');
		assertEquals(-1, f.training);
		assertEquals(m, game.player.minerals);
		assertEquals(100, game.player.gas);
	}
}
