/*
 * Holds per-unit animation state and a lazily filled table of animation clips indexed by unit type
 * and state. addUnit records a unit and returns its position in the list, which setState, advance
 * and draw take as the unit handle. Those three index the table row for the unit's type directly,
 * so loadAnimation must already have run for that type. advance accumulates elapsed time and draw
 * turns that time into a frame number. When a non-idle clip has played all its frames, the unit
 * drops back to state 0; clear releases the table and empties the unit list.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class UnitManager
{

    public UnitManager()
    {
        // Sixteen unit-type rows. Each row stays null until loadAnimation first touches that type,
        // and then holds six state slots.
        animations = new UnitAnimation[16][];
        units = new Vector();
    }
    
	
    /**
     * Every unit begins in state 0 with no elapsed time. The returned index is the unit's handle:
     * the third unit added gets 2. Handles stay valid because units are only appended here and are
     * removed only all at once by clear. The type is not checked against the table here; it must
     * be 0 to 15 when later used as a row index.
     */
    public final int addUnit(int type) throws IOException
    {
        TimeSample sample = new TimeSample();
    	
        sample.type = type;
        sample.state = 0;
        sample.timeMillis = 0L;
        units.addElement(sample);
        
        return units.size() - 1;
    }
    
	
    public final void loadAnimation(int index, int anim_index) 
    		throws IOException
    {
        // Negative types are ignored. Otherwise the type must be 0 to 15 and the state 0 to 5, the
        // bounds of the two arrays.
        if (index < 0)
        	return;
    	
    	// The row is created on first use of a type even when no clip ends up matching, so later
    	// calls see a row of six empty slots rather than null.
    	if(animations[index] == null)
        {
            animations[index] = new UnitAnimation[6];
            for(int i = 0; i < 6; i++)
                animations[index][i] = null;
            
        }
        
        // An already-loaded slot is kept as is, so repeated calls for the same type and state do
        // not build a new sprite or load its image again.
        if(animations[index][anim_index] != null)
            return;
        
        // Each case fills only the states it has an image for: always 0, usually 1, often 5, and 4
        // only for type 8. Any other pair reaches the break and leaves its slot null, which
        // setState answers by using state 0. Type 15 has no case, so its row stays empty.
        switch(index)
        {
        case 0:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/zerg/unit_zergling_I.png", 48, 29, -13, 3, 100);
                // Every clip loaded here starts at frame 0 of its own image, so in draw the frame
                // number is just elapsed time divided by the sprite's frame delay.
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/zerg/unit_zergling_A.png", 48, 29, -13, 3, 100);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 4;
                return;
            }
            break;
        
        case 1:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/protoss/unit_zealot_I.png", 38, 32, 0, 4, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/protoss/unit_zealot_A.png", 38, 32, 0, 4, 100);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 5;
                return;
            }
        	
            if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                // This state's frames are 54 by 73 with different offsets, while states 0 and 1 of
                // this type use 38 by 32. Each state gets its own UnitSprite, so sizes need not
                // match.
                animations[index][5].sprite = new UnitSprite("/units/protoss/unit_zealot_D.png", 54, 73, -10, -40, 150);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 4;
                return;
            }
            break;
        
            
        case 2:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/protoss/unit_dark_I.png", 48, 54, -4, -15, 130);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/protoss/unit_dark_A.png", 48, 54, -4, -15, 130);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 5;
                return;
            }
            break;
        	
        case 3:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/protoss/unit_templar_I.png", 40, 40, -5, -3, 160);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
            if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/protoss/unit_templar_A.png", 40, 40, -5, -3, 160);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 4;
                return;
            }
            
            if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                animations[index][5].sprite = new UnitSprite("/units/protoss/unit_templar_D.png", 40, 40, -5, -3, 160);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 3;
                return;
            }
            break;
            
        case 4:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/protoss/unit_dragoon_I.png", 74, 73, -18, -20, 160);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
            if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/protoss/unit_dragoon_A.png", 74, 73, -18, -20, 160);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 3;
                return;
            }
        	
            if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                animations[index][5].sprite = new UnitSprite("/units/protoss/unit_dragoon_D.png", 74, 73, -18, -20, 160);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 4;
                return;
            }
            break;
        
            
        case 5:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/protoss/unit_observer_I.png", 34, 25, 2, 5, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
            break;
            
        case 6:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_marine_I.png", 21, 24, 8, 10, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
            if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_marine_A.png", 27, 27, 2, 8, 150);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 3;
                return;
            }
        	
        	if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                animations[index][5].sprite = new UnitSprite("/units/terran/unit_marine_D.png", 57, 36, -6, 4, 150);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 5;
                return;
            }
            break;
        
            
        case 7:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_medic_I.png", 18, 25, 9, 10, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
            if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                // State 1 of type 7 loads the _H image rather than an _A one. The slot index, not
                // the file name, decides when a clip plays.
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_medic_H.png", 19, 26, 8, 9, 150);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 4;
                return;
            }
            
            if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                animations[index][5].sprite = new UnitSprite("/units/terran/unit_medic_D.png", 46, 43, -4, 2, 150);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 5;
                return;
            }
            break;
        
           
        case 8:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_tank_I.png", 40, 30, 0, 6, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_tank_A.png", 42, 30, -2, 6, 400);
                animations[index][1].firstFrame = 0;
                // With a frameCount of 1, advance ends this state as soon as the elapsed time
                // reaches one frame delay.
                animations[index][1].frameCount = 1;
                return;
            }
            
            // Type 8 is the only type that fills state 4.
            if(anim_index == 4)
            {
                animations[index][4] = new UnitAnimation();
                animations[index][4].sprite = new UnitSprite("/units/terran/unit_tank_siege.png", 41, 40, 0, -2, 150);
                animations[index][4].firstFrame = 0;
                animations[index][4].frameCount = 6;
                return;
            }
        	
            if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                animations[index][5].sprite = new UnitSprite("/units/terran/unit_tank_D.png", 43, 32, -1, 8, 300);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 4;
                return;
            }
            break;
            
        case 9:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_vulture_I.png", 40, 19, -2, 10, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
            break;
            
        case 10:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_scv_I.png", 35, 36, 3, 2, 100);
                animations[index][0].firstFrame =  0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_scv_A.png", 35, 36, 3, 2, 150);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 2;
                return;
            }
            break;
            
        case 11:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_ghost_I.png", 19, 25, 7, 7, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_ghost_A.png", 30, 24, -3, 8, 150);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 3;
                return;
            }
        	
        	if(anim_index == 5)
            {
                animations[index][5] = new UnitAnimation();
                animations[index][5].sprite = new UnitSprite("/units/terran/unit_ghost_D.png", 51, 39, -5, 0, 150);
                animations[index][5].firstFrame = 0;
                animations[index][5].frameCount = 5;
                return;
            }
            break;
            
        case 12:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_firebat_I.png", 19, 29, 11, 5, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_firebat_A.png", 22, 29, 6, 5, 250);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 2;
                return;
            }
            break;
            
        case 13:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_goliath_I.png", 32, 40, 3, -2, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
        	
        	if(anim_index == 1)
            {
                animations[index][1] = new UnitAnimation();
                animations[index][1].sprite = new UnitSprite("/units/terran/unit_goliath_A.png", 37, 42, -3, -4, 300);
                animations[index][1].firstFrame = 0;
                animations[index][1].frameCount = 1;
                return;
            }
            break;
            
        case 14:
        	if(anim_index == 0)
            {
                animations[index][0] = new UnitAnimation();
                animations[index][0].sprite = new UnitSprite("/units/terran/unit_vessel_I.png", 40, 29, 0, 5, 100);
                animations[index][0].firstFrame = 0;
                animations[index][0].frameCount = 1;
                return;
            }
            break;
        }
    }


	public final void clear()
	{
        // Each sprite reference and slot is set to null before the table itself is dropped, so the
        // manager keeps no sprites afterwards.
        for(int i = 0; i < 16; i++)
            if(animations[i] != null)
            {
                for(int j = 0; j < 6; j++)
                    if(animations[i][j] != null)
                    {
                        animations[i][j].sprite = null;
                        animations[i][j] = null;
                    }

            }
        animations = null;
        
        // With the list empty, every earlier handle fails the size check in setState, advance and
        // draw, so those calls do nothing.
        units.removeAllElements();
    }
	
	
	// Falls back to state 0 when the unit type has no animation for the requested state.
	public final void setState(int unit, int state)
    {
        // Out-of-range handles are ignored. Time restarts at 0 even when the state does not
        // change, so calling this again replays the clip from its first frame. The state must be 0
        // to 5, and the row for the unit's type must already exist.
        TimeSample sample;
        if(unit >= 0 && units.size() > unit)
        {
            sample = (TimeSample)units.elementAt(unit);
            if(animations[sample.type][state] == null)
                sample.state = 0;
            else
                sample.state = state;
            // Resetting the time here is what makes advance and draw start the new clip at its
            // first frame.
            sample.timeMillis = 0L;
        }
    }
    
	
	// Returns to state 0 once the current animation has played all its frames.
	public final void advance(int unit, long delta)
    {
        TimeSample sample;
        
        if(unit >= 0 && units.size() > unit)
        {
            sample = (TimeSample)units.elementAt(unit);
            // Idle units never accumulate time, so draw always shows frame firstFrame of the idle
            // clip. This also keeps an idle unit from being reset over and over.
            if(sample.state == 0)
                return;
            sample.timeMillis += delta;
            // Within this class, a non-zero state is stored only by setState and only when its
            // slot is filled. Loaded slots are emptied only by clear, so this entry is present for
            // any state that gets this far.
            UnitAnimation anim = animations[sample.type][sample.state];
            // The clip ends once the elapsed time covers frameCount whole frames. With a frame
            // delay of 150 and 5 frames, 700 ms gives 4 and keeps playing, while 750 ms gives 5
            // and resets. setState then also sets the time back to 0.
            if(sample.timeMillis / anim.sprite.frameDelay >= anim.frameCount)
                setState(unit, 0);
        }
    }


	public final void draw(int unit, Graphics g, int x, int y, boolean flipped)
    {
        TimeSample sample;
        if(unit >= 0 && units.size() > unit)
        {
            sample = (TimeSample)units.elementAt(unit);
            // A unit whose current slot is empty is skipped. This covers state 0 for a type whose
            // idle clip was never loaded.
            if(animations[sample.type][sample.state] == null)
                return;
            UnitAnimation anim = animations[sample.type][sample.state];
            // The frame is firstFrame plus the number of whole frame delays elapsed: 320 ms with a
            // delay of 100 gives frame 3. Calling advance before draw keeps this below firstFrame
            // + frameCount, since advance resets the unit when the count reaches frameCount.
            anim.sprite.setFrame((int)(anim.firstFrame + sample.timeMillis / anim.sprite.frameDelay));
            // One sprite object is shared by every unit of the same type and state. Its frame is
            // therefore set right before each unit is drawn, not kept per unit.
            anim.sprite.drawFlipped(g, x, y, flipped);
        }
    }


    /**
     * Rows are unit types 0 to 15 and columns are states 0 to 5. A null entry means no clip is
     * loaded for that pair.
     */
    public UnitAnimation animations[][];
    /**
     * TimeSample entries: type is the unit type, state is the current state, timeMillis is the
     * time spent in that state.
     */
    public Vector units;
    
    
}
