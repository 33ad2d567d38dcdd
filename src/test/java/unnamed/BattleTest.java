package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BattleTest {

	GameCanvas game;
	BattleScreen b;

	/** From the main menu (leaving a battle first): Start new game, Battle, until both forces load. */
	private void enter() throws Exception {
		game = Harness.boot();
		if (game.screen == 2) {
			Harness.key('*');
		}
		Harness.menuIdle();
		Harness.key(Harness.FIRE);
		Harness.menuIdle();
		Harness.key('2');
		b = game.battleScreen;
		for (long end = System.currentTimeMillis() + 5000; (game.screen != 2 || b.state != 1) && System.currentTimeMillis() < end;) {
			Harness.frame(20);
		}
		assertEquals(1, b.state);
		Harness.frame(0);
	}

	private void key(int code, int side, int slot) throws Exception {
		Harness.key(code);
		assertEquals(side + " " + slot, b.side + " " + b.slot);
	}

	private void playBack() throws Exception {
		for (long end = System.currentTimeMillis() + 5000; b.state == 3 && System.currentTimeMillis() < end;) {
			Harness.frame(20);
		}
		assertEquals(1, b.state);
	}

	private TimeSample sprite(Level unit) {
		return (TimeSample) b.unitManager.units.elementAt(unit.unitId);
	}

	/** The cells an action of a unit lights, "" when it falls back to choosing; * drops it. */
	private String lit(int side, int slot, int key) throws Exception {
		b.side = side;
		b.slot = slot;
		Harness.key(key);
		String s = "";
		for (int i = 0; b.state == 2 && i < 8; i++) {
			s += b.highlights[i];
		}
		if (b.state == 2) {
			Harness.key('*');
			assertEquals(-1, b.plans[side][slot].action);
		}
		assertEquals(1, b.state);
		return s;
	}

	private void order(int side, int slot, int key) throws Exception {
		b.side = side;
		b.slot = slot;
		Harness.key(key);
		Harness.key(Harness.FIRE);
	}

	@Test
	public void battleLoadsOrdersPlayBackAKillAndReloadsAfresh() throws Exception {
		enter();
		assertEquals(16, b.unitManager.units.size());
		for (int i = 0; i < 16; i++) {
			assertNotNull(b.unitManager.animations[b.sides[i / 8].cells[i % 8].type][0]);
		}
		// Panel of the cursor unit (board 0, cell 0), then the bars of the templar (board 1, cell
		// 6, at 136, 80): energy, shield, and the dragoon's hp (cell 4, at 136, 0).
		assertEquals("12/45 null null", game.infoPanel.line1 + " " + game.infoPanel.line2 + " " + game.infoPanel.line3);
		Image screen = Image.createImage(176, 220);
		Harness.g = screen.getGraphics();
		Harness.frame(0);
		int[] px = new int[1];
		int[][] bars = {{144, 112, 0x9C56AD}, {144, 116, 0x175FD6}, {144, 38, 0xFCD640}};
		for (int[] bar : bars) {
			screen.getRGB(px, 0, 1, bar[0], bar[1], 1, 1);
			assertEquals(Integer.toHexString(bar[2]), Integer.toHexString(px[0] & 0xFFFFFF));
		}

		key(Harness.RIGHT, 1, 0);
		key(Harness.RIGHT, 1, 4);
		key(Harness.DOWN, 1, 5);
		key(Harness.DOWN, 1, 6);
		assertEquals("40/40 40/40 500/999", game.infoPanel.line1 + " " + game.infoPanel.line2 + " " + game.infoPanel.line3);
		// Its area attack lights cells 0..2 of board 0; down moves the focus, * drops it.
		Harness.key('4');
		assertEquals(2, b.state);
		assertEquals(0, b.focus);
		Harness.key(Harness.DOWN);
		assertEquals(1, b.focus);
		Harness.key('*');
		assertEquals(1, b.state);
		Harness.key('4');
		Harness.key(Harness.FIRE);
		assertEquals(1, b.state);
		assertEquals("0 0", b.plans[1][6].action + " " + b.plans[1][6].target);

		// The turn: 40 on cells 0, 1, 4 and 5 kills all four; each plays its death, then goes.
		Level ghost = b.sides[0].cells[0];
		Harness.key('#');
		assertEquals(3, b.state);
		boolean died = false;
		while (b.state == 3 && b.sides[0].cells[0] != null) {
			died |= ghost.hp == 0 && sprite(ghost).state == 5;
			Harness.frame(20);
		}
		assertTrue(died);
		playBack();
		assertEquals("null null null null", b.sides[0].cells[0] + " " + b.sides[0].cells[1] + " " + b.sides[0].cells[4] + " " + b.sides[0].cells[5]);
		assertEquals(-1, b.plans[1][6].action);

		// The cursor starts on the first unit left and skips the empty cells.
		assertEquals("0 2", b.side + " " + b.slot);
		key(Harness.UP, 0, 3);
		key(Harness.LEFT, 0, 7);
		key(Harness.LEFT, 1, 7);
		Harness.key('0');
		assertEquals(5, sprite(b.sides[1].cells[7]).state);

		// * leaves for the main menu; a new battle loads afresh.
		Harness.key('*');
		assertEquals(1, game.screen);
		enter();
		assertEquals(16, b.unitManager.units.size());
		assertEquals(12, b.sides[0].cells[0].hp);
	}

	@Test
	public void actionsLightTheirTargetsByKindAndHeldOnesGoDark() throws Exception {
		enter();
		assertEquals("01110000", lit(0, 2, '4')); // melee: reach
		assertEquals("11111111", lit(0, 0, '4')); // ranged, from the front column
		assertEquals("11110000", lit(0, 6, '4')); // ranged, from the back column
		assertEquals("11100100", lit(0, 5, '4')); // heal: wounded ground allies
		assertEquals("11100000", lit(0, 4, '5')); // dispel: the area's corner
		assertEquals("11100000", lit(0, 4, '6')); // area action of no duration: the same
		assertEquals("10001100", lit(0, 0, '5')); // timer: flying enemies
		assertEquals("11111111", lit(0, 4, '4')); // absorb: allies without a pool
		assertEquals("", lit(1, 3, '8')); // no target: back to choosing

		// The ghost holds enemy 0, the vessel gives ally 0 a pool: neither lights again.
		order(0, 0, '5');
		order(0, 4, '4');
		assertEquals("1 8 0 0", b.plans[0][0].action + " " + b.plans[0][0].target + " " + b.plans[0][4].action + " " + b.plans[0][4].target);
		Harness.key('#');
		playBack();
		assertEquals("00001100", lit(0, 0, '5'));
		assertEquals("01111111", lit(0, 4, '4'));
	}
}
