/*
 * Lets the player edit their name in a TextBox that replaces the game canvas on screen. Ok stores
 * the text in the player and rebuilds the options menu items, while Cancel discards it. Both
 * commands go through hide, which shows the canvas again, unpauses it and clears the dialog's
 * references.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PlayerNameDialog implements CommandListener {
    
    private GameCanvas game;
    
    private Command okCommand = new Command("Ok", Command.OK, 1);
    
    private Command cancelCommand = new Command("Cancel",Command.CANCEL, 2);
    
    private TextBox nameBox;
   
    /*
     * Shows the name editor
     */
    public final void show(GameCanvas g) {
        game = g;
        // The maximum size is 20 chars; TextBox throws IllegalArgumentException if the current
        // name is longer.
        nameBox = new TextBox("Player name", game.player.playerName, 20, TextField.ANY);
        nameBox.addCommand(okCommand);
        nameBox.addCommand(cancelCommand);
        nameBox.setCommandListener(this);
        Display.getDisplay(game.midlet).setCurrent(nameBox);
    }
    
    
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            game.player.playerName = nameBox.getString();
            game.menuScreen.buildOptionsItems();
            hide();
            
        } else if (c == cancelCommand) {
            hide();
        }
    }
    
    private void hide() {
        // Runs before game is nulled below, because switching back to the canvas and unpausing it
        // both need that reference.
        Display.getDisplay(game.midlet).setCurrent(game);
        game.paused = false;
        game = null;
        nameBox.removeCommand(okCommand);
        nameBox.removeCommand(cancelCommand);
        okCommand = null;
        cancelCommand = null;
        nameBox.setCommandListener(null);
        nameBox = null;
        System.gc();
    }
}
