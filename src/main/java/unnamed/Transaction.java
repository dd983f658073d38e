package unnamed;

/**
 * Registered as index 19 in Static. The market offers it stands for are kept in
 * GameData.sellOffers and GameData.buyOffers, so it has no statics of its own to set or drop.
 */
public final class Transaction {

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
