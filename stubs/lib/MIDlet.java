/*
 * Stand-in for the MIDP runtime library's MIDlet that the programs were built against. It is a
 * javax.microedition.midlet.MIDlet, so MicroEmulator can start Tribe, and platformRequest comes
 * from there.
 */
package lib;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
