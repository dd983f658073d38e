package unnamed;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * The stand-in of a world test class (at -Dtribe.server): started before its tests, stopped after
 * them, when the client is left at the title with no game connection and no player, as the test
 * classes after it start.
 */
abstract class Served {
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        Headless.main(new String[0]);
        String address = System.getProperty("tribe.server");
        // The port is the text after the first ':' ("host:7000" gives 7000); with no ':' the whole
        // value is parsed as the port.
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        ActionDispatcher.toTitle();
        GameClient.cinitclone();
    }
}
