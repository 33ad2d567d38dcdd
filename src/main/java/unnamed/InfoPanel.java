/*
 * Shows three lines of text over a race-specific background at the bottom of the screen.
 * loadAssets must run before drawPanel shows anything: it creates the three bitmap fonts and the
 * image, and it reports any failure through the midlet's error reporter instead of throwing.
 * drawPanel draws only when all four assets exist, so a race other than 1, 2 or 3 leaves the panel
 * blank.
 */
package unnamed;

import app.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Информационное табло
public final class InfoPanel {

	// Шрифты трёх строк
	public BitmapFont fontTop, fontMiddle, fontBottom;
	public Image raceImage;
	public  String line1, line2, line3;

	public GameMIDlet midlet;
	
	
	public InfoPanel(GameMIDlet m)
	{
		midlet = m;
		
		fontTop = null;
		fontMiddle = null;
		fontBottom = null;
		
		raceImage = null;	
	}
	
	
	// Загрузка ресурсов панели
	public final void loadAssets(int race)
	{
		try 
		{
			fontTop = new BitmapFont();
			fontTop.useLetters = false;
			fontTop.loadImage("fonts/font_panel_1.png", 8, 12);
			
			fontMiddle = new BitmapFont();
			fontMiddle.useLetters = false;
			fontMiddle.loadImage("fonts/font_panel_2.png", 8, 12);
					
			fontBottom = new BitmapFont();
			fontBottom.useLetters = false;
			fontBottom.loadImage("fonts/font_panel_3.png", 8, 12);
			
			// Изображение
			switch(race) {
				case 1:
					raceImage = Image.createImage("/menu/panel_zerg.png");
					break;
				case 2:
					raceImage = Image.createImage("/menu/panel_protoss.png");
					break;
				case 3:
					raceImage = Image.createImage("/menu/panel_terran.png");
					break;
				default:
					break;
			}
		}
		catch(Throwable t)
		{
			midlet.mErrorReporter.report("Panel.Init()", t.toString());
		}
	}
	
	
	// Отрисовка панели
	public final void drawPanel(Graphics g)
	{
		// The lines sit 12 pixels apart at y 167, 179 and 191, matching the 12-pixel font height,
		// over the image drawn at y 160.
		if(fontTop != null && fontMiddle != null && fontBottom != null && raceImage != null) {
			g.drawImage(raceImage, 0, 160, Graphics.TOP | Graphics.LEFT);
			
			if(line1 != null && line1 != "") {
				fontTop.drawText(g, line1, 5, 167);
			}
			
			if(line2 != null && line2 != "") {
				fontMiddle.drawText(g, line2, 5, 179);
			}
			
			if(line3 != null && line3 != "") {
				fontBottom.drawText(g, line3, 5, 191);
			}
		}
	}

}
