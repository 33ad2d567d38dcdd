package unnamed;

import app.GameMIDlet;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the game once per test JVM in MicroEmulator's headless device and lets a test drive its
 * frames itself: the canvas's own repaint loop is stopped.
 */
public final class Harness {

	// Emulator key codes of the game keys.
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	public static GameMIDlet midlet;
	public static GameCanvas game;
	public static Graphics g;

	public static synchronized GameCanvas boot() throws Exception {
		if (game == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.GameMIDlet"});
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
			game = midlet.mCanvas;
			game.stop();
			game.thread.join();
			g = Image.createImage(176, 220).getGraphics();
		}
		return game;
	}

	/** Paints one frame, after the given pause so that animations advance. */
	public static void frame(long sleepMillis) throws InterruptedException {
		if (sleepMillis > 0) {
			Thread.sleep(sleepMillis);
		}
		game.paint(g);
	}

	/** Paints frames for about the given time. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frame(20);
		}
	}

	/** Presses a key, paints the frame that reads it, releases it and paints once more. */
	public static void key(int code) throws InterruptedException {
		game.keyPressed(code);
		frame(0);
		game.keyReleased(code);
		frame(0);
	}

	/** Brings the main menu to its idle state from wherever it stands in loading or sliding. */
	public static void menuIdle() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (game.menuScreen.state != 3 && System.currentTimeMillis() < end) {
			frame(20);
		}
	}

	/** Waits up to two seconds until the display shows the canvas, or with false another screen. */
	public static Displayable current(boolean canvas) throws Exception {
		Display display = Display.getDisplay(midlet);
		for (int i = 0; i < 200 && (display.getCurrent() == game) != canvas; i++) {
			Thread.sleep(10);
		}
		return display.getCurrent();
	}

	/** Presses the soft key of the current screen's command with that label. */
	public static void command(String label) throws Exception {
		Displayable d = Display.getDisplay(midlet).getCurrent();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector v = (Vector) commands.invoke(d);
		for (int i = 0; i < v.size(); i++) {
			if (((Command) v.elementAt(i)).getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction((Command) v.elementAt(i), d);
			}
		}
	}
}
