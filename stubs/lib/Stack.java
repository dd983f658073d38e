/*
 * Stand-in for the MIDP runtime library's Stack: the base of Static, holding the Vector of class
 * indices that registered themselves, in the order they did.
 */
package lib;

import java.util.Vector;

public class Stack {
    protected final Vector registered;

    public Stack(Vector registered) {
        this.registered = registered;
    }
}
