/*
 * Draws a string with a fixed-width bitmap font cut from one sheet image, so loadImage must run
 * before drawText to set the image and the cell size. For each character, drawText finds a sheet
 * cell (column, row) by trying up to three lookup tables in order: digits and space, then
 * punctuation, then Latin and Cyrillic letters. The three public flags switch those tables on or
 * off. Each later table is tried only while the column is still 0, and anything no enabled table
 * knows is drawn as cell (0,0). Each glyph is then copied to the target with a fixed advance of
 * one cell width.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**	BitmapFont - draws text <br>
 * from a glyph sheet image
 */
public final class BitmapFont {

    /**
     * Turning a table off makes its characters fall through to the later tables and end up as cell
     * (0,0); space lives in the digit table, so with useDigits false a space also draws cell
     * (0,0).
     */
    public boolean useLetters = true;   
    public boolean useSymbols = true;   
    public boolean useDigits = true;    
    
	/**
	 * Null until loadImage succeeds; drawText passes it to drawRegion, which throws
	 * NullPointerException for a null source image.
	 */
	public Image image;
	/**
	 * Cell width in pixels, used both to locate a glyph on the sheet and as the horizontal step
	 * between drawn characters.
	 */
	public int w;
	/**
	 * Cell height in pixels; only the sheet row offset uses it, since text is drawn on a single
	 * line.
	 */
	public int h;
	
	/**	Loads the glyph sheet by given <b>path</b>; <br>
	 * <b>w</b> and <b>h</b> are the size of one glyph
	 */
	public final void loadImage(String path, int w, int h) throws IOException {
		// The leading slash makes the path absolute from the resource root; createImage throws
		// IOException if it cannot be read, and then w and h keep their old values.
		image = Image.createImage("/" + path);
	    this.w = w;
	    this.h = h;
	}
	
