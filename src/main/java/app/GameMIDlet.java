/*
 * Starts the game once: startApp builds the canvas, initializes it, shows it and starts its
 * repaint loop, sending any failure to the error dialog, while destroyApp stops that loop.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ErrorDialog;
import unnamed.GameCanvas;

public class GameMIDlet
    extends MIDlet {
  public GameCanvas mCanvas;
  public ErrorDialog mErrorReporter;

  public void startApp() {
    // Called again on resume after pauseApp: the canvas and its loop are still running.
    if (mCanvas != null) {
      return;
    }
    // Created before the try so that the catch block can report failures from any later step.
    mErrorReporter = new ErrorDialog(this);
    try {
      mCanvas = new GameCanvas();
      mCanvas.init(this);
      Display.getDisplay(this).setCurrent(mCanvas);
      mCanvas.start();
    } catch (Throwable ex) {
      mErrorReporter.report("GameMIDlet.startApp()", ex.toString());
    }
  }

  public void pauseApp() {

  }

  public void destroyApp(boolean unconditional) {
    if (mCanvas != null) {
      mCanvas.stop();
    }
  }
}
