package game;

/**
 * Stand-in for the phone's billing service that the "buy a code" entry of the recharge screen
 * and the SMS dialogs of the recharge list call. No billing service is available here, so a
 * purchase never goes through: it answers unpaid. Only a test's own call may set paid.
 */
public final class PurchaseHelper {

    /** What a purchase answers: false (unpaid) unless a test sets it. */
    public static boolean paid;

    /** Asks to buy the product over the channel; unpaid (false) unless a test set paid. */
    public static boolean purchase(String productId, String channel) {
        return paid;
    }
}
