/*
 * Runs a battle between two boards of eight slots each as a state machine driven by paintState,
 * which both draws and reads input on every call. State 0 loads the unit animations, the
 * background and the ability icons step by step. State 1 moves a cursor over occupied slots and
 * picks one of up to six abilities. State 2 lets markTargets highlight legal slots and
 * commitAction write the choice into plans. A turn key hands both plans to turnResolver, which
 * fills pendingEvents, and state 3 applies those events as elapsedTime reaches them before
 * returning to state 1. initBattle must run first, and releaseBattle drops everything it built.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Screen layout used by every drawing method: each slot is a 40x40 cell and its row is slot % 4,
 * so y = row * 40. Board 0 draws slots 0..3 at x 40 and slots 4..7 at x 0. Board 1 draws slots
 * 0..3 at x 96 and slots 4..7 at x 136. Slots 0..3 therefore form the inner column next to the
 * centre and slots 4..7 the outer column.
 */
public final class BattleScreen {

    public BitmapFont font;
    public GameCanvas host;

    /**
     * 0 loading, 1 choosing a unit and ability, 2 choosing a target, 3 playing back the resolved
     * turn. Changes go through setState.
     */
    public int state = 0;
    /**
     * Index 0 is the left board and index 1 the right board. Plan targets and events address a
     * unit absolutely as board * 8 + slot, so 0..15.
     */
    public Board[] sides;
    /**
     * Cursor position: board index 0 or 1 and slot 0..7 on that board. State 1 only moves it onto
     * non-null cells.
     */
    public int side = 0;
    public int slot = 0;
    /**
     * Index 0..5 into the cursor unit's productions, set by keys 4..9 (and 12 for index 0). It is
     * not the actionType.
     */
    public int action = 0;
    /**
     * Relative target board: 0 means the acting unit's own board, 1 the opposing one. The board
     * actually drawn is |side - targetSide|, e.g. side 1 with targetSide 1 gives board 0.
     */
    public int targetSide = 0;
    /**
     * Selected target slot 0..7 on the target board, or -1 when none. State 1 resets it every
     * frame so markTargets picks a fresh first target.
     */
    public int focus = -1;
    /**
     * One flag per slot of the target board. A value of 1 means markTargets allows that slot.
     * Cleared and rebuilt on every frame of state 2.
     */
    public int[] highlights;
    /**
     * One order per unit, indexed [board][slot]. action -1 means no order, otherwise action is a
     * productions index. target is an absolute slot 0..15.
     */
    public Order[][] plans;
    public Image battleField;
    public Sprite zergIcon;
    public Sprite protossIcon;
    public Sprite terranIcon;
    public UnitManager unitManager;
    /**
     * Given both plan rows, it appends timed Event objects to pendingEvents, which state 3 then
     * plays back.
     */
    public BattleSimulator turnResolver;
    /**
     * Event objects carrying time, kind, target (absolute slot), amount and extra. State 3 applies
     * and removes each one once elapsedTime reaches its time.
     */
    public Vector pendingEvents;
    /**
     * Running sum of the elapsed values passed to paintState since the last turn was resolved. It
     * is also drawn by drawTurnCounter.
     */
    public int elapsedTime;

    public BattleScreen(GameCanvas host) {
        this.host = host;
    }

