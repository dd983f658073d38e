package game;

/**
 * The sound switch (Game.sound): the settings screen turns it on with the chosen audio option
 * or off. Registered as index 5 in Static; it keeps no static state.
 */
public final class SharedData {
    /** Whether sound is on, and the audio option it was turned on with. */
    public boolean on;
    public int option;

    static {
        Static.regClass(5);
        cinitclone();
    }

    /**
     * The option is stored before the switch goes on.
     */
    public void apply(int option) {
        this.option = option;
        this.on = true;
    }

    /**
     * Only the switch goes off; the last option stays stored.
     */
    public void clear() {
        this.on = false;
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
