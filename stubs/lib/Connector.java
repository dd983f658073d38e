/*
 * Stand-in for the MIDP runtime library's Connector: opens a real connection through
 * javax.microedition.io.Connector.
 */
package lib;

import java.io.IOException;

import javax.microedition.io.Connection;

public class Connector {
    public static Connection open(String url) throws IOException {
        return javax.microedition.io.Connector.open(url);
    }
}
