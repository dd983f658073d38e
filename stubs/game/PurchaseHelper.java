package game;

/**
 * Stand-in for the phone's billing service that the "buy a code" entry of the recharge screen
 * calls. No billing service is available here, so a purchase never goes through: it always
 * answers unpaid.
 */
public final class PurchaseHelper {

    /** Asks to buy the product over the channel; always false (unpaid). */
    public static boolean purchase(String productId, String channel) {
        return false;
    }
}
