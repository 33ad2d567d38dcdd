/*
 * Resolves one combat turn between two 8-cell boards and appends the outcome as Event objects to a
 * caller-supplied Vector. copyBoards loads unit stats into the simulator's own boards, and each
 * timer starts at the unit's cost. resolveTurn merges the new orders, then repeatedly advances to
 * the lowest timer and fires every ordered cell that reaches it, in random order. executeCommand
 * and its helpers read the step's source cell, action, target and time from shared fields that
 * resolveTurn sets just before each call, so those fields must be set first. Slots number all 16
 * cells as board * 8 + cell.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class BattleSimulator {

	/** Текущий элемент таймлайн */
	public Event pendingEvent;

	
	/** Рабочие переменные */
	public int         readyCount = 0;
	/**
	 * Slot indices of ordered cells whose timer equals minTime in the current step. Unused entries
	 * hold -1, and only the first readyCount entries are valid.
	 */
	public int[]       readySlots;
	public Board[]     boards;
	/**
	 * The simulator's own copy of each cell's order, indexed [board][cell]. An action of -1 means
	 * no order, and a target is a slot from 0 to 15 or -1.
	 */
	public Order[][]   orders;
	public Random      rng;
	
	/**
	 * slotIndex through minTime are per-step state. resolveTurn sets the source cell, its action,
	 * its target and the current time here, and executeCommand, addHitEvent, applyDamage and
	 * resolveTarget read and change them.
	 */
	public int         slotIndex;
	public int         boardIndex;
	public int         cellIndex;
	public int         actionCode;
	public int         targetSlot;
	/**
	 * Time of the current step. 10000 marks the end of a turn and is also the amount taken off
	 * every timer once the turn is over.
	 */
	public int         minTime;
	
	
	
	// Constructor ----------------------------------------------------------------
	public BattleSimulator()
	{
		rng         = new Random();	
		pendingEvent = new Event();
		
		readySlots  = new int[16];
		boards      = new Board[2];
		
		boards[0]   = new Board();
		boards[1]   = new Board();
		
		orders      = new Order[2][8];
		
		// Every order starts empty, with action and target -1, so resolveTurn treats each cell as
		// idle until an order arrives.
		for(int i = 0; i < 2; i++) {
			for(int j = 0; j < 8; j++) {
				orders[i][j]        = new Order();
				orders[i][j].action = -1;
				orders[i][j].target = -1;
			}
		}
	}
	

	// Release all references ----------------------------------------------------------------
	public final void release()
	{	pendingEvent = null;
	
		readySlots   = null;
		
		// Cells are reset before the boards are dropped. Afterwards the simulator holds no boards,
		// orders or slot list and cannot be used again.
		boards[0].reset();
		boards[1].reset();
		
		boards[0] = null;
		boards[1] = null;		
		boards    = null;
		
		for(int i = 0; i < 2; i++) {
			for(int j = 0; j < 8; j++) {
				orders[i][j] = null;
			}
		}
		orders = null;
	}
	
	
	/**
	 * Copies both source boards into the simulator's boards cell by cell, so the simulation
	 * changes only its own copies. Each timer starts at the unit's cost, so a cheaper unit acts
	 * earlier in the turn, and an empty source cell empties the matching cell here.
	 */
	public final void copyBoards(Board board_0, Board board_1)
	{
		for(int i = 0; i < 8; i++) {
			if(board_0.cells[i] != null) {
				boards[0].cells[i].hasBonus   = board_0.cells[i].hasBonus;
				boards[0].cells[i].energy     = board_0.cells[i].energy;
				boards[0].cells[i].hp         = board_0.cells[i].hp;
				boards[0].cells[i].shield     = board_0.cells[i].shield;
				boards[0].cells[i].maxEnergy  = board_0.cells[i].maxEnergy;
				boards[0].cells[i].maxHp      = board_0.cells[i].maxHp;
				boards[0].cells[i].maxShield  = board_0.cells[i].maxShield;
				boards[0].cells[i].timer      = board_0.cells[i].cost;
				boards[0].cells[i].race       = board_0.cells[i].race;
				boards[0].cells[i].attacks    = board_0.cells[i].attacks;
				boards[0].cells[i].cost       = board_0.cells[i].cost;
				boards[0].cells[i].type       = board_0.cells[i].type;
			
				// Each unit has up to six productions, and an order's action code indexes this
				// array.
				for(int j = 0; j < 6; j++) {
					if(board_0.cells[i].productions[j] != null) {
						boards[0].cells[i].productions[j] = new Production(
							board_0.cells[i].productions[j].actionType,
							board_0.cells[i].productions[j].amount,
							board_0.cells[i].productions[j].duration,
							board_0.cells[i].productions[j].delay
						);
					}
				}
			}
			else {
				boards[0].cells[i] = null;
			}
			
			if(board_1.cells[i] != null) {
				boards[1].cells[i].hasBonus   = board_1.cells[i].hasBonus;
				boards[1].cells[i].energy     = board_1.cells[i].energy;
				boards[1].cells[i].hp         = board_1.cells[i].hp;
				boards[1].cells[i].shield     = board_1.cells[i].shield;
				boards[1].cells[i].maxEnergy  = board_1.cells[i].maxEnergy;
				boards[1].cells[i].maxHp      = board_1.cells[i].maxHp;
				boards[1].cells[i].maxShield  = board_1.cells[i].maxShield;
				boards[1].cells[i].timer      = board_1.cells[i].cost;
				boards[1].cells[i].race       = board_1.cells[i].race;
				boards[1].cells[i].attacks    = board_1.cells[i].attacks;
				boards[1].cells[i].cost       = board_1.cells[i].cost;
				boards[1].cells[i].type       = board_1.cells[i].type;
					
				for(int j = 0; j < 6; j++) {
					if(board_1.cells[i].productions[j] != null) {
						boards[1].cells[i].productions[j] = new Production(
							board_1.cells[i].productions[j].actionType,
							board_1.cells[i].productions[j].amount,
							board_1.cells[i].productions[j].duration,
							board_1.cells[i].productions[j].delay
						);
					}
				}
			}
			else {
				boards[1].cells[i] = null;
			}
		}
	}
	
	
	/**
	 * Merges the turn's orders and runs steps until no ordered cell and no timed effect remains
	 * below time 10000, then moves all timers back by 10000. Events are only appended to the
	 * timeline, which is never cleared here.
	 */
	public final void resolveTurn(Order[] orders_0, Order[] orders_1, Vector timeline, UnitManager unitManager)
	{
		// Copy orders states
		for(int i = 0; i < 8; i++) {
			// An incoming -1 leaves the stored value unchanged, so an order persists across turns
			// until the simulator drops it or a new one replaces it.
			if(orders_0[i].action != -1)
			{
				orders[0][i].action = orders_0[i].action;
			}
			
			if(orders_0[i].target != -1)
			{
				orders[0][i].target = orders_0[i].target;
			}
			
			if(orders_1[i].action != -1)
			{
				orders[1][i].action = orders_1[i].action;
			}
			
			if(orders_1[i].target != -1)
			{
				orders[1][i].target = orders_1[i].target;
			}
		}
		
		// Step loop
		do
		{
			// Clear list
			for(int i = 0; i < 16; i++)	{
				// The list is rebuilt from scratch each step.
				readySlots[i] = -1;
			}
			
			// Find min timer value
			minTime = 10000;
			
			// A cell counts toward the step time when it has an order or an active timer effect
			// (slots[0] == 1). With ordered timers of 300 and 800 and an effect timer of 500,
			// minTime is 300.
			for(int i = 0; i < 16; i++)
			{
				if(boards[i / 8].cells[i % 8] != null && (orders[i / 8][i % 8].action != -1 || boards[i / 8].cells[i % 8].slots[0] == 1)) {
					if(boards[i / 8].cells[i % 8].timer < minTime) {
						minTime = boards[i / 8].cells[i % 8].timer;
					}
				}
			}
			
			// Fill timeline and list
			readyCount = 0;
			// Set when a timer effect ends in this step, which keeps the loop going even if no
			// order is ready.
			boolean effectEnded = false;
			
			for(int i = 0; i < 16; i++) {
				// Handle event
				if(boards[i / 8].cells[i % 8] != null) {
					if(boards[i / 8].cells[i % 8].slots[0] == 1) {
						// An effect ends once its timer is at or below minTime. Clearing the flag
						// stops it from holding the step time, and the kind 7 event with extra 0
						// marks its end, pairing with the extra 1 event of action type 15.
						if(boards[i / 8].cells[i % 8].timer <= minTime) {
							boards[i / 8].cells[i % 8].slots[0] = 0;
							effectEnded = true;
							
							pendingEvent      = new Event();
							pendingEvent.kind = 7;
							pendingEvent.amount = 0;
							pendingEvent.extra = 0;
							pendingEvent.target = i;
							pendingEvent.time = minTime;	
							timeline.addElement(pendingEvent);
						}
					}
				}
				
				// Fill list
				if(boards[i / 8].cells[i % 8] != null) {
					if(orders[i / 8][i % 8].action != -1) {
						// Only an exact match is ready; a cell with a later timer waits for a
						// later step.
						if(boards[i / 8].cells[i % 8].timer == minTime) {
							readySlots[readyCount] = i;
							readyCount++;
						}
					}
				}
			}
			
			// Ends the loop once a step finds neither an ordered cell nor an ending timer effect at
			// minTime.
			if(readyCount == 0 && !effectEnded) {
				minTime = 10000;
			}
			
			// Process ready slots in random order
			rng.setSeed(System.currentTimeMillis());
			
			// Runs every ready cell once, in an order drawn from a generator that was reseeded
			// from the clock just above, so cells that tie at minTime fire in a different order
			// between runs.
			while(readyCount > 0) {
				// Draws without replacement: the chosen entry is overwritten by the last one and
				// the count shrinks. With ready slots [3, 9, 12] and r = 0, slot 3 runs and the
				// list becomes [12, 9].
				int r = randomIndex(readyCount);
				slotIndex = readySlots[r];
				readySlots[r] = readySlots[readyCount - 1];
				readySlots[readyCount - 1] = -1;
				readyCount--;				
				
				boardIndex = slotIndex / 8;
				cellIndex = slotIndex % 8;
				// A cell killed earlier in the same step is skipped.
				if(boards[boardIndex].cells[cellIndex] != null) {
					actionCode = orders[boardIndex][cellIndex].action;
					targetSlot = orders[boardIndex][cellIndex].target;
					if(targetSlot != -1) {
						executeCommand(timeline, unitManager);
					}
					else {
						// An order without a target is dropped, as resolveTarget drops one that finds none.
						orders[boardIndex][cellIndex].action = -1;
					}
				}
			}
		}
		while(minTime < 10000);
		
		// Reduce timers
		for(int i = 0; i < 16; i++) {
			// Carries leftover time into the next turn, so a timer of 10300 becomes 300; one that
			// stopped below 10000 (a cell left without an order) starts the next turn at 0.
			if(boards[i / 8].cells[i % 8] != null) {
				if(boards[i / 8].cells[i % 8].timer > 0) {
					boards[i / 8].cells[i % 8].timer = Math.max(boards[i / 8].cells[i % 8].timer - 10000, 0);
				}
			}
		}
	}
	
	
	/**
	 * Runs the order of cell (boardIndex, cellIndex) at minTime and requires targetSlot != -1. Each
	 * executed command pushes the cell's timer back by the production duration, so 300 + 500 gives
	 * 800.
	 */
	private void executeCommand(Vector timeline, UnitManager unitManager)
	{	
		// Check target validity
		if(boards[targetSlot / 8].cells[targetSlot % 8] == null)
		{
			// When the target cell is empty, every action type except 13 looks for a new target
			// through resolveTarget, which may drop the order. The action then runs only if the
			// stored order still has a target, so a dropped order neither acts nor advances its
			// timer.
			if(boards[boardIndex].cells[cellIndex].productions[actionCode].actionType != 13) // no target unit needed
			{
				resolveTarget();
			}
		}
		
		// Process command if allowed
		if(orders[boardIndex][cellIndex].target != -1)
		{
			// Increase timer
			boards[boardIndex].cells[cellIndex].timer += boards[boardIndex].cells[cellIndex].productions[actionCode].duration;
			
			// Animation event
			if(actionCode < 4) {
				pendingEvent      = new Event();
				pendingEvent.kind = 4;
				
				// The kind 4 animation number is actionCode + 1, so production 2 plays animation
				// 3; codes of 4 and above play none.
				switch(actionCode) {
					case 0:
						pendingEvent.amount = 1;
						break;
					case 1:
						pendingEvent.amount = 2;
						break;
					case 2:
						pendingEvent.amount = 3;
						break;
					case 3:
						pendingEvent.amount = 4;
						break;
				}
				
				pendingEvent.time   = minTime;
				pendingEvent.target = cellIndex + 8 * boardIndex;
				timeline.addElement(pendingEvent);
			}
			
			// Hit event from source to target
			addHitEvent(timeline);
			
			// Logic
			switch(boards[boardIndex].cells[cellIndex].productions[actionCode].actionType)
			{
				// Action types 1 to 3 hit the cell at the target's position on the enemy board, at
				// minTime plus the production's delay.
				case 1: // damage target
				case 2:
				case 3:
				{
					applyDamage(1 - boardIndex,
								targetSlot % 8,
								boards[boardIndex].cells[cellIndex].productions[actionCode].amount,
								minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay,
								timeline,
								unitManager
					);
				}
				break;
				
				case 6: // heal
				{
					// Heal works on the acting unit's own board. A target at full hp drops the
					// order, although the timer was already pushed back. Otherwise hp rises by the
					// amount, capped at the missing hp, so 10 on a unit at 45 of 50 heals 5.
					if(boards[boardIndex].cells[targetSlot % 8].hp == boards[boardIndex].cells[targetSlot % 8].maxHp) {
						orders[boardIndex][cellIndex].action = -1;
						orders[boardIndex][cellIndex].target = -1;
					}
					else if(boards[boardIndex].cells[targetSlot % 8].hp != boards[boardIndex].cells[targetSlot % 8].maxHp) {
						pendingEvent        = new Event();
						pendingEvent.kind   = 1;
						pendingEvent.amount = Math.min(boards[boardIndex].cells[cellIndex].productions[actionCode].amount, boards[boardIndex].cells[targetSlot % 8].maxHp - boards[boardIndex].cells[targetSlot % 8].hp);
						pendingEvent.target = targetSlot;
						pendingEvent.time   = minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay;
						
						timeline.addElement(pendingEvent);
						boards[boardIndex].cells[targetSlot % 8].hp += pendingEvent.amount;
					}
				}	
				break;
				
				case 13: // 2x2 area damage
				{
					// Hits the 2x2 block that starts at the target cell: +1 is the next row and +4
					// is the same row of the other column, following the layout drawBoard uses.
					// Target cell 1 hits cells 1, 2, 5 and 6, and empty cells are skipped.
					if(boards[1 - boardIndex].cells[targetSlot % 8] != null)
					{
						applyDamage(1 - boardIndex,
									targetSlot % 8,
									boards[boardIndex].cells[cellIndex].productions[actionCode].amount,
									minTime	+ boards[boardIndex].cells[cellIndex].productions[actionCode].delay,
									timeline,
									unitManager
						);
					}
					if(boards[1 - boardIndex].cells[(targetSlot % 8) + 1] != null)
					{
						applyDamage(1 - boardIndex,
									(targetSlot % 8) + 1,
									boards[boardIndex].cells[cellIndex].productions[actionCode].amount,
									minTime	+ boards[boardIndex].cells[cellIndex].productions[actionCode].delay,
									timeline,
									unitManager
						);
					}
					if(boards[1 - boardIndex].cells[(targetSlot % 8) + 4] != null)
					{
						applyDamage(1 - boardIndex, 
									(targetSlot % 8) + 4,
									boards[boardIndex].cells[cellIndex].productions[actionCode].amount,
									minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay,
									timeline,
									unitManager
						);
					}
					if(boards[1 - boardIndex].cells[(targetSlot % 8) + 1 + 4] != null)
					{
						applyDamage(1 - boardIndex, 
									(targetSlot % 8) + 1 + 4,
									boards[boardIndex].cells[cellIndex].productions[actionCode].amount,
									minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay,
									timeline,
									unitManager
						);
					}
				}
				break;
				
				case 15: // add to target's timer
				{
					// slots[0] == 1 marks a unit already under this effect, and a second one is
					// refused by dropping the order. The amount delays the target's next action,
					// and resolveTurn ends the effect once minTime reaches that timer.
					if(boards[targetSlot / 8].cells[targetSlot % 8].slots[0] == 1) {
						orders[boardIndex][cellIndex].action = -1;
						orders[boardIndex][cellIndex].target = -1;
					}
					else {
						boards[targetSlot / 8].cells[targetSlot % 8].slots[0] = 1;
						boards[targetSlot / 8].cells[targetSlot % 8].timer += boards[boardIndex].cells[cellIndex].productions[actionCode].amount;
						
						pendingEvent = new Event();
						
						pendingEvent.kind = 7;
						pendingEvent.amount = 0;
						pendingEvent.extra = 1;
						pendingEvent.target = targetSlot;
						pendingEvent.time = minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay;
						timeline.addElement(pendingEvent);
					}
				}
				break;
				
				case 17: // dispell
				{
					// i steps through 0, 1, 4 and 5, the same 2x2 block as type 13, and -1 ends
					// the loop. Each cell with energy or shield loses all of it, with an event
					// whose amount is the negative of what was removed.
					for(int i = 0; i != -1;) {
						if(boards[targetSlot / 8].cells[(targetSlot % 8) + i] != null && boards[targetSlot / 8].cells[(targetSlot % 8) + i].energy != 0) {
							pendingEvent        = new Event();
							pendingEvent.kind   = 3; // modify energy
							pendingEvent.amount = -boards[targetSlot / 8].cells[(targetSlot % 8) + i].energy;
							pendingEvent.target = targetSlot  + i;
							pendingEvent.time   = minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay;
							
							timeline.addElement(pendingEvent);
							boards[targetSlot / 8].cells[(targetSlot % 8) + i].energy = 0;
						}	
						if(boards[targetSlot / 8].cells[(targetSlot % 8) + i] != null && boards[targetSlot / 8].cells[(targetSlot % 8) + i].shield != 0) {
							pendingEvent        = new Event();
							pendingEvent.kind   = 2; // modify shield
							pendingEvent.amount = -boards[targetSlot / 8].cells[(targetSlot % 8) + i].shield;
							pendingEvent.target = targetSlot + i;
							pendingEvent.time   = minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay;
							
							timeline.addElement(pendingEvent);
							boards[targetSlot / 8].cells[(targetSlot % 8) + i].shield = 0;
						}
						
						switch(i) {
							case 0:
								i = 1;
								break;
							case 1:
								i = 4;
								break;
							case 4:
								i = 5;
								break;
							case 5:
								i = -1;
								break;
						}
					}
				}
				break;
				
				case 18: // mana shield
				{
					// slots[2] holds the absorb points left, and a unit that still has some
					// refuses a new shield. applyDamage spends these points before shield and hp.
					if(boards[targetSlot / 8].cells[targetSlot % 8].slots[2] != 0) {
						orders[boardIndex][cellIndex].action = -1;
						orders[boardIndex][cellIndex].target = -1;
					}
					else {
						boards[targetSlot / 8].cells[targetSlot % 8].slots[2] = boards[boardIndex].cells[cellIndex].productions[actionCode].amount;
						
						pendingEvent = new Event();
						
						pendingEvent.kind = 7;
						pendingEvent.amount = 2;
						pendingEvent.extra = boards[boardIndex].cells[cellIndex].productions[actionCode].amount;
						pendingEvent.target = targetSlot;
						pendingEvent.time = minTime + boards[boardIndex].cells[cellIndex].productions[actionCode].delay;
						timeline.addElement(pendingEvent);
					}
				}
				break;
				
				case 14: // stop: drops the unit's order
				case 16: // area action of no duration: runs once, then drops the order
				{
					orders[boardIndex][cellIndex].action = -1;
					orders[boardIndex][cellIndex].target = -1;
				}
				break;
				
				default:
					break;
			}
		}
	}
	
	
	private void addHitEvent(Vector timeline)
	{
		// Only unit types 3 and 4 emit a travelling hit event. Other types add nothing.
		switch(boards[boardIndex].cells[cellIndex].type) {
			case 3:
				pendingEvent        = new Event();
				// extra holds the source slot, so a hit from cell 2 of board 1 gives extra 10.
				pendingEvent.kind   = 5;
				pendingEvent.amount = 3;
				pendingEvent.extra  = cellIndex + 8 * boardIndex;
				pendingEvent.target = targetSlot;
				pendingEvent.time   = minTime;
				timeline.addElement(pendingEvent);
				break;
				
			case 4:
				pendingEvent       = new Event();
				pendingEvent.kind   = 5;
				pendingEvent.amount = 1;
				pendingEvent.extra  = cellIndex + 8 * boardIndex;
				pendingEvent.target = targetSlot;
				pendingEvent.time   = minTime;
				timeline.addElement(pendingEvent);
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * Damages one cell, spending absorb points in slots[2] first, then shield, then hp, and adds
	 * an event for each change at the given time. board and slot are a board and cell index, so
	 * event targets are rebuilt as slot + 8 * board. The cell must not be null.
	 */
	private void applyDamage(int board, int slot, int damage, int time, Vector timeline, UnitManager unitManager)
	{
		int damageLeft = damage;

		// Damage absorption
		if(boards[board].cells[slot].slots[2] != 0) {
			// With 4 absorb points and 10 damage, all 4 are spent and 6 passes on, and the kind 7
			// event with amount 2 and extra 0 reports the shield gone.
			damageLeft = Math.max(damage - boards[board].cells[slot].slots[2], 0);
			
			boards[board].cells[slot].slots[2] -= damage - damageLeft;
			if(boards[board].cells[slot].slots[2] == 0) {
				pendingEvent        = new Event();
				pendingEvent.kind   = 7;
				pendingEvent.amount = 2;
				pendingEvent.extra  = 0;
				pendingEvent.target = slot + 8 * board;
				pendingEvent.time   = time;				
				timeline.addElement(pendingEvent);
			}
		}
		
		// Apply damage
		if(damageLeft != 0) {
			// Without a shield, hp falls by at most its current value, so the hp event never
			// exceeds what the unit had.
			if(boards[board].cells[slot].shield == 0) {
				pendingEvent        = new Event();
				pendingEvent.kind   = 1;
				pendingEvent.amount = -Math.min(boards[board].cells[slot].hp, damageLeft);
				pendingEvent.target = slot + 8 * board;
				pendingEvent.time   = time;
				
				timeline.addElement(pendingEvent);
				boards[board].cells[slot].hp -= Math.min(boards[board].cells[slot].hp, damageLeft);
			}
			else if(boards[board].cells[slot].shield >= damageLeft) {
				// The shield alone covers the damage, so hp is untouched.
				boards[board].cells[slot].shield -= damageLeft;
				
				pendingEvent        = new Event();
				pendingEvent.kind   = 2;
				pendingEvent.amount = -damageLeft;
				pendingEvent.target = slot + 8 * board;
				pendingEvent.time   = time;
				
				timeline.addElement(pendingEvent);
			}
			else {
				pendingEvent        = new Event();
				pendingEvent.kind   = 2;
				pendingEvent.amount = -boards[board].cells[slot].shield;
				pendingEvent.target = slot + 8 * board;
				pendingEvent.time   = time;
				
				timeline.addElement(pendingEvent);
				
				pendingEvent        = new Event();
				pendingEvent.kind   = 1;
				// shield - damageLeft is negative here. With shield 3 and damage 8 the events are
				// -3 shield and -5 hp, and hp drops by 5.
				pendingEvent.amount = Math.max(boards[board].cells[slot].shield - damageLeft, -boards[board].cells[slot].hp);
				pendingEvent.target = slot + 8 * board;
				pendingEvent.time   = time;
				
				timeline.addElement(pendingEvent);
				
				boards[board].cells[slot].hp -= -Math.max(boards[board].cells[slot].shield - damageLeft, -boards[board].cells[slot].hp);
				boards[board].cells[slot].shield = 0;
			}
			
			// Check for death
			if(boards[board].cells[slot].hp <= 0) {
				// Death animation event
				pendingEvent        = new Event();
				// A death adds two events: animation 5 at the damage time, and kind 6 once that
				// animation has played. The cell then becomes null, so later steps skip the unit
				// and targeting no longer finds it.
				pendingEvent.kind   = 4;
				pendingEvent.amount = 5;
				pendingEvent.time   = time;
				pendingEvent.target = slot + 8 * board;
				timeline.addElement(pendingEvent);
				
				pendingEvent      = new Event();
				pendingEvent.kind = 6;
				pendingEvent.time = time;
				
				// The kind 6 event comes after the whole death animation, frameDelay times its
				// frameCount, or after 200 when the type has no animation 5.
				if(unitManager.animations[boards[board].cells[slot].type][5] != null) {
					pendingEvent.time += unitManager.animations[boards[board].cells[slot].type][5].sprite.frameDelay * unitManager.animations[boards[board].cells[slot].type][5].frameCount;
				}
				else  {
					pendingEvent.time += 200;
				}
				
				pendingEvent.target = slot + 8 * board;
				timeline.addElement(pendingEvent);
				
				// Remove the unit
				boards[board].cells[slot] = null;
			}		
		}
	}
	
	
	/**
	 * Picks a new target for the current cell by its action type, stores it in both the order and
	 * targetSlot, and drops the action when nothing is found. Only types 1 and 2 search, so any
	 * other type ends with no target and loses its order.
	 */
	private void resolveTarget()
	{
		// Clean up last target
		orders[boardIndex][cellIndex].target = -1;
		
		//	Resolve new one
		switch(boards[boardIndex].cells[cellIndex].productions[actionCode].actionType) {
			// Matches cells whose index mod 4 differs by at most one and skips those with hasBonus
			// 1. cellIndex 2 matches enemy cells 1, 2, 3, 5, 6 and 7.
			case 1: // enemy in a nearby column
			{
				for(int i = 0; i < 8; i++) {
					// Enemy unit exists and its hasBonus flag is not set
					if(boards[1 - boardIndex].cells[i] != null && boards[1 - boardIndex].cells[i].hasBonus != 1) {
						// Column differs by at most one
						if(Math.abs(i % 4 - cellIndex % 4) <= 1) {
							// Keep the first match
							if(orders[boardIndex][cellIndex].target == -1) {
								orders[boardIndex][cellIndex].target = i + 8 * (1 - boardIndex);		
							}
						}
					}
				}
			}
			break;
			
			case 2:	// any enemy
			{
				// Takes the enemy cell with the lowest index, ignoring columns and hasBonus.
				for(int i = 0; i < 8; i++) {
					if(boards[1 - boardIndex].cells[i] != null) {
						if(orders[boardIndex][cellIndex].target == -1) {
							orders[boardIndex][cellIndex].target = i + 8 * (1 - boardIndex);
						}
					}
				}
			}
			break;
			
			default:
				break;
		}
		
		targetSlot = orders[boardIndex][cellIndex].target;
		
		if(orders[boardIndex][cellIndex].target == -1) {
			orders[boardIndex][cellIndex].action = -1;
		}
	}
	
	
	// Random index in [0, upper)
	private int randomIndex(int upper)
	{
		int random_number = 0;
		
		while((random_number = Math.abs(rng.nextInt()) % (upper + 1)) == 0);
		
		// The loop draws 1 to upper by rejecting a remainder of 0, and subtracting 1 maps that to
		// 0 to upper - 1. With upper 3 it draws 1, 2 or 3 and returns 0, 1 or 2.
		random_number -= 1;

		return random_number;
	}

}
