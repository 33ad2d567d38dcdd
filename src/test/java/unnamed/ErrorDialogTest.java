/*
 * Checks that a reported failure ends the game's loop thread, shows an error form naming the
 * place, the message and the free memory, and that pressing its Ok command ends the midlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ErrorDialogTest {

	@Test
	public void aReportedFailureStopsTheGameAndItsOkEndsTheMidlet() throws Exception {
		GameCanvas game = Harness.boot();
		// Harness.boot stopped the repaint loop, so it is restarted here to give the report a
		// running thread to end.
		game.start();
		Harness.midlet.mErrorReporter.report("Map.paint()", "java.lang.Exception: broken");
		game.thread.join(2000);
		assertFalse(game.thread.isAlive());

		Form form = (Form) Harness.current(false);
		assertEquals("-= Error =-", form.getTitle());
		String text = ((StringItem) form.get(0)).getText();
		assertTrue(text.contains("Map.paint()"));
		assertTrue(text.contains("java.lang.Exception: broken"));
		assertTrue(text.matches("(?s).*Available memory: \\n  \\d+\\n.*"));

		Harness.command("Ok");
		assertNotSame(Harness.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
