/*
 * Frame range of a unit sprite played for one animation state.
 */
package unnamed;

public final class UnitAnimation
{
    public UnitSprite sprite;
    public int firstFrame;
    public int frameCount;
}
