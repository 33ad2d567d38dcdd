/*
 * Checks that picking entry 5 on the idle main menu ends the midlet, so MicroEmulator no longer
 * reports it as current.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Harness.boot();
		Harness.menuIdle();
		assertSame(Harness.midlet, MIDletBridge.getCurrentMIDlet());
		Harness.key('5');
		Harness.menuIdle();
		Thread.sleep(200);
		assertNotSame(Harness.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
