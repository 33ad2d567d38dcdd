package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 *
 * <p>
 * A unit with its stats and production slots. Its sprite is handled by the
 * UnitManager it is attached to.
 * </p>
 *
 */

public final class Level {

  // Unit type, set by configure().
  public int type;

  // Race of the unit: 1, 2 or 3, as PlayerState.race; picks its icon sheet.
  public int race;
  
  // Bonus flag.
  public int hasBonus =  0;
  
  // Flying flag.
  public int isFlying = 0;
  
  // Ground flag.
  public int isGround = 0;

  // Current health of the unit.
  public int hp;

  // Quantity of max health of the entity.
  public int maxHp;
  
  // Current shield of the unit.
  public int shield;

  // Quantity of max shield of the entity.
  public int maxShield;

  // Current energy of the unit.
  public int energy;

  // Quantity of max energy of the entity.
  public int maxEnergy;

  // Attacks of the unit.
  public int attacks;

  public int cost = 0;
  
  // Production slots of the unit.
  public Production productions[];
  
  public int[] slots;

  public int timer;
 
  // Id of the unit inside the UnitManager.
  public int unitId;

  // The UnitManager holding the sprite of this unit.
  public UnitManager army;

  // False makes the sprite be drawn in its dead state.
  public boolean alive;

  /**
   * Creates the unit data.
   */
  public Level() {
    // Six production slots. configure fills slot 0 for every type but 5, slots 1 and 2 for some,
    // slot 4 only for type 0, and always slot 5.
    productions = new Production[6];
    slots = new int[4];
    alive =  true;
  }

  /**
   * Attaches the unit to a UnitManager.
   *
   * @param unitType int value representing the unit type.
   * @param army UnitManager reference to the unit manager object for attachment to this entity.
	 * @see UnitManager
   * @exception IOException when the unit manager fails to add the unit.
   */
  public final void attach(int unitType, UnitManager army) throws IOException {
    //  reference to the local UnitManager object "army."
    this.army = army;

    // type is 0 until configure runs, so an unconfigured unit is added as well. With a negative
    // type unitId keeps its value and setFrame uses it.
    if (type > -1) {
      // Add the unit to the manager and keep its id.
      unitId = this.army.addUnit(unitType);
    }

    // Set the first state of the sprite.
    setFrame(0);
  }

  /**
   * Sets the stats and production slots for the given unit type.
   *
   * @param type int value of the unit type.
   * @param alive boolean to tell if it is alive.
   */
  public final void configure(int type, boolean alive) {
    // Only maxEnergy and maxShield are cleared here. shield, energy, the three flags and the
    // production slots keep earlier values unless the case sets them, so configuring a unit twice
    // can mix both types.
    this.alive =  alive;
  	
    this.type = type;

    // Reset the bars.
   maxEnergy = 0;
    maxShield = 0;

    // A type outside 0..14 changes no stats; on a new unit maxHp then stays 0.
    switch (this.type) {
    case 0:
      hp = 12;
      maxHp = 35;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 1;
      race = 1;
      isGround = 1;
      productions[0] = new Production(1,
                                      45, 2000, 400);
      productions[4] = new Production(7, 0, 0, 0);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 1:
      hp = 70;
      shield = 25;
      maxHp = 100;
      maxShield = 60;
      maxEnergy = 0;
      attacks = 1;
      race = 2;
      isGround = 1;
      productions[0] = new Production(1,
    		  						45, 5000, 500);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 2:
      hp = 60;
      shield = 35;
      maxHp = 80;
      maxShield = 40;
      maxEnergy = 0;
      attacks = 1;
      race = 2;
      isGround = 1;
      productions[0] = new Production(1,
    		  						45, 6000, 650);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 3:
      hp = 40;
      shield = 40;
      // Type 3 is the only one that starts with energy: 500 of 999.
      energy = 500;
      maxHp = 40;
      maxShield = 40;
      maxEnergy = 999;
      attacks = 1;
      race = 2;
      isGround = 1;
      productions[0] = new Production(13,
    		  						40, 10001, 640);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 4:
      hp = 60;
      shield = 40;
      maxHp = 100;
      maxShield = 80;
      maxEnergy = 0;
      attacks = 3;
      race = 2;
      isFlying = 1;
      productions[0] = new Production(2,
    		  						45, 5000, 480);
      productions[5] = new Production(14, 0, 0, 0);
      break;
      
    case 5:
      hp = 40;
      shield = 15;
      maxHp = 40;
      maxShield = 20;
      maxEnergy = 0;
      attacks = 1;
      race = 2;
      isFlying = 1;
      productions[5] = new Production(14, 0, 0, 0);
      hasBonus = 1;
      break;
      
    case 6:
      hp = 25;
      maxHp = 40;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 1;
      race = 3;
      isGround = 1;
      productions[0] = new Production(2,
          20, 2000, 450);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 7:
    	hp = 12;
        maxHp = 60;
        maxShield = 0;
        maxEnergy = 0;
        attacks = 1;
        race = 3;
        isGround = 1;
        productions[0] = new Production(6,
                                      45, 2000, 600);
        productions[5] = new Production(14, 0, 0, 0);
        break;

    case 8:
      hp = 140;
      maxHp = 150;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 3;
      race = 3;
      isFlying = 1;
      productions[0] = new Production(2,
                                      45, 5000, 0);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 9:
      hp = 80;
      maxHp = 80;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 2;
      race = 3;
      isFlying = 1;
      productions[0] = new Production(2,
                                      45, 3000, 500);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 10:
      hp = 55;
      maxHp = 60;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 1;
      race = 3;
      isGround = 1;
      isFlying = 1;
      productions[0] = new Production(1,
                                      45, 2000, 300);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 11:
      hp = 12;
      maxHp = 45;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 1;
      race = 3;
      isGround = 1;
      productions[0] = new Production(2, 45,
                                      5000, 100);
      productions[1] = new Production(15,
                                      20000, 10001, 0);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 12:
      hp = 45;
      maxHp = 50;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 1;
      race = 3;
      isGround = 1;
      productions[0] = new Production(1,
                                      45, 5000, 100);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 13:
      hp = 75;
      maxHp = 125;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 2;
      race = 3;
      isFlying = 1;
      productions[0] = new Production(2,
                                      45, 5000, 100);
      productions[5] = new Production(14, 0, 0, 0);
      break;

    case 14:
      hp = 40;
      maxHp = 200;
      maxShield = 0;
      maxEnergy = 0;
      attacks = 3;
      race = 3;
      hasBonus = 1;
      isFlying = 1;
      productions[0] = new Production(18,
                                      100, 10001, 0);
      productions[1] = new Production(17,
                                      0, 10001, 0);
      productions[2] = new Production(16, 0, 0, 0);
      productions[5] = new Production(14, 0, 0, 0);
      break;
    } // End of switch state.
  } // end of configure method.

