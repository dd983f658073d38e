package unnamed;

import javax.microedition.media.Manager;

/**
 * The client's sounds, played as short tones. Registered as index 5 in Static.
 */
public final class Sound {
    /**
     * Tone volume, 0 to 100.
     */
    public static int volume;

    static {
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Plays sound number id; a device without tone support stays silent.
     */
    public static void play(int id) {
        try {
            // Note 60 is middle C, and each id is one semitone higher, played for 200 ms. An id
            // above 67 passes note 127 and is refused without a sound.
            Manager.playTone(60 + id, 200, volume);
        } catch (Exception e) {
        }
    }

    public static void cinitclone() {
        volume = 60;
    }

    public static void clears() {
        volume = 0;
    }
}
