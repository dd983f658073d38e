/*
 * Stand-in for the MIDP runtime library's Display: hands each call on to the real
 * javax.microedition.lcdui.Display of the MIDlet.
 */
package lib;

import javax.microedition.lcdui.Displayable;

public class Display {
    private final javax.microedition.lcdui.Display display;

    private Display(javax.microedition.lcdui.Display display) {
        this.display = display;
    }

    public static Display getDisplay(MIDlet midlet) {
        return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
    }

    public void setCurrent(Displayable next) {
        display.setCurrent(next);
    }

    public Displayable getCurrent() {
        return display.getCurrent();
    }
}
