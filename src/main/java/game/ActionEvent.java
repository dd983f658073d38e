package game;

/**
 * Second name of Menu, under which the screen code builds the text panels it then hands to
 * ActionCodes.loadingIndicator.
 */
public class ActionEvent extends Menu {
    public ActionEvent(int left, int top, int width, int height) {
        // Placed like Menu: left and top corner, then width and height in pixels.
        super(left, top, width, height);
    }
}
