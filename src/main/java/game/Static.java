/*
 * Keeps a central list of per-class index numbers and dispatches static setup and teardown by that
 * index. Each registered class calls regClass with its own number from its static initializer,
 * then calls its own cinitclone; Task does this with 0. cinitclones and clears map the same
 * numbers back to each class's cinitclone and clears methods. The number a class registers with
 * must therefore match its case in both switches.
 */
package game;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {
    public Static() {
        // Hands the shared static registration vector to the Stack superclass constructor.
        super(staticvector);
    }

    /**
     * Appends the index boxed as an Integer. Duplicates are kept, so a class that registers twice
     * appears twice.
     */
    public static void regClass(final int index) {
        staticvector.addElement(new Integer(index));
    }

    static {
        // Java initializes Static before its first static method runs, so this vector exists
        // before any class's regClass call completes.
        staticvector = new Vector();
    }

    /**
     * Re-runs the static setup of class number index. Cases 0 to 29 each call one class's
     * cinitclone; any other index does nothing, since the switch has no default. Task's setup, for
     * example, allocates a fresh empty registry.
     */
    public final void cinitclones(final int index) {
        switch (index) {
            case 0:
                Task.cinitclone();
                break;
            case 1:
                Connection.cinitclone();
                break;
            case 2:
                Config.cinitclone();
                break;
            case 3:
                Menu.cinitclone();
                break;
            case 4:
                Game.cinitclone();
                break;
            case 5:
                SharedData.cinitclone();
                break;
            case 6:
                Craft.cinitclone();
                break;
            case 7:
                ActionCodes.cinitclone();
                break;
            case 8:
                Draw.cinitclone();
                break;
            case 9:
                Starter.cinitclone();
                break;
            case 10:
                Callback.cinitclone();
                break;
            case 11:
                GameData.cinitclone();
                break;
            case 12:
                BuddyEntry.cinitclone();
                break;
            case 13:
                GlobalData.cinitclone();
                break;
            case 14:
                LocalPlayer.cinitclone();
                break;
            case 15:
                BattleFlags.cinitclone();
                break;
            case 16:
                ItemText.cinitclone();
                break;
            case 17:
                StaticTables.cinitclone();
                break;
            case 18:
                Data.cinitclone();
                break;
            case 19:
                Offer.cinitclone();
                break;
            case 20:
                PacketHandler.cinitclone();
                break;
            case 21:
                TileMap.cinitclone();
                break;
            case 22:
                Item.cinitclone();
                break;
            case 23:
                Mission.cinitclone();
                break;
            case 24:
                ResourcePool.cinitclone();
                break;
            case 25:
                Dialog.cinitclone();
                break;
            case 26:
                Renderer.cinitclone();
                break;
            case 27:
                Tribe.cinitclone();
                break;
            case 28:
                DefaultCipher.cinitclone();
                break;
            case 29:
                RuntimeState.cinitclone();
                break;
        }
    }

    /**
     * Has no initializer, and this matters: an initializer here would run after the static block
     * above, in textual order, and replace the vector that block created.
     */
    private static Vector staticvector;

    /**
     * Mirror of cinitclones using the same index table. For Task it sets registry to null, so
     * Task.find then throws NullPointerException until cinitclones(0) runs again.
     */
    public final void clears(final int index) {
        switch (index) {
            case 0:
                Task.clears();
                break;
            case 1:
                Connection.clears();
                break;
            case 2:
                Config.clears();
                break;
            case 3:
                Menu.clears();
                break;
            case 4:
                Game.clears();
                break;
            case 5:
                SharedData.clears();
                break;
            case 6:
                Craft.clears();
                break;
            case 7:
                ActionCodes.clears();
                break;
            case 8:
                Draw.clears();
                break;
            case 9:
                Starter.clears();
                break;
            case 10:
                Callback.clears();
                break;
            case 11:
                GameData.clears();
                break;
            case 12:
                BuddyEntry.clears();
                break;
            case 13:
                GlobalData.clears();
                break;
            case 14:
                LocalPlayer.clears();
                break;
            case 15:
                BattleFlags.clears();
                break;
            case 16:
                ItemText.clears();
                break;
            case 17:
                StaticTables.clears();
                break;
            case 18:
                Data.clears();
                break;
            case 19:
                Offer.clears();
                break;
            case 20:
                PacketHandler.clears();
                break;
            case 21:
                TileMap.clears();
                break;
            case 22:
                Item.clears();
                break;
            case 23:
                Mission.clears();
                break;
            case 24:
                ResourcePool.clears();
                break;
            case 25:
                Dialog.clears();
                break;
            case 26:
                Renderer.clears();
                break;
            case 27:
                Tribe.clears();
                break;
            case 28:
                DefaultCipher.clears();
                break;
            case 29:
                RuntimeState.clears();
                break;
        }
    }
}
