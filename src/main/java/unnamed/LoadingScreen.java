/*
 * Draws one frame of a loading screen (black background, a centred logo, a line of bitmap-font
 * text and a progress bar) and paces a caller through numbered loading steps. start loads the font
 * and logo and must run before drawProgress, which draws the logo. For each step the caller keeps
 * calling drawProgress with that step's number until it returns true, then calls nextStep. reset
 * rewinds to step 0 without reloading the images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen
{
	
	public LoadingScreen()
	{
        barY = 100;
        barWidth = 120;
        barHeight = 6;
        font = null;
        step = 0;
        drawn = false;
        done = false;
    }
	
	
	public final void start() 
		throws IOException
	{
        step = 0;
        drawn = false;
        done = false;
        font = new BitmapFont();
        font.loadImage("fonts/font_loader.png", 8, 12);
        logo = Image.createImage("/menu/loading_logo.png");
    }


	public final void reset()
    {
        step = 0;
        drawn = false;
        done = false;
    }


	/**
	 * Ignored until drawProgress has reported the current step as done, so an early call cannot
	 * skip a step.
	 */
	public final void nextStep()
    {
        if(done)
        {
            step++;
            drawn = false;
            done = false;
        }
    }


	// Reports true only on the second draw of the current step, so the frame is shown before loading continues.
	public final boolean drawProgress(int step, String text, int percent, Graphics g)
    {
        if(step != this.step)
            return false;
        if(done)
            return false;
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        // The logo is centred and its bottom sits 3 pixels above the bar.
        g.drawImage(logo, g.getClipWidth() / 2, barY - 3, Graphics.HCENTER | Graphics.BOTTOM);
        if(font != null)
            font.drawText(g, text, (g.getClipWidth() - text.length() * font.w) / 2, barY + barHeight + 5);
        g.setColor(0xffffff);
        g.drawRect((g.getClipWidth() - barWidth) / 2, barY, barWidth, barHeight);
        g.setColor(0xff8040);
        // The fill sits inside the one-pixel outline: at 50 percent with width 120 it starts 1
        // pixel in and is 60 - 2 = 58 pixels wide.
        g.fillRect((g.getClipWidth() - barWidth) / 2 + 1, barY + 1, (percent * barWidth) / 100 - 2, barHeight - 2);
        if(drawn)
        {
            done = true;
            return true;
        } else
        {
            drawn = true;
            return false;
        }
    }


    public int barY;
    public int barWidth;
    public int barHeight;
    public Image logo;
    public BitmapFont font;
    public int step;
    public boolean drawn;
    public boolean done;
}
