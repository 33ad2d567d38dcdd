package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MapTest {

	private static final int U = Harness.UP, D = Harness.DOWN, L = Harness.LEFT, R = Harness.RIGHT;

	/** From the main menu: Start new game, then Map; returns once the map is the screen. */
	private static GameCanvas newGame() throws Exception {
		GameCanvas game = Harness.boot();
		Harness.menuIdle();
		Harness.key(Harness.FIRE);
		Harness.menuIdle();
		Harness.key(Harness.FIRE);
		long end = System.currentTimeMillis() + 5000;
		while (game.screen != 4 && System.currentTimeMillis() < end) {
			Harness.frame(20);
		}
		return game;
	}

	/** Each location as the map holds it: icon box, centre, neighbours, then its buildings. */
	private static String locations(MapScreen m) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < m.locations.size(); i++) {
			Location l = (Location) m.locations.elementAt(i);
			s.append(l.iconX + "," + l.iconY + "," + l.x + "," + l.y + "," + l.up + "," + l.down + "," + l.left + "," + l.right + ":");
			for (int j = 0; j < l.buildings.items.size(); j++) {
				Building b = (Building) l.buildings.items.elementAt(j);
				boolean whole = b.hp == BuildingData.maxHp[b.type] && b.progress == BuildingData.buildTime[b.type] && b.training == -1;
				s.append(b.type + "." + b.owner + "." + b.x + "." + b.y + (whole ? " " : "! "));
			}
			s.append("|");
		}
		return s.toString();
	}

	private static void cityLoads(MapScreen m) throws Exception {
		for (int i = 0; i < 50 && m.cityView.state != 2; i++) {
			Harness.frame(0);
		}
		assertEquals(2, m.cityView.state);
	}

	private static final String MAP = "36,32,44,40,-1,2,-1,1:2.1.6.5 3.1.11.5 4.1.6.9 0.0.0.0 0.0.2.0 0.0.0.2 1.0.12.0 |"
			+ "124,32,132,40,-1,3,0,-1:0.0.0.0 0.0.2.0 0.0.4.0 1.0.12.0 |"
			+ "36,112,44,120,0,-1,-1,3:2.0.6.5 0.0.0.12 1.0.12.12 |"
			+ "124,112,132,120,1,-1,2,-1:5.1.4.4 6.1.9.4 0.0.0.0 1.0.0.12 |";

	@Test
	public void newGameLoadsTheMapWhoseCursorOpensLocationsAndStarLeaves() throws Exception {
		GameCanvas game = newGame();
		MapScreen m = game.mapScreen;
		assertEquals(4, game.screen);
		assertEquals(3, game.player.race);
		assertEquals(5000, game.player.minerals);
		assertEquals(1500, game.player.gas);
		assertEquals(4, game.player.supply);
		assertNotNull(game.infoPanel.raceImage);
		assertNotNull(game.infoPanel.fontBottom);

		// one step per two frames: Init Map, Map picture, Locations, one per location, Finished
		StringBuffer loaded = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			Harness.frame(0);
			loaded.append(m.state == 2 ? "F" : "" + m.locations.size());
		}
		assertEquals("000000011223344F", loaded.toString());
		assertEquals(MAP, locations(m));
		assertEquals(0, m.selected);

		// icons only where the player owns a building; the cursor box around location 0
		Image img = Image.createImage(176, 220);
		game.paint(img.getGraphics());
		int[] px = new int[1];
		String icons = "";
		for (int i = 0; i < 4; i++) {
			Location l = (Location) m.locations.elementAt(i);
			img.getRGB(px, 0, 1, l.iconX + 8, l.iconY + 8, 1, 1);
			icons += (px[0] & 0xffffff) == 0xc8c8be ? 1 : 0;
		}
		assertEquals("1001", icons);
		img.getRGB(px, 0, 1, 44 - 15, 40, 1, 1);
		assertEquals(0xffffff, px[0] & 0xffffff);

		// every move to a neighbour, every -1 where the cursor stays
		int[] keys = { U, L, R, U, R, L, D, D, L, U, R, D, D, R, L, R, U, D };
		String path = "";
		for (int i = 0; i < keys.length; i++) {
			Harness.key(keys[i]);
			path += m.selected;
		}
		assertEquals("001110222013332313", path);

		// fire opens location 3 in the city view, * comes back with its buildings; # opens it too
		BuildQueue city = ((Location) m.locations.elementAt(3)).buildings;
		Harness.key(Harness.FIRE);
		assertEquals(3, m.state);
		assertSame(city, m.cityView.buildings);
		cityLoads(m);
		Harness.key('*');
		assertEquals(2, m.state);
		Harness.key('#');
		assertEquals(3, m.state);
		assertSame(city, m.cityView.buildings);
		cityLoads(m);
		Harness.key('*');
		assertEquals(2, m.state);
		assertEquals(4, city.items.size());
		assertEquals(MAP, locations(m));

		// * frees the map and returns to the main menu; a second new game loads it afresh
		Harness.key('*');
		assertEquals(1, game.screen);
		assertNull(m.locations);
		game.player.minerals = 0;
		newGame();
		assertEquals(5000, game.player.minerals);
		for (int i = 0; i < 50 && m.state != 2; i++) {
			Harness.frame(0);
		}
		assertEquals(MAP, locations(m));
		assertEquals(0, m.selected);
		assertSame(game, javax.microedition.lcdui.Display.getDisplay(Harness.midlet).getCurrent());

		// * with fire in the same frame leaves; the map it freed is not opened.
		game.keyPressed('*');
		game.keyPressed(Harness.FIRE);
		Harness.frame(0);
		assertEquals(1, game.screen);
	}

	@Test
	public void configReaderSkipsCommentsEmptyLinesAndCrLfAndEndsWithNull() throws Exception {
		Harness.boot();
		ConfigReader r = new ConfigReader();
		assertNull(r.readToken());
		assertFalse(r.open("/no/such.txt"));
		assertTrue(r.open("/reader.txt"));
		String got = "";
		for (String t = r.readToken(); t != null; t = r.readToken()) {
			got += "[" + t + "]";
		}
		assertEquals("[alpha][beta][gamma][spaced out][key][value][last]", got);
		assertNull(r.readToken());
		assertTrue(r.close());
	}

	@Test
	public void loadingStepIsDoneOnlyOnItsSecondDraw() throws Exception {
		Harness.boot();
		LoadingScreen s = new LoadingScreen();
		s.start();
		javax.microedition.lcdui.Graphics g = Image.createImage(176, 220).getGraphics();
		assertFalse(s.drawProgress(1, "b", 50, g));
		assertFalse(s.drawProgress(0, "a", 0, g));
		s.nextStep();
		assertEquals(0, s.step);
		assertTrue(s.drawProgress(0, "a", 0, g));
		assertFalse(s.drawProgress(0, "a", 0, g));
		s.nextStep();
		assertEquals(1, s.step);
		assertFalse(s.drawProgress(0, "a", 0, g));
		assertFalse(s.drawProgress(1, "b", 50, g));
		assertTrue(s.drawProgress(1, "b", 50, g));
		s.reset();
		assertEquals(0, s.step);
		assertFalse(s.drawProgress(1, "b", 50, g));
	}
}
