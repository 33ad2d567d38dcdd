/*
 * Shows a fatal-error form that names where the game failed, the reason, and the free heap. Before
 * that it stops the game canvas and takes it out of full-screen mode. Pressing Ok ends the MIDlet.
 */
package unnamed;

import app.GameMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ErrorDialog implements CommandListener {

    private GameMIDlet midlet;
    
    private Form errorForm;
    
    private Command okCommand;
    
    /*
     * Construction
     */
    public ErrorDialog(GameMIDlet m) { 
        midlet = m;
        // Create the command of the error form.
        okCommand = new Command("Ok", Command.OK, 1);
    }
    
    public final void report(String context, String errorStr) {
        if (midlet != null && midlet.mCanvas != null) {
            midlet.mCanvas.stop();
            midlet.mCanvas.setFullScreenMode(false);
        }
        // Collecting first makes the reported free memory reflect unreachable objects; System.gc
        // is only a request.
        System.gc();
        errorForm = new Form("-= Error =-");
        errorForm.append(	"Game failed in: \n" + context + "\n" +
                            "Reason: \n" + errorStr + "\n" +
                            "Available memory: \n  " + Runtime.getRuntime().freeMemory() + "\n" +
                            "Now Game will exit.");
        errorForm.addCommand(okCommand);
        errorForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(errorForm);
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            Display.getDisplay(midlet).setCurrent(null);
            // notifyDestroyed does not call destroyApp, so cleanup is run explicitly before
            // telling the platform the MIDlet is done.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
