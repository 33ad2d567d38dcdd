/*
 * Holds the eight unit cells of one side and passes draw, reset and update calls to every cell
 * that is not null, since a null cell is empty. Cells 0 to 3 form one column and 4 to 7 another,
 * drawn 40 pixels apart in both directions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Игровое поле
public final class Board 
{
	// Ячейки поля - боевые единицы
	public Level cells[];
	
	// При true столбцы поля меняются местами
	public boolean mirrored;
	
	
	public Board() 
	{
		// Создание боевых единиц
		cells = new Level[8];

		for (int i = 0; i < 8; i++) {
			cells[i] = new Level();
		}
	}
	
	
	// Отрисовка поля
	public final void drawBoard(Graphics g, int offsetX, int offsetY)
	{
		// mirrored swaps which column is on the left, so unmirrored cell 2 draws at offsetX,
		// offsetY + 80 and mirrored at offsetX + 40.
		if(mirrored) {
			for(int i = 0; i < 4; i++) {
				if(cells[i] != null) {
					cells[i].render(g, offsetX + 40, offsetY + i * 40);
				}
			}
			
			for(int i = 4; i < 8; i++) {
				if(cells[i] != null) {
					cells[i].render(g, offsetX, offsetY + (i - 4) * 40);
				}
			}
		}
		else {
			for(int i = 0; i < 4; i++) {
				if(cells[i] != null) {
					cells[i].render(g, offsetX, offsetY + i * 40);
				}
			}
		
			for(int i = 4; i < 8; i++) {
				if(cells[i] != null) {
					cells[i].render(g, offsetX + 40, offsetY + (i - 4) * 40);
				}
			}
		}	
	}
	
	
	// Сброс
	public final void reset()
	{
		for(int i = 0; i < 8; i++) {
			if(cells[i] != null) {
				cells[i].reset();
			}
		}
	}
	
	
	// Обновление содержимого поля
	public final void tick(long millis)
	{
		for(int i = 0; i < 8; i++) {
			if(cells[i] != null) {
				cells[i].update(millis);
			}
		}	
	}
}
