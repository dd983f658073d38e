package game;

/**
 * The text input laid over the screens (Dialog): reset drops the input in progress before a
 * server question takes the screen.
 */
public final class Overlay {
    public static void reset() {
        // Both are cleared together, so no field index outlives its dialog.
        Dialog.current = null;
        Dialog.field = -1;
    }
}
