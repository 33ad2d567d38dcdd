/*
 * A MIDP Sprite that draws one unit inside a 40-pixel cell, shifted by per-sprite offsets, and
 * stores the frame delay that callers use to time animations. When flipped, the horizontal offset
 * is measured from the cell's right edge, so offsetX 4 and width 30 place the frame at x + 6.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class UnitSprite extends Sprite {

	public int width;
	public int offsetX;
	public int offsetY;
	public int frameDelay;
	
	
	public UnitSprite(String fileName, int w, int h, int offsetX, int offsetY, int delay) throws IOException {
		super(Image.createImage(fileName), w, h);
		width = w;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		frameDelay = delay;
	}
	
	
	public final void drawFlipped(Graphics g, int x, int y, boolean flipped) {
		if(flipped) { 
			setTransform(TRANS_MIRROR);
			setPosition(x + (40 - offsetX - width), y + offsetY);
		}
		else {
			setTransform(TRANS_NONE);
			setPosition(x + offsetX, y + offsetY);
		}
		paint(g);
	}

}
