/*
 * Part of the stand-in of the game's server (see World): what players have with each other, for
 * both programs. Each role's friends, blacklist and enemies (24, 25, 105; answer 26 with each
 * friend's online state, 102 when a friend enters the world), the teams (17, 19, 20, 21, 22;
 * answers 18 and 20), relations (27 and 141: master, marriage) and mail (72, 73, 74; answer 98
 * kind 18 tells of new mail). All is kept in memory per role; what concerns another player is
 * left for it (World.push). Not loaded by the MIDlets.
 *
 * Plain rules: a friend (24 flag 1) is added at once, a sworn friend (flag 4) when the other says
 * yes (25); putting a role on the blacklist (flag 5) makes the one who did it that role's enemy.
 * A team is made when an invited role (19) says yes; its first member leads, and only the leader
 * kicks (21) or hands over the lead (22). Master (27 code 3) and marriage (4) are asked of the
 * other member of a team of two (answer 27), a wedding (6) of the spouse (answer 141).
 */
package server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class Social implements World.Part {
    /** The ids (Integer) on each role's friends', blacklist's and enemies' lists, by role id. */
    private final Hashtable friends = new Hashtable();
    private final Hashtable blacklist = new Hashtable();
    private final Hashtable enemies = new Hashtable();
    /** Each role's team by role id: a Vector of Role that the members share, the leader first. */
    private final Hashtable teams = new Hashtable();
    /** "code/asked id/asker id" of the invitations (19 team, 25 sworn friends) not answered yet. */
    private final Hashtable invited = new Hashtable();
    /** The id of each role's master and of its spouse, by role id. */
    private final Hashtable masters = new Hashtable();
    private final Hashtable spouses = new Hashtable();
    /** The {asker id, code} of the question each role was asked last (answer 27 or 141), by role id. */
    private final Hashtable questions = new Hashtable();
    /** The mails not yet answered: {id, sender id, receiver id, kind, amount (Integer), text}. */
    private final Vector mails = new Vector();
    private int nextMail = 1;

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        // Most requests name the other player first (24, 25, 17, 19, 21, 22, 73).
        World.Role other = f != null && f.length > 0 ? (World.Role) world.roleById.get(f[0]) : null;
        switch (cmd) {
            case 24: { // Changes the lists: 1 friend, 2 no more, 4 sworn friend, 5 blacklist, 6 off it, 7 no enemy.
                int flag = World.num(f[1]);
                if (other == null || other == role) {
                    World.status(records, seq, -1, "No such player.");
                    return true;
                }
                Integer id = new Integer(other.id);
                if (flag == 1 || flag == 5) {
                    list(flag == 1 ? blacklist : friends, role).removeElement(id);
                    add(list(flag == 1 ? friends : blacklist, role), id);
                    if (flag == 5) {
                        add(list(enemies, other), new Integer(role.id));
                    }
                } else if (flag == 2 || flag == 6 || flag == 7) {
                    list(flag == 2 ? friends : flag == 6 ? blacklist : enemies, role).removeElement(id);
                } else if (flag == 4) {
                    DataOutputStream out = World.push(other, 25);
                    if (out == null) {
                        World.status(records, seq, -1, other.name + " is not online.");
                        return true;
                    }
                    invited.put("25/" + other.id + "/" + role.id, role);
                    out.writeInt(role.id);
                    out.writeUTF(role.name + " asks you to be sworn friends.");
                }
                // The Buddy or BuddyEntry that sent the request moves the entry by its flag on this answer.
                World.record(records, seq, 24);
                if (flag != 7) {
                    lists(world, role, World.record(records, (byte) -1, 26));
                }
                return true;
            }
            case 25: // Answers a sworn friends' invitation from the inviter with yes or no.
                if (invited.remove("25/" + role.id + "/" + num32(f[0])) == null || other == null) {
                    World.status(records, seq, -1, "There is no such invitation.");
                } else if (World.num(f[1]) == 1) {
                    add(list(friends, role), new Integer(other.id));
                    add(list(friends, other), new Integer(role.id));
                    lists(world, role, World.record(records, seq, 26));
                    DataOutputStream out = World.push(other, 26);
                    if (out != null) {
                        lists(world, other, out);
                    }
                } else {
                    World.ack(records, seq);
                    tell(other, role.name + " said no.");
                }
                return true;
            case 105: { // Lists the enemies with their id, name and online state.
                Vector list = list(enemies, role);
                DataOutputStream out = World.record(records, seq, 105);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    entry(world, out, (Integer) list.elementAt(i), (byte) 0);
                }
                return true;
            }
            case 17: { // Invites a player into the team.
                Vector team = (Vector) teams.get(new Integer(role.id));
                String refused = other == null || other == role || !other.online ? "This player is not online."
                        : team != null && team.elementAt(0) != role ? "Only the team's leader invites."
                        : teams.get(new Integer(other.id)) != null ? other.name + " is in a team."
                        : team != null && team.size() >= 5 ? "The team is full." : null;
                if (refused != null) {
                    World.status(records, seq, -1, refused);
                    return true;
                }
                invited.put("19/" + other.id + "/" + role.id, role);
                DataOutputStream out = World.push(other, 19);
                out.writeInt(role.id);
                out.writeUTF(role.name + " invites you into the team.");
                World.ack(records, seq);
                return true;
            }
            case 19: { // Answers a team invitation from the inviter with yes or no.
                Vector team = other == null ? null : (Vector) teams.get(new Integer(other.id));
                if (invited.remove("19/" + role.id + "/" + num32(f[0])) == null
                        || teams.get(new Integer(role.id)) != null || team != null && team.elementAt(0) != other) {
                    World.status(records, seq, -1, "There is no such invitation.");
                    return true;
                }
                World.ack(records, seq);
                if (World.num(f[1]) != 1) {
                    tell(other, role.name + " said no.");
                    return true;
                }
                if (team == null) {
                    team = new Vector();
                    team.addElement(other);
                    teams.put(new Integer(other.id), team);
                }
                team.addElement(role);
                teams.put(new Integer(role.id), team);
                team(session, records, team);
                return true;
            }
            case 20: // Leaves the team.
                leave(session, records, role, seq);
                return true;
            case 21: // The leader kicks a member.
            case 22: { // The leader hands the lead to a member.
                Vector team = (Vector) teams.get(new Integer(role.id));
                if (team == null || team.elementAt(0) != role) {
                    World.status(records, seq, -1, "Only the team's leader does this.");
                } else if (other == null || other == role || !team.contains(other)) {
                    World.status(records, seq, -1, "This player is not in the team.");
                } else if (cmd == 21) {
                    leave(session, records, other, seq);
                } else {
                    team.removeElement(other);
                    team.insertElementAt(other, 0);
                    World.ack(records, seq);
                    team(session, records, team);
                }
                return true;
            }
            case 27: // Starts a relation (3 master, 4 marriage, 5 divorce, 6 wedding, 7-9 tasks, 10 master's rank) or answers one.
            case 141: // Answers the wedding's question.
                relation(world, session, records, seq, cmd, World.num(f[0]));
                return true;
            case 72: { // Lists the mails received (1) or sent (2).
                boolean sent = World.num(f[0]) == 2;
                Vector list = mails(role, sent);
                DataOutputStream out = World.record(records, seq, 72);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Object[] mail = (Object[]) list.elementAt(i);
                    out.writeInt(num32(mail[0]));
                    World.Role peer = (World.Role) world.roleById.get(mail[sent ? 2 : 1]);
                    out.writeInt(num32(mail[sent ? 2 : 1]));
                    out.writeUTF(peer == null ? "?" : peer.name);
                    out.writeByte(World.num(mail[3]));
                    out.writeInt(num32(mail[4]));
                    out.writeUTF((String) mail[5]);
                }
                return true;
            }
            case 73: { // Sends a new mail with its receiver, kind, amount, sender's name and text.
                if (other == null) {
                    World.status(records, seq, -1, "No such player.");
                    return true;
                }
                mails.addElement(new Object[] {new Integer(nextMail++), new Integer(role.id),
                        new Integer(other.id), f[1], f[2], f[4]});
                World.record(records, seq, 73);
                DataOutputStream out = World.push(other, 98);
                if (out != null) {
                    out.writeByte(18);
                    out.writeInt(mails(other, false).size());
                }
                return true;
            }
            case 74: { // Answers a mail: the receiver accepts (1) or refuses (2) it, or the sender takes it back (3).
                for (int i = 0; i < mails.size(); i++) {
                    Object[] mail = (Object[]) mails.elementAt(i);
                    if (num32(mail[0]) == num32(f[0])
                            && num32(mail[World.num(f[1]) == 3 ? 1 : 2]) == role.id) {
                        mails.removeElementAt(i);
                        World.record(records, seq, 74);
                        return true;
                    }
                }
                World.status(records, seq, -1, "No such mail.");
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The world entry's records of the role: its lists (26), its team (18) and the count of its
     * mails (98 kind 18) when it has any; its friends online are told it is online (102).
     */
    void entered(World world, World.Role role, Vector records) throws IOException {
        lists(world, role, World.record(records, (byte) -1, 26));
        Vector team = (Vector) teams.get(new Integer(role.id));
        if (team != null) {
            names(World.record(records, (byte) -1, 7), team);
            members(World.record(records, (byte) -1, 18), team);
        }
        if (!mails(role, false).isEmpty()) {
            DataOutputStream out = World.record(records, (byte) -1, 98);
            out.writeByte(18);
            out.writeInt(mails(role, false).size());
        }
        for (Enumeration e = friends.keys(); e.hasMoreElements();) {
            Integer id = (Integer) e.nextElement();
            DataOutputStream out = list(friends, id).contains(new Integer(role.id))
                    ? World.push((World.Role) world.roleById.get(id), 102) : null;
            if (out != null) {
                out.writeInt(role.id);
                out.writeByte(89);
            }
        }
    }

    /** Answer 26: the role's friends (state 89 online, 0 not) and its blacklist (state -1). */
    private void lists(World world, World.Role role, DataOutputStream out) throws IOException {
        Vector on = list(friends, role);
        Vector off = list(blacklist, role);
        out.writeByte(on.size() + off.size());
        for (int i = 0; i < on.size(); i++) {
            entry(world, out, (Integer) on.elementAt(i), (byte) 0);
        }
        for (int i = 0; i < off.size(); i++) {
            entry(world, out, (Integer) off.elementAt(i), (byte) -1);
        }
    }

    /** A list's entry: id, name and state (89 online; offline the state given). */
    private static void entry(World world, DataOutputStream out, Integer id, byte offline) throws IOException {
        World.Role r = (World.Role) world.roleById.get(id);
        out.writeInt(id.intValue());
        out.writeUTF(r == null ? "?" : r.name);
        out.writeByte(offline == 0 && r != null && r.online ? 89 : offline);
    }

    /**
     * A role leaves its team (20 to it): the others get the team without it (18), or, when one is
     * left, 20 too.
     */
    private void leave(World.Session session, Vector records, World.Role role, byte seq) throws IOException {
        Vector team = (Vector) teams.remove(new Integer(role.id));
        if (team == null) {
            World.status(records, seq, -1, "You are in no team.");
            return;
        }
        World.ack(records, seq);
        team.removeElement(role);
        out(session, records, role, 20);
        if (team.size() == 1) {
            teams.remove(new Integer(((World.Role) team.elementAt(0)).id));
            out(session, records, (World.Role) team.elementAt(0), 20);
        } else {
            team(session, records, team);
        }
    }

    /** The team to each member: the members' names (7), then their ids, the leader first (18). */
    private static void team(World.Session session, Vector records, Vector team) throws IOException {
        for (int i = 0; i < team.size(); i++) {
            World.Role member = (World.Role) team.elementAt(i);
            DataOutputStream names = out(session, records, member, 7);
            if (names != null) {
                names(names, team);
                members(out(session, records, member, 18), team);
            }
        }
    }

    private static void names(DataOutputStream out, Vector team) throws IOException {
        out.writeByte(team.size());
        for (int i = 0; i < team.size(); i++) {
            World.Role member = (World.Role) team.elementAt(i);
            out.writeInt(member.id);
            out.writeUTF(member.name);
            out.writeByte(member.looks[0]);
            out.writeShort(1);
            out.writeUTF("");
        }
    }

    private static void members(DataOutputStream out, Vector team) throws IOException {
        out.writeByte(team.size());
        for (int i = 0; i < team.size(); i++) {
            out.writeInt(((World.Role) team.elementAt(i)).id);
        }
    }

    /**
     * Request 27 (and 141, the wedding's answer): asks the partner (answer 27, 141), or takes its
     * answer, or ends a marriage; the others are told in a message.
     */
    private void relation(World world, World.Session session, Vector records, byte seq, int cmd, int code)
            throws IOException {
        World.Role role = session.role;
        Integer self = new Integer(role.id);
        World.ack(records, seq);
        if (cmd == 141 || code == 0 || code == 1) {
            int[] question = (int[]) questions.remove(self);
            World.Role asker = question == null ? null : (World.Role) world.roleById.get(new Integer(question[0]));
            if (asker == null || (cmd == 141) != (question[1] == 6)) {
                tell(role, "Nobody asked you.");
            } else if (code != 1) {
                tell(asker, role.name + " said no.");
            } else {
                if (question[1] == 3) {
                    masters.put(new Integer(asker.id), self);
                } else if (question[1] == 4) {
                    spouses.put(new Integer(asker.id), self);
                    spouses.put(self, new Integer(asker.id));
                }
                String done = question[1] == 3 ? asker.name + " is now the pupil of " + role.name + "."
                        : question[1] == 4 ? asker.name + " and " + role.name + " are married."
                        : asker.name + " and " + role.name + " held their wedding.";
                tell(asker, done);
                tell(role, done);
            }
            return;
        }
        Vector team = (Vector) teams.get(self);
        World.Role partner = team != null && team.size() == 2
                ? (World.Role) team.elementAt(team.elementAt(0) == role ? 1 : 0) : null;
        Integer spouse = (Integer) spouses.get(self);
        World.Role married = spouse == null ? null : (World.Role) world.roleById.get(spouse);
        if (code == 3 || code == 4) {
            String refused = partner == null ? "This needs a team of two."
                    : code == 3 && masters.get(self) != null ? "You have a master."
                    : code == 4 && (spouse != null || spouses.get(new Integer(partner.id)) != null)
                    ? "One of you is married." : null;
            if (refused != null) {
                tell(role, refused);
                return;
            }
            DataOutputStream out = World.push(partner, 27);
            if (out == null) {
                tell(role, partner.name + " is not online.");
                return;
            }
            questions.put(new Integer(partner.id), new int[] {role.id, code});
            out.writeUTF(role.name + (code == 3 ? " asks you to be his master." : " asks you to marry."));
        } else if (code == 5) {
            if (married == null) {
                tell(role, "You are not married.");
                return;
            }
            spouses.remove(self);
            spouses.remove(spouse);
            tell(role, "You are divorced.");
            tell(married, role.name + " divorced you.");
        } else if (code == 6) {
            DataOutputStream out = married == null ? null : World.push(married, 141);
            if (out == null) {
                tell(role, married == null ? "You are not married." : married.name + " is not online.");
                return;
            }
            questions.put(spouse, new int[] {role.id, 6});
            out.writeUTF(role.name + " asks you to hold your wedding.");
        } else if (code == 10) {
            int pupils = 0;
            for (Enumeration e = masters.elements(); e.hasMoreElements();) {
                pupils += self.equals(e.nextElement()) ? 1 : 0;
            }
            tell(role, pupils == 0 ? "You have no pupils." : "You have " + pupils + " pupils.");
        } else {
            tell(role, "There is no such task yet.");
        }
    }

    /** The mails a role has received (not sent) or sent. */
    private Vector mails(World.Role role, boolean sent) {
        Vector list = new Vector();
        for (int i = 0; i < mails.size(); i++) {
            Object[] mail = (Object[]) mails.elementAt(i);
            if (num32(mail[sent ? 1 : 2]) == role.id) {
                list.addElement(mail);
            }
        }
        return list;
    }

    /** A record for a role: with the answer when it is the session's, else left for it (null offline). */
    private static DataOutputStream out(World.Session session, Vector records, World.Role to, int cmd)
            throws IOException {
        return to == session.role ? World.record(records, (byte) -1, cmd) : World.push(to, cmd);
    }

    /** A message (status -1) for a role online. */
    private static void tell(World.Role role, String text) throws IOException {
        DataOutputStream out = World.push(role, -1 + 256);
        if (out != null) {
            out.writeUTF(text);
        }
    }

    private static Vector list(Hashtable lists, World.Role role) {
        return list(lists, new Integer(role.id));
    }

    private static Vector list(Hashtable lists, Integer id) {
        Vector list = (Vector) lists.get(id);
        if (list == null) {
            lists.put(id, list = new Vector());
        }
        return list;
    }

    private static int num32(Object value) {
        return ((Number) value).intValue();
    }

    private static void add(Vector list, Integer id) {
        if (!list.contains(id)) {
            list.addElement(id);
        }
    }
}
