package game;

/**
 * A bag slot under the name the quick-use command gives it (see ItemStack); sold is set once the
 * slot has been used up and left the list.
 */
public class Slot extends Payment {

    /**
     * False while the slot is still in the list; true once it has been used up and left it.
     */
    public boolean sold;
}
