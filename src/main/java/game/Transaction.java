package game;

/**
 * A mail (see Offer) under the name the mail screens give it.
 */
public final class Transaction extends Offer {

    /** Asks for the received (type 1) or the sent (type 2) mails; the answer fills that list. */
    public static void request(byte type) {
        // A fresh Transaction with only its kind set goes out as request 72.
        Transaction request = new Transaction();
        request.kind = type;
        Game.send(request, 72);
    }
}
