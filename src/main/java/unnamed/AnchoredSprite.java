package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A Sprite cut into frameWidth by frameHeight frames, plus an offset that this class stores but never applies.
 */
public final class AnchoredSprite
{
    public AnchoredSprite(String name, int frameWidth, int frameHeight, int x, int y)
            throws IOException
    {
        offsetX = x;
        offsetY = y;
        sprite = new Sprite(Image.createImage(name), frameWidth, frameHeight);
    }

    public Sprite sprite;
    public int offsetX;
    public int offsetY;
}
