package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The text input box shown over the game (a Form with one text field and Ok / back commands)
 * for an input field of the current screen. show() puts it on the display; the context given to
 * show() receives its commands when it is a CommandListener, otherwise the box itself goes back
 * to the game canvas. The box open (current) and the number of the field it is for (field) stay
 * here for the screen code to take the text. Registered as index 25 in Static.
 */
public class Dialog extends Form implements CommandListener {
    /** Longest text the box takes. */
    private static final int MAX_SIZE = 100;

    public static Dialog current;
    public static int field;

    public final TextField textField;
    public final Command okCommand = new Command("Ok", Command.OK, 1);
    /**
     * A BACK command with priority 2, so it ranks after Ok.
     */
    public final Command backCommand = new Command("Tr\u01a1\u0309 v\u00ea\u0300", Command.BACK, 2);

    static {
        Static.regClass(25);
        cinitclone();
    }

    public Dialog(String text) {
        super("");
        // The field takes any characters, at most MAX_SIZE (100) of them.
        this.textField = new TextField("", text, MAX_SIZE, TextField.ANY);
        append(this.textField);
        addCommand(this.okCommand);
        addCommand(this.backCommand);
    }

    /** Opens the box for input field index of the current screen. */
    public static void show(int index, Object context) {
        Dialog dialog = new Dialog("");
        // Game passes itself as the context, so its commandAction takes the text. Without a
        // listener for a context, the box's own commandAction only goes back to the game canvas.
        dialog.setCommandListener(context instanceof CommandListener ? (CommandListener) context : dialog);
        // current and field are set before the box shows, so the listener finds them when a
        // command comes.
        current = dialog;
        field = index;
        Game.display.setCurrent(dialog);
    }

    /** Returns text cut to at most length characters. */
    public static String limit(String text, int length) {
        // text must not be null. For example, limit("abcdef", 4) gives "abcd", and a text of
        // length or less comes back as it is.
        return text.length() > length ? text.substring(0, length) : text;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            // Only back clears current and field (-1 means none); Ok leaves them for the screen
            // code.
            current = null;
            field = -1;
        }
        Game.display.setCurrent(Tribe.gameCanvas);
    }

    public static void cinitclone() {
        current = null;
        field = -1;
    }

    public static void clears() {
        current = null;
        // clears sets field to 0, while cinitclone sets it to -1.
        field = 0;
    }
}