  /**
   * Releases the references held by this unit.
   */
  public final void reset() {
    // After reset, update, render and setFrame must not be called, since they all go through army.
    unitId = 0;
    army = null;
    slots = null;
    productions = null;
  }

  /**
   * Advances the sprite of the unit through the UnitManager.
   */
  public final void update(long delta) {
    // attach must have run first to set army and unitId.
    army.advance(unitId, delta);
  }

  /**
   * Draws the unit and its energy, shield and hp bars.
   *
   * @param device Graphics object of the current drawing context.
   * @param screenX int x coordinate on the screen.
   * @param screenY int y coordinate on the screen.
   */
  public final void render(Graphics device, int screenX, int screenY) {
    // Draw the unit's graphic sprite.
    army.draw(unitId,  device, screenX,
        screenY, !alive);

    // If the unit has energy, draw the energy bar under the object.
    if (maxEnergy > 0) {
      // Bars start 7 pixels right of screenX, at 32, 36 and 38 below screenY. A drawRect of width
      // 25 and height 1 covers 26 by 2 pixels.
      device.setColor(0x6F6F6F);
      device.drawRect(4 + 3 + screenX,
              40 - 8 + screenY, 25, 1);
      device.setColor(0x9C56AD);
      // Fill length scales with the current value, e.g. energy 500 of 999 gives 25*500/999 = 12
      // pixels.
      device.drawRect(4 + 3 + screenX, 40 - 8 + screenY,
                   (25 * energy) / maxEnergy, 1);
    }

    // If the unit has shield, draw the shield bar under the object.
    if (maxShield > 0) {
      device.setColor(0x6F6F6F);
      device.drawRect(4 + 3 + screenX,
              40 - 4 + screenY, 25, 1);
      device.setColor(0x175FD6);
      device.drawRect(4 + 3 + screenX, 40 - 4 + screenY,
                   (25 * shield) / maxShield, 1);
    }

    // Draw the hp bar under the object.
    device.setColor(0x6F6F6F);
    device.drawRect(4 + 3 + screenX,
            40 - 2 + screenY, 25, 1);

    // The hp bar is green above 2/3, yellow above 1/3 and red below.
    if (hp > (maxHp * 2) / 3) {
      // Integer thresholds: with maxHp 35, green needs hp above 23 and yellow above 11, so type 0,
      // starting at hp 12, shows yellow.
      device.setColor(0x37AA37);
    }
    else if (hp > maxHp / 3) {
      device.setColor(0xFCD640);
    }
    else {
      device.setColor(0xB81111);
    }
    // maxHp must be above 0 here, or this division throws ArithmeticException; hp above maxHp
    // draws past 25 pixels.
    device.drawRect(4 + 3 + screenX, 40 - 2 + screenY,
                 (25 * hp) / maxHp, 1);
  }

  /**
   * Sets the state of the sprite drawn for this unit.
   *
   * @param frameIndex int value of the state.
   */
  public final void setFrame(int frameIndex) {
    army.setState(unitId,  frameIndex);
  } // end of setFrame method.
}
