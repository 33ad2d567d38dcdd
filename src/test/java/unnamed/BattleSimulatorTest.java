package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** BattleSimulator driven directly, as BattleScreen joins it: copyBoards, then resolveTurn. */
public class BattleSimulatorTest {

	static UnitManager units = new UnitManager();
	BattleSimulator sim = new BattleSimulator();

	@BeforeClass
	public static void boot() throws Exception {
		Harness.boot();
	}

	/** Both boards of the given unit types (-1: empty cell), copied into the simulator. */
	private void boards(int[] s0, int[] s1) throws Exception {
		Board[] b = {new Board(), new Board()};
		int[][] s = {s0, s1};
		for (int i = 0; i < 16; i++) {
			if (s[i / 8][i % 8] < 0) {
				b[i / 8].cells[i % 8] = null;
			} else {
				b[i / 8].cells[i % 8].configure(s[i / 8][i % 8], true);
				units.loadAnimation(s[i / 8][i % 8], 5);
			}
		}
		sim.copyBoards(b[0], b[1]);
	}

	/** Orders of one board; pairs of cell, action, target. */
	private static Order[] orders(int... o) {
		Order[] r = new Order[8];
		for (int i = 0; i < 8; i++) {
			r[i] = new Order();
			r[i].action = -1;
			r[i].target = -1;
		}
		for (int i = 0; i < o.length; i += 3) {
			r[o[i]].action = o[i + 1];
			r[o[i]].target = o[i + 2];
		}
		return r;
	}

	private Vector turn(Order[] o0, Order[] o1) {
		Vector v = new Vector();
		sim.resolveTurn(o0, o1, v, units);
		return v;
	}

	/** "kind:amount@time" of the events of the given kinds on a slot, in order. */
	private static String on(Vector v, int slot, String kinds) {
		String r = "";
		for (int i = 0; i < v.size(); i++) {
			Event e = (Event) v.elementAt(i);
			if (e.target == slot && kinds.indexOf("" + e.kind) >= 0) {
				r += " " + e.kind + ":" + e.amount + "@" + e.time;
			}
		}
		return r.trim();
	}

	@Test
	public void areaDamageTakesPoolThenShieldThenHpAndQueuesDeathThenRemoval() throws Exception {
		// A type 3 unit hits the 2 x 2 area at cell 0 of board 1 (cells 0, 1, 4, 5) for 40, after 640.
		boards(new int[] {3, -1, -1, -1, -1, -1, -1, -1}, new int[] {1, 1, 1, 1, 1, 1, 1, 1});
		Level[] c = sim.boards[1].cells;
		c[0].slots[2] = 10;
		c[0].shield = 20;
		c[0].hp = 50;
		c[1].shield = 50;
		c[4].slots[2] = 100;
		c[5].shield = 3;
		c[5].hp = 10;
		Vector v = turn(orders(0, 0, 8), orders());

		// The hit travels to the target cell itself.
		assertEquals("5:3@0", on(v, 8, "5"));
		assertEquals("7:2@640 2:-20@640 1:-10@640", on(v, 8, "1267"));
		assertEquals(0, c[0].slots[2]);
		assertEquals(40, c[0].hp);
		assertEquals("2:-40@640", on(v, 9, "1267"));
		assertEquals(10, c[1].shield);
		assertEquals("", on(v, 12, "1267"));
		assertEquals(60, c[4].slots[2]);
		// The overflow past the shield is capped by hp; then the death animation, and the removal
		// once it has played (zealot: 4 frames of 150).
		assertEquals("2:-3@640 1:-10@640 4:5@640 6:0@1240", on(v, 13, "12467"));
		assertNull(c[5]);
		for (int slot : new int[] {10, 11, 14, 15}) {
			assertEquals("", on(v, slot, "12467"));
		}
	}

