/*
 * Runs the main menu as a state machine that paint() advances once per frame, using the frame's
 * elapsed time delta. State 0 shows a loading text for one frame and state 1 loads images and
 * fonts and builds the main list. State 2 slides the logo and rows in, state 3 draws the rows and
 * reads keys, state 4 slides the other rows away and state 5 acts on the chosen row. The three
 * build methods refill the shared items vector in place, and the case values in state 5 match the
 * first constructor argument of the Settings they add. Every state change goes through setState.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu{	
	public GameCanvas canvas;
	public Image menuLineImage;
	public Image logoImage;
	public BitmapFont selectedFont;
	public BitmapFont normalFont;
	public Vector items;
	/**
	 * Milliseconds elapsed in the slide-in of state 2, summed from paint's delta and zeroed when
	 * the slide-in ends.
	 */
	public int animTime;
	/**
	 * Milliseconds elapsed in the slide-out of state 4, which is also the leftward shift of the
	 * rows that were not chosen.
	 */
	public int scrollOffset;
	// 0 loading text, 1 load resources, 2 slide in, 3 idle, 4 slide out, 5 run selected item
	public int state;
	/**
	 * True only until the first slide-in finishes; later slide-ins keep the logo fixed at y 16 and
	 * move only the rows.
	 */
	public boolean slideIn;
	/**
	 * Index into items of the highlighted row; the build methods do not reset it, so callers set
	 * it to 0 when the list changes size.
	 */
	public int selected;
	
	public MainMenu (GameCanvas canvas)
	{
		selected = 0;
		this.canvas = canvas;
		animTime=0;
		state = 0;
		slideIn = true;
		scrollOffset=0;
	}
	
	/**
	 * If an image or font fails to load, the error is reported and the item list is still built,
	 * so the menu goes on to state 2 either way.
	 */
	private void loadResources()
	{
		animTime=0;
		scrollOffset=0;
		
		try
		{
			logoImage = Image.createImage("/menu/logo.png");
			menuLineImage = Image.createImage("/menu/menuline.png");
			selectedFont = new BitmapFont();
			selectedFont.loadImage("fonts/font_menu_selected.png",8,12);
			normalFont = new BitmapFont();
			normalFont.loadImage("fonts/font_menu_normal.png",8,12);
		}
		catch (Throwable e)
		{
			canvas.midlet.mErrorReporter.report("Menu.Init()", e.toString ());
		}

		items = new Vector(); 
		buildMainItems ();
		selected = 0;
	}
	
	/**
	 * Drops the images, fonts and list and returns to state 0, so the next paint shows the loading
	 * text and reloads. Call only after state 1 has run, since the list is emptied before it is
	 * dropped.
	 */
	public final void release()
	{
		animTime=0;
		scrollOffset = 0;
		logoImage = null;
		menuLineImage = null;
		selectedFont = null;
		normalFont = null;
		items.removeAllElements ();
		items = null;
		state=0;
	}
	

	/**
	 * Each call clears the screen to black, then does the work of the current state; a state
	 * change set here takes effect on the next call.
	 */
	public final void paint(Graphics g, long delta)
	{
		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

		switch (state)
		{
			case 0:
			{
				g.setColor(0);
				g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				g.setColor(0xFF8040);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("Loading...", canvas.getWidth()/2,canvas.getHeight()/2, Graphics.HCENTER | Graphics.BOTTOM);
				setState(1);
			} break;
			
			case 1:
			{
				loadResources();
				setState(2);
			} break;
			
			case 2:
			{
				// The logo falls from y -40 at 200 px per second and stops at 16, which it reaches
				// at 280 ms.
				if (slideIn)
					g.drawImage(logoImage, 0, Math.min(-40+(animTime*200/1000), 16), Graphics.TOP|Graphics.LEFT);
				else
					g.drawImage(logoImage, 0, 16 , Graphics.TOP|Graphics.LEFT);
							
				// Row i starts 176 + 50*i px off the left edge and moves right at 1.5 px per ms
				// until x 0, so lower rows arrive later. At most five rows are drawn, at y 60 +
				// 25*i.
				for (int i=0;i<Math.min(items.size(), 5); i++)
					g.drawImage(menuLineImage, Math.min(-176-(i*50)+(animTime*1500/1000), 0), ((5+55)+(i*25)), Graphics.TOP|Graphics.LEFT);
					
				animTime += delta;
				
				// The slide-in ends once the logo and a row starting 426 px off would both be in
				// place. 426*1000/1500 gives 284 ms, later than the logo's 280 ms, so the
				// animation lasts 284 ms.
				if( ((-40+(animTime*200/1000)) >= 16) && ((-426+(animTime*1500/1000)) >= 0) )
				{
					animTime=0;
					slideIn = false;
					setState(3);
					break;
				}
			} break;
		
			case 3:
			{
				drawItems(g);
				
				// select key
				if (canvas.input.isPressed(12))
				{
					// Items that slide out go through state 4 first. The others (the option rows)
					// act at once in state 5.
					if (((Setting)items.elementAt(selected)).slidesOut)
						setState(4);
					else
						setState(5);
					break;
				}
				
				// previous item
				if (canvas.input.isPressed(15) || canvas.input.isHeld(15))
				{
					selected--;
					if (selected < 0)
					{
						selected = items.size()-1;
						break;
					}
				}
				// next item
				else if (canvas.input.isPressed(16) || canvas.input.isHeld(16))
				{
					selected++;

					if (selected >= items.size())
					{
						selected = 0;
						break;
					}
				}
				else
				{
					// number keys pick the item with that index
					for (int i=0;i<10;i++)
					{
						if (canvas.input.isPressed(i))
						{
							selectItem(i);
							break;
						}
					}
				}
			} break;
			
			case 4:
			{
				g.drawImage(logoImage, 0, 16, Graphics.TOP|Graphics.LEFT);

				for (int i=0;i<Math.min(items.size(), 5);i++)
				{	
					if (i!=selected)
					{
						// Other lines slide left one px per ms and stop at -176, while the chosen
						// line stays at 0.
						g.drawImage(menuLineImage, Math.max(-scrollOffset,-176), ((5+55)+(i*25)), Graphics.TOP|Graphics.LEFT);
					}
					else
						g.drawImage(menuLineImage, 0, ((5+55)+(selected*25)), Graphics.TOP|Graphics.LEFT);
				}
		
				// Only the chosen row gets its number and label drawn while the rest slide away.
				selectedFont.drawText(g, ""+((Setting)items.elementAt(selected)).index, 30, ((5+55)+(selected*25)+7));
				selectedFont.drawText(g, ((Setting)items.elementAt(selected)).label, 50, ((5+55)+(selected*25)+7));
				
				scrollOffset+= delta;
				
				// After 300 ms the other rows have stopped at -176 and the chosen action runs.
				if (scrollOffset >= 300)
				{
					scrollOffset = 0;
					setState(5);
				}
			} break;
			
			case 5:
			{
				// Switches on the chosen item's value, not its row position. Cases that bring up a
				// new list reset selected and replay the slide-in through state 2.
				switch (((Setting)items.elementAt(selected)).value)
				{
					case 1: // single player
					{
						buildGameItems();
						selected=0;
						setState(2);
						g.drawImage(logoImage, 0, 16, Graphics.TOP|Graphics.LEFT);
					} break;
					
					case 3: // options
					{
						buildOptionsItems();
						selected=0;
						setState(2);
						g.drawImage(logoImage, 0, 16 , Graphics.TOP|Graphics.LEFT);
					} break;
					
					case 5: // exit
					{
						canvas.exit ();
					} break;
					
					case 6: // player name
					{
						new PlayerNameDialog().show(canvas);
						setState(3);
					} break;
					
					case 7: // difficulty
					{
						// Cycles the difficulty through 1 to 5. For example, 3 gives 4 and 5 gives
						// 0+1 = 1.
						canvas.player.difficulty = (((canvas.player.difficulty%5)+1));
						// Rebuilding the list puts the new value into the label. drawItems fills
						// this frame at once, because paint has already cleared the screen.
						buildOptionsItems();
						setState(3);
						drawItems(g);
					} break;
					
					case 10: // show memory
					{
						canvas.player.showMemory = !canvas.player.showMemory;
						buildOptionsItems();
						setState(3);
						drawItems(g);
					} break;
					
					case 8: // back from options
					{
						buildMainItems();
						selected = 0;
						setState(2);
						g.drawImage(logoImage, 0, 16, Graphics.TOP|Graphics.LEFT);
					} break;
					
					case 9: // language
					{
						// Any value other than 1 becomes 1. Language 2 selects the Russian labels in
						// the build methods.
						if (canvas.player.language == 1)
							canvas.player.language = 2;
						else
							canvas.player.language = 1;

						buildOptionsItems();
						setState(3);
						drawItems(g);
					} break;
					
					case 20: // map
					{
						setState(2);
						canvas.newGame ();
					} break;
					
					case 21: // battle
					{
						setState(2);
						// The menu screen's resources are freed and its state goes back to 0
						// before the battle assets load and the battle is set up.
						canvas.menuScreen.release();
						canvas.player.race = 3;
						canvas.infoPanel.loadAssets(canvas.player.race);
						canvas.resetTimer();
						canvas.battleScreen.initBattle();
						canvas.screen = 2;
					} break;
					
					case 22: // back from game menu
					{
						buildMainItems();
						selected = 0;
						setState(2);
						g.drawImage(logoImage, 0, 16, Graphics.TOP|Graphics.LEFT);
					} break;
					
					// Values with no case draw a centered notice and replay the slide-in.
					default:
					{
						g.setColor(0);
						g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
						g.setColor(0xFF8040);
						g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						g.drawString("NOT DONE...", canvas.getWidth()/2,canvas.getHeight()/2, Graphics.HCENTER | Graphics.BOTTOM);	
						setState(2);
					} break;
				}
				break;
			}
		}

	}
	
	/**
	 * Draws the logo and up to five rows. Each row's number uses the selected font, and its label
	 * uses the selected or normal font depending on whether the row is highlighted.
	 */
	private void drawItems (Graphics g)
	{
		g.drawImage(logoImage, 0, 16, Graphics.TOP|Graphics.LEFT);
		
		for (int i=0;i<Math.min(items.size(), 5);i++)
		{	
			g.drawImage(menuLineImage, 0, ((5+55)+(i*25)), Graphics.TOP|Graphics.LEFT);
			selectedFont.drawText(g, ""+((Setting)items.elementAt(i)).index, 30, ((5+55)+(i*25)+7));
			
			if (selected == i)
				selectedFont.drawText(g, ((Setting)items.elementAt(i)).label, 50, ((5+55)+(i*25)+7));
			else
				normalFont.drawText(g, ((Setting)items.elementAt(i)).label, 50, ((5+55)+(i*25)+7));
		}
	}
	
	/**
	 * Looks for a number key among the indexes of the first five rows. On a match it selects that
	 * row and starts it just as the select key would; a key with no matching row does nothing.
	 */
	private void selectItem (int item)
	{
		for (int i=0;i<Math.min(items.size(), 5); i++)
		{
			if (((Setting)items.elementAt(i)).index == item)
			{
				selected = i;
				if (((Setting)items.elementAt(selected)).slidesOut)
					setState(4);
				else
					setState(5);
				break;
			}
		}
	}
	
	/**
	 * Calls canvas.resetTimer() on each change, before the new state's first frame.
	 */
	private void setState (int newState)
	{
		canvas.resetTimer();
		state = newState;
	}
	
	/**
	 * Builds the top-level list in the language set on the player, and items must already exist.
	 * Every row slides out when chosen.
	 */
	private void buildMainItems ()
	{
		items.removeAllElements();
		if (canvas.player.language == 2)
		{
			items.addElement (new Setting(1,1,"Одиночная игра",true));
			items.addElement (new Setting(2,2,"Сетевая игра",true));
			items.addElement (new Setting(3,3,"Опции",true));
			items.addElement (new Setting(4,4,"Об игре",true));
			items.addElement (new Setting(5,5,"Выход",true));
		}
		else
		{
			items.addElement (new Setting(1,1,"Start new game",true));
			items.addElement (new Setting(2,2,"Multiplayer",true));
			items.addElement (new Setting(3,3,"Options",true));
			items.addElement (new Setting(4,4,"About",true));
			items.addElement (new Setting(5,5,"Exit",true));
		}
	}
	
	/**
	 * The option labels embed the current player values, so this is called again after each
	 * change. Only Back slides out; the others act in place and return to state 3.
	 */
	public final void buildOptionsItems ()
	{
		items.removeAllElements();
		if (canvas.player.language == 2)
		{
			items.addElement (new Setting(6,1,"Имя "+canvas.player.playerName,false));
			items.addElement (new Setting(7,2,"Сложность "+canvas.player.difficulty,false));
			items.addElement (new Setting(9,3,"Язык(Language)",false));
			items.addElement (new Setting(10,4,"Показ памяти "+canvas.player.showMemory,false));
			items.addElement (new Setting(8,5,"Назад",true));
		}
		else
		{
			items.addElement (new Setting(6,1,"Name "+canvas.player.playerName,false));
			items.addElement (new Setting(7,2,"Difficulty "+canvas.player.difficulty,false));
			items.addElement (new Setting(9,3,"Language",false));
			items.addElement (new Setting(10,4,"Show mem "+canvas.player.showMemory,false));
			items.addElement (new Setting(8,5,"Back",true));
		}
	}
	
	/**
	 * Lists the game choices; all three slide out when chosen.
	 */
	private void buildGameItems ()
	{
		items.removeAllElements();
		if (canvas.player.language == 2)
		{
			items.addElement (new Setting(20,1,"Карта",true));
			items.addElement (new Setting(21,2,"Бой",true));
			items.addElement (new Setting(22,3,"Назад",true));
		}
		else
		{
			items.addElement (new Setting(20,1,"Map",true));
			items.addElement (new Setting(21,2,"Battle",true));
			items.addElement (new Setting(22,3,"Back",true));
		}
	}
}