	public final void drawText(Graphics graphics, String text, int x, int y) {
	    // glyph column and row in the sheet
	    int sx;
	    int sy;
	    
	    // One glyph per char at x + i * w; there is no kerning or wrapping, so a newline or any
	    // other unmapped char just draws cell (0,0) in its slot.
	    for (int i = 0; i < text.length(); i++) {
	        // Reset per character so the previous glyph's cell cannot leak; sx == 0 is the "not
	        // found yet" marker the later tables test.
	        sx = 0;
	        sy = 0;
	        if (useDigits) {
	            switch (text.charAt(i)) {
	                // '0' sits after '9' at column 11, while '1'..'9' occupy columns 2..10.
	                case '0' : sx = 11; sy = 0; break;
	                case '1' : sx = 2; sy = 0; break;
	                case '2' : sx = 3; sy = 0; break;
	                case '3' : sx = 4; sy = 0; break;
	                case '4' : sx = 5; sy = 0; break;
	                case '5' : sx = 6; sy = 0; break;
	                case '6' : sx = 7; sy = 0; break;
	                case '7' : sx = 8; sy = 0; break;
	                case '8' : sx = 9; sy = 0; break;
	                case '9' : sx = 10; sy = 0; break;
                    // Space takes column 1, leaving cell (0,0) as the fallback glyph.
                    case ' ' : sx = 1; sy = 0; break;
                    default : sx = 0; sy = 0;
	            }
	        }
            if (useSymbols) {
                // Only tried when the digit table left sx at 0, i.e. the char was not a digit or
                // space.
                if (sx == 0) {
                    switch (text.charAt(i)) {
                        case '.' : sx = 12; sy = 0; break;
                        case ',' : sx = 13; sy = 0; break;
                        case ';' : sx = 14; sy = 0; break;
                        case ':' : sx = 15; sy = 0; break;
                        case '/' : sx = 16; sy = 0; break;
                        case '\\' : sx = 17; sy = 0; break;
                        case '!' : sx = 18; sy = 0; break;
                        case '?' : sx = 19; sy = 0; break;
                        case '=' : sx = 20; sy = 0; break;
                        case '+' : sx = 21; sy = 0; break;
                        case '-' : sx = 22; sy = 0; break;
                        case '(' : sx = 23; sy = 0; break;
                        case ')' : sx = 24; sy = 0; break;
                    }
                }
            }
            if (useLetters) {
                // Letters whose cell has column 0 ('A', 'a' and the two Cyrillic letters at column
                // 0) still resolve correctly, because this table is last and nothing tests sx
                // afterwards.
                if (sx == 0) {
		            switch (text.charAt(i)) {
		                // Worked example with w=8, h=12, drawText(g, "A1", 10, 5): 'A' misses the
		                // digit and symbol tables and gets (0,2), so the source rect starts at
		                // (0,24) and the glyph is drawn at x=10; '1' gets (2,0), so the source
		                // starts at (16,0) and it is drawn at x=18.
		                case 'A' : sx = 0; sy = 2; break;
		                case 'B' : sx = 1; sy = 2; break;
		                case 'C' : sx = 2; sy = 2; break;
		                case 'D' : sx = 3; sy = 2; break;
		                case 'E' : sx = 4; sy = 2; break;
		                case 'F' : sx = 5; sy = 2; break;
		                case 'G' : sx = 6; sy = 2; break;
		                case 'H' : sx = 7; sy = 2; break;
		                case 'I' : sx = 8; sy = 2; break;
		                case 'J' : sx = 9; sy = 2; break;
		                case 'K' : sx = 10; sy = 2; break;
		                case 'L' : sx = 11; sy = 2; break;
		                case 'M' : sx = 12; sy = 2; break;
		                case 'N' : sx = 13; sy = 2; break;
		                case 'O' : sx = 14; sy = 2; break;
		                case 'P' : sx = 15; sy = 2; break;
		                case 'Q' : sx = 16; sy = 2; break;
		                case 'R' : sx = 17; sy = 2; break;
		                case 'S' : sx = 18; sy = 2; break;
		                case 'T' : sx = 19; sy = 2; break;
		                case 'U' : sx = 20; sy = 2; break;
		                case 'V' : sx = 21; sy = 2; break;
		                case 'W' : sx = 22; sy = 2; break;
		                case 'X' : sx = 23; sy = 2; break;
		                case 'Y' : sx = 24; sy = 2; break;
		                case 'Z' : sx = 25; sy = 2; break;
		                // Lowercase Latin is row 1, above uppercase on row 2; both use columns
		                // 0..25 in alphabet order.
		                case 'a' : sx = 0; sy = 1; break;
		                case 'b' : sx = 1; sy = 1; break;
		                case 'c' : sx = 2; sy = 1; break;
		                case 'd' : sx = 3; sy = 1; break;
		                case 'e' : sx = 4; sy = 1; break;
		                case 'f' : sx = 5; sy = 1; break;
		                case 'g' : sx = 6; sy = 1; break;
		                case 'h' : sx = 7; sy = 1; break;
		                case 'i' : sx = 8; sy = 1; break;
		                case 'j' : sx = 9; sy = 1; break;
		                case 'k' : sx = 10; sy = 1; break;
		                case 'l' : sx = 11; sy = 1; break;
		                case 'm' : sx = 12; sy = 1; break;
		                case 'n' : sx = 13; sy = 1; break;
		                case 'o' : sx = 14; sy = 1; break;
		                case 'p' : sx = 15; sy = 1; break;
		                case 'q' : sx = 16; sy = 1; break;
		                case 'r' : sx = 17; sy = 1; break;
		                case 's' : sx = 18; sy = 1; break;
		                case 't' : sx = 19; sy = 1; break;
		                case 'u' : sx = 20; sy = 1; break;
		                case 'v' : sx = 21; sy = 1; break;
		                case 'w' : sx = 22; sy = 1; break;
		                case 'x' : sx = 23; sy = 1; break;
		                case 'y' : sx = 24; sy = 1; break;
		                case 'z' : sx = 25; sy = 1; break;
		                
                        // Uppercase Cyrillic starts on row 3 and runs on into row 4 once column 25
                        // is used.
                        case '\u0410' : sx = 0; sy = 3; break;
                        case '\u0411' : sx = 1; sy = 3; break;
                        case '\u0412' : sx = 2; sy = 3; break;
                        case '\u0413' : sx = 3; sy = 3; break;
                        case '\u0414' : sx = 4; sy = 3; break;
                        case '\u0415' : sx = 5; sy = 3; break;
                        case '\u0401' : sx = 6; sy = 3; break;
                        case '\u0416' : sx = 7; sy = 3; break;
                        case '\u0417' : sx = 8; sy = 3; break;
                        case '\u0418' : sx = 9; sy = 3; break;
                        case '\u0419' : sx = 10; sy = 3; break;
                        case '\u041A' : sx = 11; sy = 3; break;
                        case '\u041B' : sx = 12; sy = 3; break;
                        case '\u041C' : sx = 13; sy = 3; break;
                        case '\u041D' : sx = 14; sy = 3; break;
                        case '\u041E' : sx = 15; sy = 3; break;
                        case '\u041F' : sx = 16; sy = 3; break;
                        case '\u0420' : sx = 17; sy = 3; break;
                        case '\u0421' : sx = 18; sy = 3; break;
                        case '\u0422' : sx = 19; sy = 3; break;
                        case '\u0423' : sx = 20; sy = 3; break;
                        case '\u0424' : sx = 21; sy = 3; break;
                        case '\u0425' : sx = 22; sy = 3; break;
                        case '\u0426' : sx = 23; sy = 3; break;
                        case '\u0427' : sx = 24; sy = 3; break;
                        case '\u0428' : sx = 25; sy = 3; break;
                        // Row 3 holds 26 letters; the remaining seven uppercase letters take row
                        // 4, columns 0..6.
                        case '\u0429' : sx = 0; sy = 4; break;
                        case '\u042A' : sx = 1; sy = 4; break;
                        case '\u042B' : sx = 2; sy = 4; break;
                        case '\u042C' : sx = 3; sy = 4; break;
                        case '\u042D' : sx = 4; sy = 4; break;
                        case '\u042E' : sx = 5; sy = 4; break;
                        case '\u042F' : sx = 6; sy = 4; break;
                        
                        // Lowercase Cyrillic continues directly after the uppercase, from row 4
                        // column 7 through row 5 column 13.
                        case '\u0430' : sx = 7; sy = 4; break;
                        case '\u0431' : sx = 8; sy = 4; break;
                        case '\u0432' : sx = 9; sy = 4; break;
                        case '\u0433' : sx = 10; sy = 4; break;
                        case '\u0434' : sx = 11; sy = 4; break;
                        case '\u0435' : sx = 12; sy = 4; break;
                        case '\u0451' : sx = 13; sy = 4; break;
                        case '\u0436' : sx = 14; sy = 4; break;
                        case '\u0437' : sx = 15; sy = 4; break;
                        case '\u0438' : sx = 16; sy = 4; break;
                        case '\u0439' : sx = 17; sy = 4; break;
                        case '\u043A' : sx = 18; sy = 4; break;
                        case '\u043B' : sx = 19; sy = 4; break;
                        case '\u043C' : sx = 20; sy = 4; break;
                        case '\u043D' : sx = 21; sy = 4; break;
                        case '\u043E' : sx = 22; sy = 4; break;
                        case '\u043F' : sx = 23; sy = 4; break;
                        case '\u0440' : sx = 24; sy = 4; break;
                        case '\u0441' : sx = 25; sy = 4; break;
                        case '\u0442' : sx = 0; sy = 5; break;
                        case '\u0443' : sx = 1; sy = 5; break;
                        case '\u0444' : sx = 2; sy = 5; break;
                        case '\u0445' : sx = 3; sy = 5; break;
                        case '\u0446' : sx = 4; sy = 5; break;
                        case '\u0447' : sx = 5; sy = 5; break;
                        case '\u0448' : sx = 6; sy = 5; break;
                        case '\u0449' : sx = 7; sy = 5; break;
                        case '\u044A' : sx = 8; sy = 5; break;
                        case '\u044B' : sx = 9; sy = 5; break;
                        case '\u044C' : sx = 10; sy = 5; break;
                        case '\u044D' : sx = 11; sy = 5; break;
                        case '\u044E' : sx = 12; sy = 5; break;
                        case '\u044F' : sx = 13; sy = 5; break;
		                // Also overwrites sy, so any char unknown to this table resets to the
		                // fallback cell (0,0).
		                default : sx = 0; sy = 0;
		            }
		        }
            }
	        // The source rect is the cell at (sx * w, sy * h); the anchor TOP | LEFT makes (x + i
	        // * w, y) the glyph's top-left corner.
	        graphics.drawRegion(image, sx * w, sy * h, w, h, Sprite.TRANS_NONE, x + i * w, y, Graphics.TOP | Graphics.LEFT);
	    }
	}
}
