package unnamed;

import app.GameMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 
 * <p>
 * Main canvas of the game. It holds the screens, the player data and the
 * key handler, and repaints itself from its own thread.
 * </p>
 * 
 * <p>
 * Values of screen:
 * 1: main menu screen;
 * 2: battle screen;
 * 4: map screen, set by newGame().
 * </p>
 * 
 */

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Pointer to the MIDlet.
	 */
	public GameMIDlet midlet;

	// Main Menu screen.
	public MainMenu menuScreen = null;

	// Battle screen.
	public BattleScreen battleScreen = null;

	// World map screen, shown by newGame().
	public MapScreen mapScreen = null;

	// Created with the MIDlet; given the race when a new game starts.
	public InfoPanel infoPanel = null;

	// Turns key events into per-frame key states.
	public KeyHandler input = null;

	// Current screen; decides what paint() draws.
	public int screen = 1;

	// Set to true in stop(), which makes the main loop end.
	private volatile boolean stopped;

	// Set while the canvas is hidden; paint() then shows the pause text.
	public boolean paused = false;

	// Thread running the main loop.
	public Thread thread;

	// Time of the last frame to determine the elapsed millis.
	public long lastTime;

	// Time passed since last frame, used for animating out the
	// game element over time rather than frame count.
	public long frameDelta;

	// Player data.
	public PlayerState player;
	
	// Loading screen shared by the map, city and battle screens.
	public LoadingScreen loadingScreen;

	/**
	 * Sets up the screens, player data and key handler.
	 */
	public final void init(GameMIDlet midlet) throws IOException {
		this.midlet = midlet;

		// Set the full screen model.
		setFullScreenMode(true);

		// Create the screens.
		menuScreen = new MainMenu(this);

		battleScreen = new BattleScreen(this);

		mapScreen = new MapScreen(this);

		// Global player data model initiated.
		player = new PlayerState();

		loadingScreen = new LoadingScreen();
		loadingScreen.start();

		infoPanel = new InfoPanel(this.midlet);

		// Create the key handler.
		input = new KeyHandler(this);
		// GameMIDlet shows the canvas only after init returns, so paint and key events find input
		// and player set.
		input.init();

	} // end of init().

	/**
	 * Starts the thread running the main loop.
	 */
	public final void start() {
		// Cleared so that start after stop runs the loop again.
		stopped = false;
		// instantiate and start a new thread to control the game looping.
		thread = new Thread(this);
		thread.start();
	} // end of start().

	/**
	 * Sets the stopped flag; the main loop ends after the current iteration.
	 */
	public final void stop() {

		// Stop the main control thread to end the game.
		stopped = true;
		
	} 	// end of stop().

	/**
	 * Starts a new game with the starting resources and shows the map screen.
	 */
	public final void newGame() {

		// Release the menu's resources.
		menuScreen.release();

		// Starting values for the player.
		player.race = 3;

		infoPanel.loadAssets(player.race);
		player.minerals = 5000;
		player.gas = 1500;
		player.supply = 4;

		// Reset the frame timer.
		resetTimer();

		// The timer reset just before this keeps the first map frame from getting the time since
		// the last painted frame as its delta.
		mapScreen.reset();

		// The screen switches only after the map screen has been reset.
		screen = 4;

	}

	/**
	 * Draws the pause text while paused, otherwise the current screen.
	 * Also updates the key states and, when the player flag is set,
	 * shows the free memory.
	 * 
	 * @see Graphics
	 * 
	 */
	public final void paint(Graphics gc) {

		// While paused, only draw the pause text.
		if (paused) {
			gc.setColor(0x000000);
			gc.fillRect(0, 0, gc.getClipWidth(), gc.getClipHeight());

			gc.setColor(0xFF8040);
			gc.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			gc.drawString("Paused", getWidth() / 2, getHeight() / 2,
					Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		// Reached only when not paused; while paused neither lastTime nor the key states advance.
		long nowTime = System.currentTimeMillis();
		// Time passed since the last frame.
		frameDelta = nowTime - lastTime;

		// Restore the lastTime as being the latest.
		lastTime = nowTime;

		switch (screen) {

		// Main menu screen.
		case 1:
			if (menuScreen != null) {
				menuScreen.paint(gc, frameDelta);
			}
			break;

			// Battle screen.
		case 2:
			if (battleScreen != null) {
				battleScreen.paintState(gc, frameDelta);
			}
			break;

			// Map screen.
		case 4:
			if (mapScreen != null) {
				mapScreen.paint(gc, frameDelta);
			}
			break;
		}

		// Update the key states for the next frame.
		input.tick(frameDelta);
		// tick runs before commit, so commit copies states already moved from pressed to held and
		// from released to up.
		input.commit();

		// Show the free memory in red when the flag is set.
		if (player.showMemory) {
			gc.setColor(0xFF0000);
			// Collecting first keeps garbage out of the freeMemory figure; this runs every frame
			// while the flag is set.
			Runtime.getRuntime().gc();
			gc.drawString(Runtime.getRuntime().freeMemory() + "", getWidth(), 0,
					Graphics.TOP | Graphics.RIGHT);
		}
	}

	/**
	 * Resets the frame timer to the current time.
	 */
	public final void resetTimer() {
		lastTime = System.currentTimeMillis();
	}

	/** 
	 * Main loop: repaints every 30 milliseconds until stop() is called.
	 */
	public final void run() {
		lastTime = System.currentTimeMillis();

		while (!stopped) {
			// The loop asks for a paint about every 30 ms; paint itself measures the real gap as
			// frameDelta.
			repaint();

			try {
				Thread.sleep(30L);
			} catch (Throwable ex) {
				// A failed sleep is reported and the loop goes on.
				midlet.mErrorReporter.report("MainCanvas.run()",
						ex.toString());
			}
		}
	}

	/*** Input control areas ***/

	/**
	 * Called when a key is pressed. A key press while paused only resumes
	 * the game; otherwise it is passed to the key handler.
	 */
	public final void keyPressed(int keyCode) {

		// Resume the game.
		if (paused) {
			// The key press that resumes is dropped, but its release still reaches keyUp, so that
			// key gets a released state without a press. The timer is reset so that the first
			// frame does not get the whole pause as its delta.
			paused = false;
			resetTimer();
			return;
		}

		input.keyDown(keyCode);
	}

	/**
	 * Called when a key is released; passes the key code to the key handler.
	 */
	public final void keyReleased(int keyCode) {
		input.keyUp(keyCode);
	}

	/**
	 * Callback method called when the canvas is shown.
	 */
	public final void showNotify() {

	}

	/**
	 * Called when the canvas is hidden; pauses the game.
	 */
	public final void hideNotify() {

		// paint then draws only the pause text until a key press clears the flag.
		paused = true;
	}

	/**
	 * Quits the game: clears the display, destroys the MIDlet and notifies
	 * the system.
	 */

	public final void exit() {

		// Clear the current displayable.
		Display.getDisplay(midlet).setCurrent(null);

		// Destroy the MIDlet.
		midlet.destroyApp(true);

		// Notify the system that the MIDlet is destroyed.
		midlet.notifyDestroyed();
	}

}