    /**
     * Builds all battle state. It must run before paintState. A font load failure is reported
     * through the host and does not stop the rest of the setup.
     */
    public final void initBattle() {
        this.font = new BitmapFont();
        try {
            this.font.loadImage("fonts/font_menu_selected.png", 8, 12);
        } catch (Throwable error) {
            this.host.midlet.mErrorReporter.report("Battle.Init()", error.toString());
        }

        // Board 0 is marked mirrored and board 1 is not. This flag is inverted when cells are
        // configured during loading.
        this.sides = new Board[2];
        this.sides[0] = new Board();
        this.sides[1] = new Board();
        this.sides[0].mirrored = true;
        this.sides[1].mirrored = false;

        this.unitManager = new UnitManager();

        this.turnResolver = new BattleSimulator();
        this.pendingEvents = new Vector();
        this.host.loadingScreen.reset();
        this.host.resetTimer();

        this.state = 0;

        // Both arrays are sized 8 per board to match the slot count. plans holds one order for
        // every one of the 16 units.
        this.highlights = new int[8];
        this.plans = new Order[2][8];
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                this.plans[i][j] = new Order();
                // -1 marks an empty order. target is left as constructed here and is only set
                // to -1 after a turn.
                this.plans[i][j].action = -1;
            }
        }
    }

    /**
     * After this, sides, unitManager, turnResolver and pendingEvents are null, so initBattle has
     * to run again before paintState is used.
     */
    private void releaseBattle() {
        this.sides[0].reset();
        this.sides[1].reset();
        this.sides[0] = null;
        this.sides[1] = null;
        this.sides = null;
        this.battleField = null;
        this.unitManager.clear();
        this.unitManager = null;
        this.turnResolver.release();
        this.turnResolver = null;
        this.pendingEvents.removeAllElements();
        this.pendingEvents = null;
        this.zergIcon = null;
        this.protossIcon = null;
        this.terranIcon = null;
        this.host.resetTimer();
    }

    /**
     * Called per frame with the time since the last frame. It clears the screen to black, then
     * draws and handles input for the current state. At most one key is acted on per call, because
     * the checks form an else-if chain.
     */
    public final void paintState(Graphics g, long elapsed) {
        g.setColor(0);
        g.fillRect(0, 0, this.host.getWidth(), this.host.getHeight());
        int i;
        switch (this.state) {
            case 0:
                try {
                    // Each drawProgress block runs only when that call returns true. State 0 repeats
                    // each frame until the step 3 block calls setState(1).
                    if (this.host.loadingScreen.drawProgress(0, "Units. Force 1", 35, g)) {
                        // Fixed lineup for board 0, one unit type per slot.
                        this.sides[0].cells[0].type = 11;
                        this.sides[0].cells[1].type = 6;
                        this.sides[0].cells[2].type = 12;
                        this.sides[0].cells[3].type = 13;
                        this.sides[0].cells[4].type = 14;
                        this.sides[0].cells[5].type = 7;
                        this.sides[0].cells[6].type = 9;
                        this.sides[0].cells[7].type = 8;
                        // For each slot it loads animations 0..5 of the unit's type, then
                        // configures the cell with the inverted mirrored flag. For board 0 that
                        // passes false, and for board 1 true.
                        for (i = 0; i < 8; i++) {
                            this.unitManager.loadAnimation(this.sides[0].cells[i].type, 0);
                            this.unitManager.loadAnimation(this.sides[0].cells[i].type, 1);
                            this.unitManager.loadAnimation(this.sides[0].cells[i].type, 2);
                            this.unitManager.loadAnimation(this.sides[0].cells[i].type, 3);
                            this.unitManager.loadAnimation(this.sides[0].cells[i].type, 4);
                            this.unitManager.loadAnimation(this.sides[0].cells[i].type, 5);

                            this.sides[0].cells[i].configure(this.sides[0].cells[i].type, !this.sides[0].mirrored);
                            this.sides[0].cells[i].attach(this.sides[0].cells[i].type, this.unitManager);
                        }
                    }
                    // Same lineup setup for board 1. Slots 6 and 7 share type 3, so that type's
                    // animations are requested twice.
                    if (this.host.loadingScreen.drawProgress(1, "Units. Force 2", 70, g)) {
                        this.sides[1].cells[0].type = 10;
                        this.sides[1].cells[1].type = 2;
                        this.sides[1].cells[2].type = 1;
                        this.sides[1].cells[3].type = 0;
                        this.sides[1].cells[4].type = 4;
                        this.sides[1].cells[5].type = 5;
                        this.sides[1].cells[6].type = 3;
                        this.sides[1].cells[7].type = 3;
                        for (i = 0; i < 8; i++) {
                            this.unitManager.loadAnimation(this.sides[1].cells[i].type, 0);
                            this.unitManager.loadAnimation(this.sides[1].cells[i].type, 1);
                            this.unitManager.loadAnimation(this.sides[1].cells[i].type, 2);
                            this.unitManager.loadAnimation(this.sides[1].cells[i].type, 3);
                            this.unitManager.loadAnimation(this.sides[1].cells[i].type, 4);
                            this.unitManager.loadAnimation(this.sides[1].cells[i].type, 5);

                            this.sides[1].cells[i].configure(this.sides[1].cells[i].type, !this.sides[1].mirrored);
                            this.sides[1].cells[i].attach(this.sides[1].cells[i].type, this.unitManager);
                        }
                    }
                    if (this.host.loadingScreen.drawProgress(2, "Battle Field", 70, g)) {
                        this.battleField = Image.createImage("/battle/battle_field.png");
                    }
                    if (this.host.loadingScreen.drawProgress(3, "Icons", 90, g)) {
                        // Runs in step 3, after steps 0 and 1 have filled both boards, so the
                        // resolver copies fully configured boards.
                        this.turnResolver.copyBoards(this.sides[0], this.sides[1]);
                        this.zergIcon = new Sprite(Image.createImage("/battle/icons_battle_zerg.png"), 16, 16);
                        this.protossIcon = new Sprite(Image.createImage("/battle/icons_battle_protoss.png"), 16, 16);
                        this.terranIcon = new Sprite(Image.createImage("/battle/icons_battle_terran.png"), 16, 16);
                        // Resetting the loading screen here leaves it ready for the next
                        // initBattle, which also resets it.
                        this.host.loadingScreen.reset();
                        setState(1);
                    }
                    // Advances the loading screen on every call, including the one that switched
                    // to state 1.
                    this.host.loadingScreen.nextStep();
                } catch (Throwable error) {
                    this.host.midlet.mErrorReporter.report("Battle.paint()", error.toString());
                }
                return;
            case 1:
                // Boards tick before drawing so animation frames advance first. The cursor ellipse
                // is drawn before the boards so units cover it.
                this.sides[0].tick(elapsed);
                this.sides[1].tick(elapsed);

                g.drawImage(this.battleField, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawCursor(g);
                this.sides[0].drawBoard(g, 0, 0);
                this.sides[1].drawBoard(g, 96, 0);
                drawUnitStatus(g);
                drawStatusIcons(g);
                drawUnitMarkers(g);
                if (this.host.input.isPressed(0)) {
                    // Key 0 sets frame 5 on the cursor unit without changing state.
                    this.sides[this.side].cells[this.slot].setFrame(5);
                } else if (this.host.input.isPressed(4)) {
                    // Keys 4..9 select ability 0..5. The screen only enters target selection if
                    // that ability exists on the cursor unit, otherwise the press does nothing.
                    this.action = 0;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(5)) {
                    this.action = 1;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(6)) {
                    this.action = 2;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(7)) {
                    this.action = 3;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(8)) {
                    this.action = 4;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(9)) {
                    this.action = 5;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(10)) {
                    // Key 10 leaves the battle: everything is released, a collection is requested
                    // and the host switches to screen 1.
                    releaseBattle();
                    System.gc();
                    this.host.screen = 1;
                } else if (this.host.input.isPressed(11)) {
                    // Key 11 resolves the turn from both plan rows. Orders are cleared afterwards
                    // so the next turn starts with every unit unassigned. i / 8 and i % 8 walk
                    // board 0 then board 1.
                    this.turnResolver.resolveTurn(this.plans[0], this.plans[1], this.pendingEvents, this.unitManager);
                    this.elapsedTime = 0;
                    for (i = 0; i < 16; i++) {
                        this.plans[i / 8][(i % 8)].action = -1;
                        this.plans[i / 8][(i % 8)].target = -1;
                    }
                    setState(3);
                } else if (this.host.input.isPressed(12)) {
                    // Key 12 behaves like key 4 and picks ability 0.
                    this.action = 0;
                    if (this.sides[this.side].cells[this.slot].productions[this.action] != null) {
                        setState(2);
                    }
                } else if (this.host.input.isPressed(15)) {
                    // Key 15 moves one row up within the column, wrapping from row 0 to row 3
                    // (slot 0 to 3, or 4 to 7). It repeats until it lands on an occupied cell.
                    for (;;) {
                        if ((this.slot == 0) || (this.slot == 4)) {
                            this.slot += 3;
                        } else {
                            this.slot -= 1;
                        }
                        if (this.sides[this.side].cells[this.slot] != null) {
                            break;
                        }
                    }
                } else if (this.host.input.isPressed(14)) {
                    // Key 14 moves one screen column right across x 0, 40, 96, 136, wrapping from
                    // the right edge to the left. For example, side 1 slot 5 (x 136) goes to side
                    // 0 slot 5 (x 0), and side 0 slot 1 (x 40) goes to side 1 slot 1 (x 96). It
                    // repeats until the cell is occupied.
                    for (;;) {
                        if (this.side == 1) {
                            if (this.slot > 3) {
                                this.side = 0;
                            } else {
                                this.slot += 4;
                            }
                        } else if (this.slot < 4) {
                            this.side = 1;
                        } else {
                            this.slot -= 4;
                        }
                        if (this.sides[this.side].cells[this.slot] != null) {
                            break;
                        }
                    }
                } else if (this.host.input.isPressed(16)) {
                    // Key 16 moves one row down within the column, wrapping from slot 3 to 0 or 7
                    // to 4, and skips empty cells.
                    for (;;) {
                        if ((this.slot == 3) || (this.slot == 7)) {
                            this.slot -= 3;
                        } else {
                            this.slot += 1;
                        }
                        if (this.sides[this.side].cells[this.slot] != null) {
                            break;
                        }
                    }
                } else if (this.host.input.isPressed(13)) {
                    // Key 13 is the mirror of key 14 and moves one screen column left. For
                    // example, side 0 slot 6 (x 0) wraps to side 1 slot 6 (x 136), and side 1 slot
                    // 2 (x 96) goes to side 0 slot 2 (x 40).
                    for (;;) {
                        if (this.side == 0) {
                            if (this.slot > 3) {
                                this.side = 1;
                            } else {
                                this.slot += 4;
                            }
                        } else if (this.slot < 4) {
                            this.side = 0;
                        } else {
                            this.slot -= 4;
                        }
                        if (this.sides[this.side].cells[this.slot] != null) {
                            break;
                        }
                    }
                }
                this.focus = -1;
                break;
            case 2:
                // Highlights are rebuilt every frame. focus is not reset here, so markTargets
                // keeps the target already chosen and only fills focus when it is -1.
                for (i = 0; i < 8; i++) {
                    this.highlights[i] = 0;
                }
                // Action 14 targets the acting unit itself and is committed at once
                if (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 14) {
                    // Here focus is an absolute slot. commitAction stores it and returns to state
                    // 1 on the same frame.
                    this.focus = (this.slot + 8 * this.side);
                    commitAction();
                }
                markTargets();
                // No legal target was found, so the screen drops back to unit selection.
                if (this.focus == -1) {
                    setState(1);
                }
                this.sides[0].tick(elapsed);
                this.sides[1].tick(elapsed);

                g.drawImage(this.battleField, 0, 0, Graphics.LEFT | Graphics.TOP);
                drawCursor(g);
                drawHighlights(g);
                this.sides[0].drawBoard(g, 0, 0);
                this.sides[1].drawBoard(g, 96, 0);
                drawUnitStatus(g);
                drawStatusIcons(g);
                drawUnitMarkers(g);
                if (this.host.input.isPressed(12)) {
                    // Key 12 confirms the focused target as the unit's order.
                    commitAction();
                } else if (this.host.input.isPressed(10)) {
                    // Key 10 cancels and also erases any order already stored for the cursor unit.
                    this.focus = -1;
                    this.action = -1;
                    this.plans[this.side][this.slot].action = -1;
                    this.plans[this.side][this.slot].target = -1;
                    setState(1);
                } else if (this.host.input.isPressed(15)) {
                    // Keys 15 and 16 move focus up or down with the same wrap as the cursor and
                    // skip slots without a highlight.
                    do {
                        if ((this.focus == 0) || (this.focus == 4)) {
                            this.focus += 3;
                        } else {
                            this.focus -= 1;
                        }
                    } while (this.highlights[this.focus] == 0);
                } else if (this.host.input.isPressed(16)) {
                    do {
                        if ((this.focus == 3) || (this.focus == 7)) {
                            this.focus -= 3;
                        } else {
                            this.focus += 1;
                        }
                    } while (this.highlights[this.focus] == 0);
                } else if (this.host.input.isPressed(14)) {
                    // Key 14 moves focus right within the target board. On board 1 that means
                    // inner slot f to outer slot f + 4; on board 0 it means outer slot f to inner
                    // slot f - 4. If the slot in the same row is not highlighted, focus jumps to
                    // the first highlighted slot of that column, and it stays put if there is
                    // none.
                    if (Math.abs(this.side - this.targetSide) == 1) {
                        if (this.focus < 4) {
                            if (this.highlights[(this.focus + 4)] != 0) {
                                this.focus += 4;
                            } else {
                                for (i = 4; i < 8; i++) {
                                    if (this.highlights[i] != 0) {
                                        this.focus = i;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (this.focus > 3) {
                        if (this.highlights[(this.focus - 4)] != 0) {
                            this.focus -= 4;
                        } else {
                            for (i = 0; i < 4; i++) {
                                if (this.highlights[i] != 0) {
                                    this.focus = i;
                                    break;
                                }
                            }
                        }
                    }
                } else if (this.host.input.isPressed(13)) {
                    // Key 13 moves focus left within the target board. On board 0 that means inner
                    // to outer (+4); on board 1 it means outer to inner (-4). The same fallback to
                    // the first highlighted slot of the column applies.
                    if (Math.abs(this.side - this.targetSide) == 0) {
                        if (this.focus < 4) {
                            if (this.highlights[(this.focus + 4)] != 0) {
                                this.focus += 4;
                            } else {
                                for (i = 4; i < 8; i++) {
                                    if (this.highlights[i] != 0) {
                                        this.focus = i;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (this.focus > 3) {
                        if (this.highlights[(this.focus - 4)] != 0) {
                            this.focus -= 4;
                        } else {
                            for (i = 0; i < 4; i++) {
                                if (this.highlights[i] != 0) {
                                    this.focus = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 3:
                // Events are checked against the accumulated time. Several events can fire in one
                // frame, in Vector order.
                this.elapsedTime = ((int) (this.elapsedTime + elapsed));
                for (i = 0; i < this.pendingEvents.size(); i++) {
                    if (((Event) this.pendingEvents.elementAt(i)).time <= this.elapsedTime) {
                        applyEvent(i);
                        // Removing shifts later elements down, so i is stepped back to avoid
                        // skipping the next one.
                        this.pendingEvents.removeElementAt(i);
                        i--;
                    }
                }
                // Playback draws only the field, the boards, the markers and the time. There is no
                // cursor, panel or highlight.
                g.drawImage(this.battleField, 0, 0, Graphics.LEFT | Graphics.TOP);
                this.sides[0].drawBoard(g, 0, 0);
                this.sides[1].drawBoard(g, 96, 0);
                this.sides[0].tick(elapsed);
                this.sides[1].tick(elapsed);
                drawUnitMarkers(g);
                drawTurnCounter(g);
                if (this.pendingEvents.isEmpty()) {
                    // Once all events are applied, the cursor is put on the first occupied
                    // absolute slot, scanning board 0 then board 1. The side == -1 test keeps the
                    // first match.
                    this.side = -1;
                    this.slot = -1;
                    for (i = 0; i < 16; i++) {
                        if ((this.sides[i / 8].cells[i % 8] != null) && (this.side == -1)) {
                            this.side = (i / 8);
                            this.slot = (i % 8);
                        }
                    }
                    setState(1);
                }
                break;
            default:
                break;
        }
    }

    // Marks the slots the selected action may target and picks the first one as focus
    private void markTargets() {
        // Used only by actionType 1. It becomes 0 when an outer-column unit still has an occupied
        // inner column on its own board.
        int closeContact = 1;
        // Absolute index of the opposing board, used to read its cells.
        int enemySide = 1 - this.side;
        switch (this.sides[this.side].cells[this.slot].productions[this.action].actionType) {
            case 1:
                this.targetSide = 1;
                // An outer-column unit (slot 4..7) may use actionType 1 only when all four of its
                // own inner slots are empty.
                if (this.slot > 3) {
                    for (int t = 0; t < 4; t++) {
                        if (this.sides[this.side].cells[t] != null) {
                            closeContact = 0;
                        }
                    }
                }
                if (closeContact == 1) {
                    boolean eligibleTargets = false;
                    for (int t = 0; t < 4; t++) {
                        // Only rows within one step of the actor's row qualify. For example, slot
                        // 6 is row 2, so rows 1, 2 and 3 qualify.
                        if ((Math.abs(t - this.slot % 4) <= 1) && (this.sides[enemySide].cells[t] != null)) {
                            eligibleTargets = true;
                            // An occupied enemy cell with hasBonus non-zero still sets
                            // eligibleTargets, which blocks the outer-column fallback, but it is
                            // not highlighted.
                            if (this.sides[enemySide].cells[t].hasBonus == 0) {
                                this.highlights[t] = 1;
                                if (this.focus == -1) {
                                    this.focus = t;
                                }
                            }
                        }
                    }
                    if (!eligibleTargets) {
                        // Only when no enemy unit occupies those inner rows does the check pass to
                        // the enemy outer column in the same rows.
                        for (int t = 0; t < 4; t++) {
                            if ((Math.abs(t - this.slot % 4) <= 1) && (this.sides[enemySide].cells[(t + 4)] != null)
                                    && (this.sides[enemySide].cells[(t + 4)].hasBonus == 0)) {
                                this.highlights[(t + 4)] = 1;
                                if (this.focus == -1) {
                                    this.focus = (t + 4);
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            case 2:
                this.targetSide = 1;
                // From the inner column every occupied enemy slot is allowed. From the outer
                // column only the enemy inner column is allowed, falling back to the enemy outer
                // column if the inner one is empty.
                if (this.slot < 4) {
                    for (int t = 0; t < 8; t++) {
                        if (this.sides[enemySide].cells[t] != null) {
                            this.highlights[t] = 1;
                            if (this.focus == -1) {
                                this.focus = t;
                            }
                        }
                    }
                } else {
                    boolean eligibleTargets = false;
                    for (int t = 0; t < 4; t++) {
                        if (this.sides[enemySide].cells[t] != null) {
                            eligibleTargets = true;
                            this.highlights[t] = 1;
                            if (this.focus == -1) {
                                this.focus = t;
                            }
                        }
                    }
                    if (!eligibleTargets) {
                        for (int t = 0; t < 4; t++) {
                            if (this.sides[enemySide].cells[(t + 4)] != null) {
                                this.highlights[(t + 4)] = 1;
                                if (this.focus == -1) {
                                    this.focus = (t + 4);
                                }
                            }
                        }
                    }
                }
                break;
            case 6:
                // Own board: only occupied cells with isGround 1 whose hp differs from maxHp.
                this.targetSide = 0;
                for (int t = 0; t < 8; t++) {
                    if ((this.sides[this.side].cells[t] != null) && (this.sides[this.side].cells[t].hp != this.sides[this.side].cells[t].maxHp)
                            && (this.sides[this.side].cells[t].isGround == 1)) {
                        this.highlights[t] = 1;
                        if (this.focus == -1) {
                            this.focus = t;
                        }
                    }
                }
                break;
            case 13:
            case 16:
            case 17:
                this.targetSide = 1;
                // Slots 0, 1 and 2 are highlighted whether or not they are occupied.
                // drawHighlights treats the focus as the top-left corner of a 2x2 block, so focus
                // 2 covers slots 2, 3, 6 and 7.
                for (int t = 0; t < 3; t++) {
                    this.highlights[t] = 1;
                    if (this.focus == -1) {
                        this.focus = t;
                    }
                }
                break;
            case 15:
                this.targetSide = 1;
                for (int t = 0; t < 8; t++) {
                    // Opposing board: only occupied cells with isFlying 1 and slots[0] equal to 0.
                    if ((this.sides[(1 - this.side)].cells[t] != null) && (this.sides[(1 - this.side)].cells[t].isFlying == 1)
                            && (this.sides[(1 - this.side)].cells[t].slots[0] == 0)) {
                        this.highlights[t] = 1;
                        if (this.focus == -1) {
                            this.focus = t;
                        }
                    }
                }
                break;
            case 18:
                this.targetSide = 0;
                // Own board: occupied cells whose slots[2] is 0. After the loop, control falls
                // into the empty cases below and ends.
                for (int t = 0; t < 8; t++) {
                    if ((this.sides[this.side].cells[t] != null) && (this.sides[this.side].cells[t].slots[2] == 0)) {
                        this.highlights[t] = 1;
                        if (this.focus == -1) {
                            this.focus = t;
                        }
                    }
                }
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            default:
                break;
        }
    }

    /**
     * Draws an ellipse in the lower part of the cursor cell, using the layout described on the
     * class. For example, side 1 slot 6 gives x 136 and y 80, so the ellipse is 36x20 at (138,
     * 95).
     */
    private void drawCursor(Graphics g) {
        int x;
        int y;
        if (this.side == 0) {
            if (this.slot < 4) {
                x = 40;
                y = this.slot * 40;
            } else {
                x = 0;
                y = (this.slot - 4) * 40;
            }
        } else if (this.slot < 4) {
            x = 96;
            y = this.slot * 40;
        } else {
            x = 136;
            y = (this.slot - 4) * 40;
        }
        g.setColor(1334292);
        g.drawArc(x + 2, y + 15, 36, 20, 0, 360);
    }

    /**
     * Scans all 16 absolute slots. A unit with slots[0] equal to 1 gets four concentric rings with
     * diameters 10, 20, 30 and 40. A unit with slots[2] non-zero gets rings with diameters 9, 18,
     * 27 and 36 in another colour. A unit can show both.
     */
    private void drawUnitMarkers(Graphics g) {
        for (int u = 0; u < 16; u++) {
            int x;
            int y;
            if (this.sides[(u / 8)].cells[(u % 8)] != null) {
                if (this.sides[(u / 8)].cells[(u % 8)].slots[0] == 1) {
                    if (u < 8) {
                        if (u < 4) {
                            x = 40;
                            y = u * 40;
                        } else {
                            x = 0;
                            y = (u - 4) * 40;
                        }
                    } else if (u % 8 < 4) {
                        x = 96;
                        y = u % 8 * 40;
                    } else {
                        x = 136;
                        y = (u % 8 - 4) * 40;
                    }
                    g.setColor(3394815);
                    for (int p = 0; p < 4; p++) {
                        // (40 - d) / 2 centres each ring in the 40x40 cell. For example, d = 10
                        // gives an offset of 15.
                        g.drawArc(x + (40 - 10 * (1 + p)) / 2, y + (40 - 10 * (1 + p)) / 2, 10 * (1 + p), 10 * (1 + p), 0, 360);
                    }
                }
                if (this.sides[(u / 8)].cells[(u % 8)].slots[2] != 0) {
                    if (u < 8) {
                        if (u < 4) {
                            x = 40;
                            y = u * 40;
                        } else {
                            x = 0;
                            y = (u - 4) * 40;
                        }
                    } else if (u % 8 < 4) {
                        x = 96;
                        y = u % 8 * 40;
                    } else {
                        x = 136;
                        y = (u % 8 - 4) * 40;
                    }
                    g.setColor(1107984);
                    for (int p = 0; p < 4; p++) {
                        g.drawArc(x + (40 - 9 * (1 + p)) / 2, y + (40 - 9 * (1 + p)) / 2, 9 * (1 + p), 9 * (1 + p), 0, 360);
                    }
                }
            }
        }
    }

    /**
     * For actionTypes 1, 2, 3, 6, 15 and 18, each highlighted slot gets an ellipse, filled for the
     * focus. For 13, 16 and 17, all eight slots of the target board are drawn.
     */
    private void drawHighlights(Graphics g) {
        int x;
        int y;
        if ((this.sides[this.side].cells[this.slot].productions[this.action].actionType == 1)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 2)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 3)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 6)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 15)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 18)) {
            for (int t = 0; t < 8; t++) {
                if (this.highlights[t] == 1) {
                    // The board is chosen by |side - targetSide|, as in the targetSide field, so
                    // the rings land on the board markTargets scanned.
                    if (Math.abs(this.side - this.targetSide) == 0) {
                        if (t < 4) {
                            x = 40;
                            y = t * 40;
                        } else {
                            x = 0;
                            y = (t - 4) * 40;
                        }
                    } else if (t < 4) {
                        x = 96;
                        y = t * 40;
                    } else {
                        x = 136;
                        y = (t - 4) * 40;
                    }
                    g.setColor(16776960);
                    if (t == this.focus) {
                        g.setColor(16711680);
                        g.fillArc(x + 2, y + 15, 36, 20, 0, 360);
                    } else {
                        g.drawArc(x + 2, y + 15, 36, 20, 0, 360);
                    }
                }
            }
        }
        if ((this.sides[this.side].cells[this.slot].productions[this.action].actionType == 13)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 17)
                || (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 16)) {
            for (int t = 0; t < 8; t++) {
                if (Math.abs(this.side - this.targetSide) == 0) {
                    if (t < 4) {
                        x = 40;
                        y = t * 40;
                    } else {
                        x = 0;
                        y = (t - 4) * 40;
                    }
                } else if (t < 4) {
                    x = 96;
                    y = t * 40;
                } else {
                    x = 136;
                    y = (t - 4) * 40;
                }
                g.setColor(16776960);
                // A slot is filled when it is focus, focus + 1, focus + 4 or focus + 5. For
                // example, focus 1 fills slots 1, 2, 5 and 6.
                if ((t != this.focus) && (t - 1 != this.focus) && (t - 4 != this.focus) && (t - 4 - 1 != this.focus)) {
                    g.drawArc(x + 2, y + 15, 36, 20, 0, 360);
                } else {
                    g.setColor(16711680);
                    g.fillArc(x + 2, y + 15, 36, 20, 0, 360);
                }
            }
        }
    }

    private void drawUnitStatus(Graphics g) {
        // Texts for the cursor unit are handed to host.infoPanel. Shield and energy texts are
        // null when their maximum is 0.
        this.host.infoPanel.line1 = this.sides[this.side].cells[this.slot].hp + "/" + this.sides[this.side].cells[this.slot].maxHp;
        if (this.sides[this.side].cells[this.slot].maxShield != 0) {
            this.host.infoPanel.line2 = this.sides[this.side].cells[this.slot].shield + "/" + this.sides[this.side].cells[this.slot].maxShield;
        } else {
            this.host.infoPanel.line2 = null;
        }
        if (this.sides[this.side].cells[this.slot].maxEnergy != 0) {
            this.host.infoPanel.line3 = this.sides[this.side].cells[this.slot].energy + "/" + this.sides[this.side].cells[this.slot].maxEnergy;
        } else {
            this.host.infoPanel.line3 = null;
        }
        this.host.infoPanel.drawPanel(g);
    }

    private void drawTurnCounter(Graphics g) {
        // Shows the accumulated playback time, not a turn number, using the font loaded in
        // initBattle.
        this.font.drawText(g, this.elapsedTime + "", 88, 184);
    }

    /**
     * race 1, 2 or 3 picks the sheet, and actionType picks the frame. Each call copies the shared
     * sprite, so setting frame and position leaves the shared one untouched.
     */
    private void drawUnitIcon(Graphics g, int race, int actionType, int slot) {
        Sprite icon = null;
        switch (race) {
            case 1:
                icon = new Sprite(this.zergIcon);
                break;
            case 2:
                icon = new Sprite(this.protossIcon);
                break;
            case 3:
                icon = new Sprite(this.terranIcon);
        }
        // actionTypes 1..5 share frame 0. Type 14 depends on race. Any type not listed leaves the
        // copy on the frame it was created with.
        switch (actionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                icon.setFrame(0);
                break;
            case 6:
                icon.setFrame(4);
                break;
            case 7:
                icon.setFrame(2);
                break;
            case 9:
                icon.setFrame(8);
                break;
            case 10:
                icon.setFrame(6);
                break;
            case 11:
                icon.setFrame(4);
                break;
            case 12:
                icon.setFrame(3);
                break;
            case 13:
                icon.setFrame(4);
                break;
            case 14:
                if (race == 2) {
                    icon.setFrame(5);
                } else {
                    icon.setFrame(7);
                }
                break;
            case 15:
                icon.setFrame(6);
                break;
            case 16:
                icon.setFrame(5);
                break;
            case 17:
                icon.setFrame(3);
                break;
            case 18:
                icon.setFrame(2);
                break;
            case 19:
                icon.setFrame(1);
                break;
            case 20:
                icon.setFrame(5);
                break;
            case 21:
                icon.setFrame(1);
                break;
            case 22:
                icon.setFrame(6);
                break;
            case 23:
                icon.setFrame(3);
                break;
            case 24:
                icon.setFrame(2);
                break;
            case 25:
                icon.setFrame(1);
        }
        // Icons sit in two rows of three at 20 px spacing, with the position set by the ability
        // index. For example, index 4 goes to (136, 186) and index 1 to (136, 166).
        if (slot < 3) {
            icon.setPosition(116 + slot * 20, 166);
        } else {
            icon.setPosition(116 + (slot - 3) * 20, 186);
        }
        icon.paint(g);
    }

    private void drawStatusIcons(Graphics g) {
        // Abilities are drawn at their own index, so an empty production leaves a gap instead of
        // shifting later icons.
        for (int ability = 0; ability < 6; ability++) {
            if (this.sides[this.side].cells[this.slot].productions[ability] != null) {
                drawUnitIcon(g, this.sides[this.side].cells[this.slot].race, this.sides[this.side].cells[this.slot].productions[ability].actionType, ability);
            }
        }
    }

    /**
     * Writes the current choice into plans for the cursor unit and returns to state 1. It is
     * called from state 2 by key 12, or at once for actionType 14.
     */
    private void commitAction() {
        // 1 when the action is aimed at the opposing side
        int targetsEnemy = 0;
        // The listed types set targetsEnemy and then fall through to the shared break. All other
        // types keep 0.
        switch (this.sides[this.side].cells[this.slot].productions[this.action].actionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
            case 13:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                targetsEnemy = 1;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            case 18:
            case 19:
            default:
                break;
        }
        if (this.sides[this.side].cells[this.slot].productions[this.action].actionType == 14) {
            // The actor targets its own absolute slot, so the board adjustment below is not
            // applied.
            this.focus = (this.slot + 8 * this.side);
            this.plans[this.side][this.slot].target = this.focus;
        } else {
            this.plans[this.side][this.slot].target = this.focus;
            // Slots of the second board are addressed as 8..15
            if (targetsEnemy != this.side) {
                this.plans[this.side][this.slot].target += 8;
            }
        }
        // action holds the action index 0..5 into productions, not its actionType.
        this.plans[this.side][this.slot].action = this.action;
        // Clearing focus lets the next target selection start over from markTargets.
        this.focus = -1;
        setState(1);
    }

    /**
     * Applies event e to the absolute slot in its target field: kind 1 adds amount to hp, 2 to
     * shield, 3 to energy. Kind 4 sets the animation frame, 6 empties the cell, 7 sets
     * slots[amount] to extra, and 5 does nothing.
     */
    private void applyEvent(int e) {
        switch (((Event) this.pendingEvents.elementAt(e)).kind) {
            case 1:
                // hp and shield changes are skipped for an empty cell, for instance one a kind 6
                // event has already cleared.
                if (this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)] != null) {
                    this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)].hp += ((Event) this.pendingEvents.elementAt(e)).amount;
                }
                break;
            case 4:
                this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)].setFrame(((Event) this.pendingEvents.elementAt(e)).amount);
                break;
            case 2:
                if (this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)] != null) {
                    this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)].shield += ((Event) this.pendingEvents.elementAt(e)).amount;
                }
                break;
            case 3:
                this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)].energy += ((Event) this.pendingEvents.elementAt(e)).amount;
                break;
            case 6:
                // Once nulled, the slot is skipped by cursor moves, targeting and markers.
                this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)] = null;
                break;
            case 7:
                this.sides[(((Event) this.pendingEvents.elementAt(e)).target / 8)].cells[(((Event) this.pendingEvents.elementAt(e)).target % 8)].slots[((Event) this.pendingEvents.elementAt(e)).amount] = ((Event) this.pendingEvents.elementAt(e)).extra;
            case 5:
        }
    }

    /**
     * Every state change also resets the host timer.
     */
    private void setState(int state) {
        this.host.resetTimer();
        this.state = state;
    }
}
