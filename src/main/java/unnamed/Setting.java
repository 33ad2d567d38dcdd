package unnamed;

/**
 * 
 * <p>
 * A simple data class holding a value, an index, a label and whether the item slides out.
 * </p>
 * 
 */
public final class Setting {

    // Value of the item.
    public int value;
    // Index of the item.
    public int index;
    // Label of the item.
    public String label;
    // Whether the menu slides out before the item acts.
    public boolean slidesOut;

    /**
     * Stores the four arguments as given; none of them is checked.
     */
    public Setting(int value, int index, String label, boolean slidesOut) {
        this.value = value;
        this.index = index;
        this.label = label;
        this.slidesOut = slidesOut;
    }

}
