package unnamed;

/**
 * 
 * <p>
 * A simple data class holding a value, an index, a label and a flag.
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
    // Flag of the item.
    public boolean flag;

    /**
     * Stores the four arguments as given; none of them is checked.
     */
    public Setting(int value, int index, String label, boolean flag) {
        this.value = value;
        this.index = index;
        this.label = label;
        this.flag = flag;
    }

}
