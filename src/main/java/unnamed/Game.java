package unnamed;

/**
 * Second name of the canvas class GameClient (ConnectionThread, ItemInfo and PlayerListPacket
 * reach its statics as Game.*); it is never instantiated.
 */
public abstract class Game extends GameClient {

    private Game() {
        super(null);
    }
}
