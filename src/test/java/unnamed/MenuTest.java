package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	GameCanvas game;

	@Before
	public void boot() throws Exception {
		game = Harness.boot();
		Harness.menuIdle();
		// Each test starts on the main entries: Back is the last entry of the other lists.
		if (game.menuScreen.items.size() != 5 || !label(4).equals("Exit")) {
			pick((char) ('0' + game.menuScreen.items.size()));
		}
	}

	private String label(int i) {
		return ((Setting) game.menuScreen.items.elementAt(i)).label;
	}

	/** Picks the entry with that number and runs the frames until the menu is idle again. */
	private void pick(char digit) throws Exception {
		Harness.key(digit);
		Harness.menuIdle();
	}

	@Test
	public void arrowsWrapHoldRepeatsAndFireSlidesOutThenActs() throws Exception {
		assertEquals(0, game.menuScreen.selected);
		Harness.key(Harness.UP);
		assertEquals(4, game.menuScreen.selected);
		Harness.key(Harness.DOWN);
		assertEquals(0, game.menuScreen.selected);
		// Held down: one step for the press, then repeats after 300 ms.
		game.keyPressed(Harness.DOWN);
		Harness.run(550);
		game.keyReleased(Harness.DOWN);
		Harness.frame(0);
		assertTrue(game.menuScreen.selected >= 2);
		Harness.key(Harness.UP);
		Harness.key(Harness.UP);
		Harness.key(Harness.UP);
		Harness.key(Harness.UP);
		assertEquals(0, game.menuScreen.selected);
		// Fire slides the other lines out, then Start new game shows the game entries.
		Harness.key(Harness.FIRE);
		assertEquals(4, game.menuScreen.state);
		Harness.menuIdle();
		assertEquals(3, game.menuScreen.items.size());
		assertEquals("Map", label(0));
		assertEquals("Battle", label(1));
		pick('3');
		assertEquals(5, game.menuScreen.items.size());
		assertEquals("Start new game", label(0));
	}

	@Test
	public void multiplayerAndAboutAreNotDoneAndComeBack() throws Exception {
		pick('2');
		assertEquals("Multiplayer", label(game.menuScreen.selected));
		assertEquals(5, game.menuScreen.items.size());
		pick('4');
		assertEquals("About", label(game.menuScreen.selected));
		assertEquals(5, game.menuScreen.items.size());
	}

	@Test
	public void optionsNameDifficultyLanguageMemoryAndBack() throws Exception {
		pick('3');
		assertEquals("Name Unnamed", label(0));

		// Name: the system text box, Ok keeps the new name, Cancel the old one.
		Harness.key('1');
		TextBox box = (TextBox) Harness.current(false);
		assertEquals("Unnamed", box.getString());
		assertEquals(20, box.getMaxSize());
		box.setString("Neo");
		Harness.command("Ok");
		assertSame(game, Harness.current(true));
		assertEquals("Name Neo", label(0));
		Harness.key('1');
		((TextBox) Harness.current(false)).setString("Trinity");
		Harness.command("Cancel");
		assertSame(game, Harness.current(true));
		assertEquals("Neo", game.player.playerName);

		int[] steps = {3, 4, 5, 1, 2};
		for (int i = 0; i < steps.length; i++) {
			Harness.key('2');
			assertEquals(steps[i], game.player.difficulty);
			assertEquals("Difficulty " + steps[i], label(1));
		}

		Harness.key('3');
		assertEquals("\u042f\u0437\u044b\u043a(Language)", label(2));
		assertEquals("\u0418\u043c\u044f Neo", label(0));
		Harness.key('3');
		assertEquals("Language", label(2));

		assertTrue(game.player.showMemory);
		Harness.key('4');
		assertFalse(game.player.showMemory);
		assertEquals("Show mem false", label(3));
		Harness.key('4');
		assertTrue(game.player.showMemory);

		pick('5');
		assertEquals("Start new game", label(0));
	}

	@Test
	public void hidingPausesUntilAKeyThatIsNotPassedOn() throws Exception {
		Display display = Display.getDisplay(Harness.midlet);
		display.setCurrent(new Form("other"));
		Harness.current(false);
		Thread.sleep(100);
		assertTrue(game.paused);
		display.setCurrent(game);
		Harness.current(true);
		Harness.frame(0);
		assertTrue(game.paused);
		game.keyPressed(Harness.DOWN);
		assertFalse(game.paused);
		Harness.frame(0);
		assertTrue(game.frameDelta < 50);
		assertFalse(game.input.isPressed(16));
		assertEquals(0, game.menuScreen.selected);

		// Resumed by the platform, startApp runs again and keeps the one canvas and its loop.
		Thread loop = game.thread;
		Harness.midlet.startApp();
		assertSame(game, Harness.midlet.mCanvas);
		assertSame(loop, game.thread);
	}

	@Test
	public void keyHandlerReadsShortPressesAndRepeatsHeldKeys() throws Exception {
		KeyHandler k = new KeyHandler(game);
		k.init();
		k.commit();
		// Pressed and released inside one frame still reads as pressed for that frame.
		k.keyDown('5');
		k.keyUp('5');
		assertTrue(k.isPressed(5));
		k.tick(30);
		k.commit();
		assertFalse(k.isPressed(5));
		// Held: no repeat before 300 ms, then one every 100 ms.
		k.keyDown('2');
		k.tick(300);
		k.commit();
		assertFalse(k.isHeld(2));
		k.tick(30);
		assertTrue(k.isHeld(2));
		assertFalse(k.isHeld(2));
		k.tick(70);
		assertFalse(k.isHeld(2));
		k.tick(1);
		assertTrue(k.isHeld(2));
		k.keyUp('2');
		k.tick(500);
		assertFalse(k.isHeld(2));
	}
}