	@Test(timeout = 10000)
	public void supportActions() throws Exception {
		// Medic (heal 45) on a marine 5 below full: heals 5, then cancels at full hp.
		boards(new int[] {7, 6, -1, -1, -1, -1, -1, -1}, new int[] {-1, -1, -1, -1, -1, -1, -1, -1});
		sim.boards[0].cells[1].hp = 35;
		assertEquals("1:5@600", on(turn(orders(0, 0, 1), orders()), 1, "1"));
		assertEquals(40, sim.boards[0].cells[1].hp);
		assertEquals(-1, sim.orders[0][0].action);
		// Left without an order, the medic starts the next turn at 0, not in the past.
		sim.boards[0].cells[1].hp = 35;
		assertEquals("1:5@600", on(turn(orders(0, 0, 1), orders()), 1, "1"));

		// Two ghosts put the timer effect on one unit: it holds once, the second order is dropped.
		sim = new BattleSimulator();
		boards(new int[] {11, 11, -1, -1, -1, -1, -1, -1}, new int[] {4, -1, -1, -1, -1, -1, -1, -1});
		Vector v = turn(orders(0, 1, 8, 1, 1, 8), orders());
		assertEquals("7:0@0", on(v, 8, "7"));
		assertEquals(0, sim.orders[0][0].action + sim.orders[0][1].action);

		// Dispel on the area at cell 0 empties shield and energy, an empty cell in it aside; the
		// stop action (key 9) drops the unit's order.
		sim = new BattleSimulator();
		boards(new int[] {14, 0, -1, -1, -1, -1, -1, -1}, new int[] {3, 3, -1, -1, 3, -1, -1, -1});
		v = turn(orders(0, 1, 8, 1, 5, 1), orders());
		for (int slot : new int[] {8, 9, 12}) {
			assertEquals("3:-500@0 2:-40@0", on(v, slot, "23"));
			assertEquals(0, sim.boards[1].cells[slot % 8].shield);
			assertEquals(0, sim.boards[1].cells[slot % 8].energy);
		}
		assertEquals(-1, sim.orders[0][1].action);
		// Its area action of no duration runs once, then drops the order.
		turn(orders(0, 2, 8), orders());
		assertEquals(-1, sim.orders[0][0].action);
	}

	@Test(timeout = 10000)
	public void theTurnEndsOnlyWhenNoCellIsLeftToAct() throws Exception {
		// An order without a target ends the turn and is dropped.
		boards(new int[] {11, -1, -1, -1, -1, -1, -1, -1}, new int[] {4, 4, -1, -1, -1, -1, -1, -1});
		turn(orders(0, 0, -1), orders());
		assertEquals(-1, sim.orders[0][0].action);

		// A hold ending before the first order does not end the turn.
		sim = new BattleSimulator();
		boards(new int[] {11, -1, -1, -1, -1, -1, -1, -1}, new int[] {4, 4, -1, -1, -1, -1, -1, -1});
		sim.boards[0].cells[0].timer = 500;
		sim.boards[1].cells[1].slots[0] = 1;
		sim.boards[1].cells[1].timer = 100;
		Vector v = turn(orders(0, 0, 8), orders());
		assertEquals("7:0@100", on(v, 9, "7"));
		assertEquals("1:-5@600 1:-45@5600", on(v, 8, "1"));
	}

	@Test
	public void ordersCarryOverAndFindNewTargetsWhenTheirsDied() throws Exception {
		// A ghost (45 every 5000) on a tank of 140 hp: three shots this turn, the kill in the next,
		// whose last shot finds the first enemy left.
		boards(new int[] {11, -1, -1, -1, -1, -1, -1, -1}, new int[] {8, 1, -1, -1, -1, -1, -1, -1});
		assertEquals("1:-45@100 1:-45@5100 1:-45@10100", on(turn(orders(0, 0, 8), orders()), 8, "1"));
		Vector v = turn(orders(), orders());
		assertEquals("1:-5@5100 6:0@6300", on(v, 8, "16"));
		assertEquals("2:-25@10100 1:-20@10100", on(v, 9, "12"));
		assertEquals(9, sim.orders[0][0].target);
	}
}
