package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Key indices: 0 to 9 for the digits, 10 '*', 11 '#', 12 fire, 13 left, 14 right, 15 up, 16 down.
 * A frame is one tick followed by one commit.
 */
public final class KeyHandler {
  /**
   * Reference to the main canvas.
   */
  public GameCanvas canvas;

  /**
   * KeyState for the current key.   0 = up, 1 = pressed, 2 = released, 3 = held.
   */
  public int[] keyState;

  /**
   * KeyState seen for the current frame.
   */
  public int[] frameKeyState;

  /**
   * Key hold duration in milliseconds.   Used to calculate the autofire behaviour.
   */
  public long[] holdTimes;

  /**
   * Set to true for each key at the end of a frame; cleared by the first
   * event of the key in the next frame.
   */
  public boolean[] fresh;

  /**
   * Creates the key handler for the given canvas.
   *
   * @param canvas the canvas whose game actions are used.
   */
  public KeyHandler(GameCanvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Creates the arrays used to store key state data.
   */
  public final void init() {
    // Initialize the key value data arrays.
    keyState = new int[17];
    // init must run before any key event. fresh starts false, so events before the first commit
    // reach only keyState.
    frameKeyState = new int[17];
    holdTimes = new long[17];
    fresh = new boolean[17];
  }

  /**
   * Tells if a key was pressed in the current frame.
   * @param key int index of the key whose state is being queried.
   * @return true if the key was pressed.
   */
  public final boolean isPressed(int key) {
    // frameKeyState is 1 only when press() ran since the last commit, so a press and release inside
    // one frame still reads as pressed.
    return frameKeyState[key] == 1;
  }

  /**
   * Updates the key states and hold times for a new frame.
   * @param  delta time taken in milliseconds between frames.
   */
  public final void tick(long delta) {
    // For each key code.
    for (int i = 0; i < 17; i++) {
      // A released key becomes up.
      if (keyState[i] == 2) {
        // commit follows tick, so it copies only 0 or 3; states 1 and 2 last until the next tick.
        keyState[i] = 0;
      }
      // A pressed key becomes held.
      else if (keyState[i] == 1) {
        keyState[i] = 3;
      }

      // Increment the hold down time by the elapsed amount.
      holdTimes[i] += delta;
    } // End of for loop.
  } // End of tick method.

  /**
   * Copies the current key states for the next frame and marks all keys fresh.
   */
  public final void commit() {
    for (int i = 0; i < 17; i++) {
      // Set fresh key flag.
      fresh[i] = true;
      //  Set the previous key state.
      frameKeyState[i] = keyState[i];
    }
  }

  /**
   * Autofire: tells if a held key should repeat.
   *
   * @param key the corresponding control key.
   * @return boolean value indicating to repeat or not.
   */
  public final boolean isHeld(int key) {
    // Init the return value.
    boolean repeat = false;

    // Only a pressed or held key can repeat.
    if (keyState[key] == 1 || keyState[key] == 3) {
      // If the hold time is greater than 0.3 seconds, repeat every 0.1 seconds.
      if (holdTimes[key] > 300) {
        // Subtracting 100 instead of zeroing keeps the excess. At 330 ms this returns true and
        // leaves 230, so the next repeat needs 71 ms more. Each extra call in the same frame can
        // repeat again.
        holdTimes[key] -= 100;

        repeat = true;
      } // End of inner if.
    } // End of outter if.

    return repeat;
  } // End of isHeld method.

  /**
   * Called by the canvas "keyPressed" method.
   *
   * @param keyCode integer key code of the key pressed.
   */
  public final void keyDown(int keyCode) {
    switch (keyCode) {
      // Keypad key codes for numerics 0-9 and symbols "*" "#".
      case '0': press(0);
        break;
      case '1': press(1);
        break;
      case '2': press(2);
        break;
      case '3': press(3);
        break;
      case '4': press(4);
        break;
      case '5': press(5);
        break;
      case '6': press(6);
        break;
      case '7': press(7);
        break;
      case '8': press(8);
        break;
      case '9': press(9);
        break;
      case '*': press(10);
        break; 
      case '#': press(11);
        break;

        // Handle the gaming key.
      default:
        // Switch on the game action of the key.
        switch (canvas.getGameAction(keyCode)) {
          case Canvas.UP: press(15);
            break;
          case Canvas.DOWN: press(16);
            break;
          case Canvas.LEFT: press(13);
            break;
          case Canvas.RIGHT: press(14);
            break;
          case Canvas.FIRE: press(12);
            break;
          // Other game actions are ignored.
          default:
            break;
        } // End of the switch statement

      break;
    } // End of the process for KeyPressed
  }

  /**
   * Called by the canvas "keyReleased" method.
   *
   * @param keyCode int keycode returned from the canvas keyReleased event.
   */
  public final void keyUp(int keyCode) {
    switch (keyCode) {
      // Handle the key codes for numerics 0-9 and symbols "*" "#".
      case '0': release(0);
        break;
      case '1': release(1);
        break;
      case '2': release(2);
        break;
      case '3': release(3);
        break;
      case '4': release(4);
        break;
      case '5': release(5);
        break;
      case '6': release(6);
        break;
      case '7': release(7);
        break;
      case '8': release(8);
        break;
      case '9': release(9);
        break;
      case '*': release(10);
        break;
      case '#': release(11);
        break;

        // Handle the gaming key.
      default:
        // Switch on the game action of the key.
        switch (canvas.getGameAction(keyCode)) {
          case Canvas.UP: release(15);
            break;
          case Canvas.DOWN: release(16);
            break;
          case Canvas.LEFT: release(13);
            break;
          case Canvas.RIGHT: release(14);
            break;
          case Canvas.FIRE: release(12);
            break;
          default:
            break;
        } // End of the switch statement

      break;
    } // End of KeyReleased
  } // End of keyUp method


  /**
   * Records a key being pressed.
   * @param key int index of the key being pressed.
   */
  private void press(int key) {
    // If this key has had no event in the current frame.
    if (fresh[key]) {
      // Only the first event of a key in a frame sets frameKeyState, so a later release in that
      // frame does not clear the pressed state.
      frameKeyState[key] = 1;
      fresh[key] = false;
    }
   
    // Set the state of current key to pressed.
    keyState[key] = 1;
    
    // Reset the hold time of the key.
    holdTimes[key] = 0;
  } // End of press method.


  /**
   * Records a key being released.
   * 
   * @param key int index of the key being released.
   *
   */
  private void release(int key) {
    // If this key has had no event in the current frame.
    if (fresh[key]) {
      frameKeyState[key] = 2;
      fresh[key] = false;
    }

    // Set the state of the current key to released.
    keyState[key] = 2;
    
    // Reset the hold time of the key.
    holdTimes[key] = 0;
  } // End of release method.
}
