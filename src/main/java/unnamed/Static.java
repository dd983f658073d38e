/*
 * Registry of per-class static hooks. Each class calls regClass with its index from its static
 * initialiser, and the list of Integers this builds is given to the lib.Stack superclass.
 * cinitclones and clears send an index to that class's cinitclone or clears, so the numbers here
 * must match the ones passed to regClass, for example Quest's 0 and Tribe's 27. An index outside 0
 * to 29 matches no case and does nothing.
 */
package unnamed;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
    /**
     * Grows in the order classes load, so its order follows class loading rather than index.
     */
    private static Vector staticvector = new Vector();

    public Static()
    {
        super(staticvector);
    }

    /**
     * A repeated id is appended again, because nothing checks for duplicates.
     */
    public static void regClass(int id)
    {
        staticvector.addElement(new Integer(id));
    }

    /**
     * Restores a class's statics to their starting values; for example, 0 gives Quest a new empty
     * all vector.
     */
    public final void cinitclones(int classIndex)
    {
        switch(classIndex){
            case 0: Quest.cinitclone(); break;
            case 1: ConnectionThread.cinitclone(); break;
            case 2: Registry.cinitclone(); break;
            case 3: ActionEvent.cinitclone(); break;
            case 4: GameClient.cinitclone(); break;
            case 5: Sound.cinitclone(); break;
            case 6: AuctionList.cinitclone(); break;
            case 7: ListUtil.cinitclone(); break;
            case 8: IconRenderer.cinitclone(); break;
            case 9: Widget.cinitclone(); break;
            case 10: Session.cinitclone(); break;
            case 11: GameData.cinitclone(); break;
            case 12: Buddy.cinitclone(); break;
            case 13: Cache.cinitclone(); break;
            case 14: Character.cinitclone(); break;
            case 15: BattleMode.cinitclone(); break;
            case 16: ItemHelper.cinitclone(); break;
            case 17: Timer.cinitclone(); break;
            case 18: ItemTable.cinitclone(); break;
            case 19: Transaction.cinitclone(); break;
            case 20: PacketCodec.cinitclone(); break;
            case 21: MapCursor.cinitclone(); break;
            case 22: Lobby.cinitclone(); break;
            case 23: MenuItem.cinitclone(); break;
            case 24: Panel.cinitclone(); break;
            case 25: Navigator.cinitclone(); break;
            case 26: Theme.cinitclone(); break;
            case 27: Tribe.cinitclone(); break;
            case 28: DefaultEngine.cinitclone(); break;
            case 29: Slot.cinitclone(); break;
        }
    }

    /**
     * Sets a class's statics to null or zero; for example, 27 sets Tribe's name and version to
     * null, while cinitclones sets them to empty strings.
     */
    public final void clears(int classIndex)
    {
        switch(classIndex){
            case 0: Quest.clears(); break;
            case 1: ConnectionThread.clears(); break;
            case 2: Registry.clears(); break;
            case 3: ActionEvent.clears(); break;
            case 4: GameClient.clears(); break;
            case 5: Sound.clears(); break;
            case 6: AuctionList.clears(); break;
            case 7: ListUtil.clears(); break;
            case 8: IconRenderer.clears(); break;
            case 9: Widget.clears(); break;
            case 10: Session.clears(); break;
            case 11: GameData.clears(); break;
            case 12: Buddy.clears(); break;
            case 13: Cache.clears(); break;
            case 14: Character.clears(); break;
            case 15: BattleMode.clears(); break;
            case 16: ItemHelper.clears(); break;
            case 17: Timer.clears(); break;
            case 18: ItemTable.clears(); break;
            case 19: Transaction.clears(); break;
            case 20: PacketCodec.clears(); break;
            case 21: MapCursor.clears(); break;
            case 22: Lobby.clears(); break;
            case 23: MenuItem.clears(); break;
            case 24: Panel.clears(); break;
            case 25: Navigator.clears(); break;
            case 26: Theme.clears(); break;
            case 27: Tribe.clears(); break;
            case 28: DefaultEngine.clears(); break;
            case 29: Slot.clears(); break;
        }
    }
}
