/*
 * Part of the stand-in of the game's server (see World): the account's own jobs, for both
 * programs. Recharge: the recharge list (113) from world.txt's recharge records. There is no card
 * or payment service here, so every card code (115) is refused and "Nạp 2k" and "Nạp 10k" (33
 * with 4 or 5) answer unpaid, each with a message that says so. The settings byte (100) is kept
 * per role; the account lock (80 mode 1 locks it with a password, 2 unlocks it with that
 * password) and the log-in password (80 mode 3) per account. On log out (8) the role leaves the
 * map and answer 8 closes the client's link. Not loaded by the MIDlets.
 */
package server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

final class Account implements World.Part {
    /** Recharge rows: {name, kind (Byte), first, second, text}, as answer 113 lists them. */
    private final Vector recharges = new Vector();
    /** The settings byte (100) of each role, by role id. */
    private final Hashtable settings = new Hashtable();
    /** The password each account is locked with. */
    private final Hashtable locks = new Hashtable();

    Account() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        String text;
        while ((text = in.readLine()) != null) {
            String[] f = text.split(" ", 5);
            if (f[0].equals("recharge")) {
                String[] texts = f[4].split("\\|", 2);
                recharges.addElement(new Object[] {texts[0], new Byte(f[1]), f[2], f[3], texts[1]});
            }
        }
        in.close();
    }

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        switch (cmd) {
            case 113: { // Lists the recharge rows with name, kind, first, second and text.
                DataOutputStream out = World.record(records, seq, 113);
                out.writeByte(recharges.size());
                for (int i = 0; i < recharges.size(); i++) {
                    Object[] row = (Object[]) recharges.elementAt(i);
                    out.writeUTF((String) row[0]);
                    out.writeByte(((Byte) row[1]).byteValue());
                    out.writeUTF((String) row[2]);
                    out.writeUTF((String) row[3]);
                    out.writeUTF((String) row[4]);
                }
                return true;
            }
            case 115: // A card code is always refused.
                World.status(records, seq, -1, "Card " + f[1] + " refused: unpaid, there is no card service here.");
                return true;
            case 33: { // Values 4 and 5 are "Nạp 2k" and "Nạp 10k"; the other values are the guild's.
                int value = World.num(f[0]);
                if (value != 4 && value != 5) {
                    return false;
                }
                World.status(records, seq, -1, "Unpaid: there is no payment service here.");
                return true;
            }
            case 100: { // Keeps the settings byte.
                int flags = World.num(f[0]) & 0xff;
                settings.put(new Integer(role.id), new Integer(flags));
                World.status(records, seq, -1, "Settings kept: " + Integer.toBinaryString(flags | 0x100).substring(1));
                return true;
            }
            case 80: { // Locks (1) or unlocks (2) the account, or sets its log-in password (3).
                String password = (String) f[0];
                String lock = (String) locks.get(session.account);
                int mode = World.num(f[1]);
                String text;
                if (mode == 1) {
                    text = lock != null ? "The account is locked already." : "The account is locked.";
                    if (lock == null) {
                        locks.put(session.account, password);
                    }
                } else if (mode == 2) {
                    text = lock == null ? "The account is not locked."
                            : !lock.equals(password) ? "Wrong password." : "The account is unlocked.";
                    if (lock != null && lock.equals(password)) {
                        locks.remove(session.account);
                    }
                } else {
                    world.accounts.put(session.account, password);
                    text = "The log-in password is changed.";
                }
                World.status(records, seq, -1, text);
                return true;
            }
            case 8: // Logs out.
                if (role != null) {
                    role.online = false;
                }
                World.record(records, seq, 8);
                return true;
            default:
                return false;
        }
    }
}
