package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Sprite cut into f_w by f_h frames, plus an offset that this class stores but never applies.
 */
public final class AnchoredSprite
{
    public AnchoredSprite(String name, int f_w, int f_h, int x, int y)
            throws IOException
    {
        offsetX = x;
        offsetY = y;
        sprite = new Sprite(Image.createImage(name), f_w, f_h);
    }

    public Sprite sprite;
    public int offsetX;
    public int offsetY;
}
