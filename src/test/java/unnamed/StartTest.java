/*
 * Checks what the shared boot leaves behind: the canvas is on the display, screen 1 is showing,
 * and once idle the menu holds five entries from Start new game to Exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

	@Test
	public void theMidletBootsIntoTheMainMenu() throws Exception {
		GameCanvas game = Harness.boot();
		assertSame(game, Harness.current(true));
		assertEquals(1, game.screen);
		Harness.menuIdle();
		assertEquals(3, game.menuScreen.state);
		assertEquals(5, game.menuScreen.items.size());
		assertEquals("Start new game", ((Setting) game.menuScreen.items.elementAt(0)).label);
		assertEquals("Exit", ((Setting) game.menuScreen.items.elementAt(4)).label);
	}
}
