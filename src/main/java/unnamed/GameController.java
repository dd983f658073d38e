package unnamed;

/**
 * Second name of ListUtil (ItemHelper prints item details into GameController.chat, which is
 * ListUtil's info panel); it declares nothing of its own.
 */
public final class GameController extends ListUtil {
}
