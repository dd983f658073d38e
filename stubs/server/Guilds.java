/*
 * Part of the stand-in of the game's server (see World): guilds and the arena's matches (约战), for
 * both programs. A guild is made by its leader (29, its name; rank 1), who recruits a player online
 * (30: the player gets invitation 31, whose answer 31 with yes joins it, rank 6); its members (32,
 * paged), its info (37, the own rank 0 without a guild) with its text (the newest line of a member
 * to the guild's channel, 138 of -7, which its members online get; also answer 89), ranks set by a
 * leader or vice leader (36: 1 hands the lead over, 7 kicks), a member's leave and its leader's
 * disbanding at the Guild keeper (33 with 1 and 2), the search of guilds by a part of their names
 * (38), the alliances a leader or vice leader makes or ends (146; 145 lists the own guild's allies)
 * and the challenge of another guild (39, told to its leader). The arenas of world.txt (arena
 * records) are listed by 154; the matches created there (157) by 155, one's details by 156; 158
 * takes a match up as its challenger; players join a team of a match or leave it (159), its members
 * are listed (160) and taken off it by its leader (161). 157 and 158 are answered under their own
 * code (the client's Invite, which wrote them, reads nothing of them), then with the matches (155)
 * as a record of the server's own. A guild signs up for the war of a castle (140, the castle's id
 * as the client sends it); 142 lists the guilds signed up. The guilds' ranking (99 of type 3) lists
 * them by their members. Kept in memory. Not loaded by the MIDlets.
 */
package server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

final class Guilds implements World.Part {
    /** A guild: id, name, info text, its members {role id, rank} (int[] each), leader first. */
    private static final class Guild {
        int id;
        String name;
        String info = "";
        Vector members = new Vector();
        /** The allied guilds (Guild each). */
        Vector allies = new Vector();
    }

    private final Vector guilds = new Vector();
    private int nextGuild = 1;
    /** The arenas: {name, lowest level, highest level}. */
    private final Vector arenas = new Vector();
    /**
     * The matches: {Integer id, title, Byte hour, Byte team size, Boolean gold, Integer stake,
     * Byte creator's share, password, creator, challenger, Byte challenger's share, the creator's
     * team and the challenger's (role ids, Integer), the challenger's password}.
     */
    private final Vector matches = new Vector();
    private int nextMatch = 1;
    private final Hashtable castles = new Hashtable();

    Guilds() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        String text;
        while ((text = in.readLine()) != null) {
            String[] f = text.split(" ", 4);
            if (f[0].equals("arena")) {
                arenas.addElement(new Object[] {f[3], new Byte(f[1]), new Byte(f[2])});
            }
        }
        in.close();
    }

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        Guild own = guildOf(role.id);
        switch (cmd) {
            case 29: { // Founds a guild with the name sent. Both programs write the name here.
                String name = ((String) f[0]).trim();
                if (own != null || name.length() == 0 || name.length() > 12 || find(name) != null) {
                    World.status(records, seq, -1, own != null ? "B\u1ea1n \u0111\u00e3 c\u00f3 guild"
                            : "T\u00ean guild kh\u00f4ng h\u1ee3p l\u1ec7");
                    return true;
                }
                Guild guild = new Guild();
                guild.id = nextGuild++;
                guild.name = name;
                guild.members.addElement(new int[] {role.id, 1});
                guilds.addElement(guild);
                World.record(records, seq, 29);
                return true;
            }
            case 30: { // Invites an online player with no guild (invitation 31 with the guild's id and a text).
                World.Role other = (World.Role) world.roleById.get(f[0]);
                int rank = rankOf(own, role.id);
                if (rank < 1 || rank > 3 || other == null || !other.online || guildOf(other.id) != null) {
                    World.status(records, seq, -1, "Kh\u00f4ng th\u1ec3 m\u1eddi");
                    return true;
                }
                DataOutputStream out = World.push(other, 31);
                out.writeInt(own.id);
                out.writeUTF(role.name + " m\u1eddi b\u1ea1n v\u00e0o guild " + own.name);
                World.status(records, seq, -1, "\u0110\u00e3 m\u1eddi " + other.name);
                return true;
            }
            case 31: { // The answer to invitation 31 carries the guild's id and yes or no.
                Guild guild = byId(((Integer) f[0]).intValue());
                if (World.num(f[1]) == 1 && own == null && guild != null) {
                    guild.members.addElement(new int[] {role.id, 6});
                }
                info(world, guildOf(role.id), role.id, World.record(records, seq, 37));
                return true;
            }
            case 37:
                info(world, own, role.id, World.record(records, seq, 37));
                return true;
            case 138: { // A member's line to the guild's channel (-7) is the guild's text, sent to its members online.
                if (own == null || ((Integer) f[0]).intValue() != -7) {
                    return false;
                }
                own.info = (String) f[1];
                for (int i = 0; i < own.members.size(); i++) {
                    int[] id = (int[]) own.members.elementAt(i);
                    World.Role member = (World.Role) world.roleById.get(new Integer(id[0]));
                    DataOutputStream out = member == role ? World.record(records, seq, 138) : World.push(member, 138);
                    if (out != null) {
                        out.writeInt(role.id);
                        out.writeUTF("\u3010\u5e2e\u3011" + role.name + ":" + own.info);
                    }
                }
                return true;
            }
            case 89: // Answers the guild's text; without a guild, Tasks answers the newest notice of the boards.
                if (own == null) {
                    return false;
                }
                World.record(records, seq, 89).writeUTF(own.info);
                return true;
            case 36: { // Sets a member's rank, where 1 hands the lead over and 7 kicks the member.
                int id = ((Integer) f[0]).intValue();
                int rank = World.num(f[1]);
                int mine = rankOf(own, role.id);
                int[] member = memberOf(own, id);
                if (member != null && mine >= 1 && mine <= 2 && id != role.id) {
                    if (rank == 7) {
                        own.members.removeElement(member);
                    } else {
                        member[1] = rank;
                        if (rank == 1) {
                            memberOf(own, role.id)[1] = 2;
                        }
                    }
                }
                page(world, 32, own == null ? new Vector() : own.members, 0, 20, records, seq);
                return true;
            }
            case 32:
                page(world, 32, own == null ? new Vector() : own.members, ((Integer) f[0]).intValue(),
                        ((Integer) f[1]).intValue(), records, seq);
                return true;
            case 33: { // At the Guild keeper, 1 leaves the guild (not its leader) and 2 disbands it (its leader).
                       // The other values are Account's. The own info (37) follows, without a guild.
                int value = World.num(f[0]);
                int mine = rankOf(own, role.id);
                if (value != 1 && value != 2) {
                    return false;
                }
                if (value == 1 ? mine < 2 : mine != 1) {
                    World.status(records, seq, -1, "Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n");
                    return true;
                }
                if (value == 1) {
                    own.members.removeElement(memberOf(own, role.id));
                } else {
                    guilds.removeElement(own);
                    for (int i = 0; i < own.allies.size(); i++) {
                        ((Guild) own.allies.elementAt(i)).allies.removeElement(own);
                    }
                }
                World.status(records, seq, -1, (value == 1 ? "\u0110\u00e3 r\u1eddi "
                        : "\u0110\u00e3 gi\u1ea3i t\u00e1n ") + own.name);
                info(world, null, role.id, World.record(records, (byte) -1, 37));
                return true;
            }
            case 145: // Lists the guild's allies, each with its id and name.
                allies(own, World.record(records, seq, 145));
                return true;
            case 39: { // A leader or vice leader challenges a guild (dialog 39), and its leader is told.
                Guild other = byId(((Integer) f[0]).intValue());
                int mine = rankOf(own, role.id);
                if (other == null || other == own || mine < 1 || mine > 2) {
                    World.status(records, seq, -1, "Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n");
                    return true;
                }
                for (int i = 0; i < other.members.size(); i++) {
                    int[] member = (int[]) other.members.elementAt(i);
                    World.Role leader = (World.Role) world.roleById.get(new Integer(member[0]));
                    if (member[1] == 1 && leader.online) {
                        World.status(leader.session.outbox, (byte) -1, -1,
                                own.name + " khi\u00eau chi\u00ea\u0301n " + other.name);
                    }
                }
                World.status(records, seq, -1, "\u0110\u00e3 khi\u00eau chi\u00ea\u0301n " + other.name);
                return true;
            }
            case 146: { // Flag 0 makes the guild an ally and 2 ends the alliance.
                        // Flags 1 and 3 (help asked, aid ended) keep no state.
                Guild other = byId(((Integer) f[0]).intValue());
                int flag = World.num(f[1]);
                int mine = rankOf(own, role.id);
                if (other == null || other == own || mine < 1 || mine > 2) {
                    World.status(records, seq, -1, "Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n");
                    return true;
                }
                if (flag == 0 && !own.allies.contains(other)) {
                    own.allies.addElement(other);
                    other.allies.addElement(own);
                } else if (flag == 2) {
                    own.allies.removeElement(other);
                    other.allies.removeElement(own);
                }
                // The client reads nothing of 146, so the allies follow in a record of the server's own.
                World.record(records, seq, 146);
                allies(own, World.record(records, (byte) -1, 145));
                return true;
            }
            case 38: { // Finds the guilds whose name holds the text.
                Vector found = new Vector();
                for (int i = 0; i < guilds.size(); i++) {
                    Guild guild = (Guild) guilds.elementAt(i);
                    if (guild.name.toLowerCase().indexOf(((String) f[0]).trim().toLowerCase()) >= 0) {
                        found.addElement(guild);
                    }
                }
                page(world, 38, found, ((Integer) f[1]).intValue(), ((Integer) f[2]).intValue(), records, seq);
                return true;
            }
            case 140: { // A leader or vice leader signs the guild up for a castle's war.
                Vector signed = castle(f[0]);
                int mine = rankOf(own, role.id);
                if (mine < 1 || mine > 2 || signed.contains(own)) {
                    World.status(records, seq, -1, own == null || signed.contains(own)
                            ? "Kh\u00f4ng th\u1ec3 \u0111\u0103ng k\u00fd"
                            : "Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n");
                    return true;
                }
                signed.addElement(own);
                World.status(records, seq, -1, "\u0110\u00e3 \u0111\u0103ng k\u00fd: " + own.name);
                return true;
            }
            case 142: { // The castle's lines are a title and then each guild signed up.
                Vector signed = castle(f[0]);
                DataOutputStream out = World.record(records, seq, 142);
                out.writeUTF("Th\u00e0nh " + f[0] + ": " + signed.size());
                out.writeByte(signed.size());
                for (int i = 0; i < signed.size(); i++) {
                    out.writeUTF(((Guild) signed.elementAt(i)).name);
                }
                return true;
            }
            case 99: { // The ranking of the guilds (type 3) lists the most members first; the other types are Combat's.
                if (World.num(f[0]) != 3) {
                    return false;
                }
                Vector ranked = new Vector();
                for (int i = 0; i < guilds.size(); i++) {
                    Guild guild = (Guild) guilds.elementAt(i);
                    int at = 0;
                    while (at < ranked.size()
                            && ((Guild) ranked.elementAt(at)).members.size() >= guild.members.size()) {
                        at++;
                    }
                    ranked.insertElementAt(guild, at);
                }
                DataOutputStream out = World.record(records, seq, 99);
                out.writeByte(ranked.size());
                for (int i = 0; i < ranked.size(); i++) {
                    Guild guild = (Guild) ranked.elementAt(i);
                    out.writeUTF((i + 1) + ". " + guild.name + " " + guild.members.size());
                }
                return true;
            }
            case 154: { // Lists the arenas, each with its name and two levels.
                DataOutputStream out = World.record(records, seq, 154);
                out.writeByte(arenas.size());
                for (int i = 0; i < arenas.size(); i++) {
                    Object[] arena = (Object[]) arenas.elementAt(i);
                    out.writeUTF((String) arena[0]);
                    out.writeByte(World.num(arena[1]));
                    out.writeByte(World.num(arena[2]));
                }
                return true;
            }
            case 157: { // Creates a match with its title, hour, team size, gold, stake, share and
                        // password. Its creator leads the first team.
                Vector team = new Vector();
                team.addElement(new Integer(role.id));
                matches.addElement(new Object[] {new Integer(nextMatch++), f[0], f[1], f[2], f[3], f[4], f[5],
                        f[6], role.name, "", new Byte((byte) 0), team, new Vector(), ""});
                World.record(records, seq, 157);
                matches(records, (byte) -1);
                return true;
            }
            case 158: { // A challenger takes the match up and leads the second team.
                Object[] match = match(((Integer) f[0]).intValue());
                if (match != null && ((String) match[9]).length() == 0 && !match[8].equals(role.name)) {
                    match[9] = role.name;
                    match[10] = new Byte(World.num(f[1]));
                    ((Vector) match[11]).removeElement(new Integer(role.id));
                    ((Vector) match[12]).addElement(new Integer(role.id));
                    match[13] = f[2];
                }
                World.record(records, seq, 158);
                matches(records, (byte) -1);
                return true;
            }
            case 155:
                matches(records, seq);
                return true;
            case 156: { // Answers a match's details.
                Object[] match = match(((Integer) f[0]).intValue());
                if (match == null) {
                    World.status(records, seq, -1, "?");
                    return true;
                }
                DataOutputStream out = World.record(records, seq, 156);
                out.writeByte(World.num(match[2]));
                out.writeByte(World.num(match[3]));
                out.writeBoolean(((Boolean) match[4]).booleanValue());
                out.writeInt(((Integer) match[5]).intValue());
                out.writeUTF((String) match[8]);
                out.writeUTF((String) match[9]);
                out.writeByte(World.num(match[6]));
                out.writeByte(World.num(match[10]));
                out.writeBoolean(((String) match[7]).length() > 0);
                out.writeBoolean(((String) match[13]).length() > 0);
                return true;
            }
            case 159: { // Kind 1 joins the creator's team, 2 the challenger's and 4 leaves. Kind 3
                        // goes into the arena, where the stand-in holds no fights.
                Object[] match = match(((Integer) f[0]).intValue());
                int kind = World.num(f[1]);
                Integer me = new Integer(role.id);
                String text = "Ch\u01b0a \u0111\u1ebfn gi\u1edd \u0111\u1ea5u";
                if (match != null && (kind == 1 || kind == 2 && ((String) match[9]).length() > 0)) {
                    Vector team = (Vector) match[10 + kind];
                    if (!f[2].equals(match[kind == 1 ? 7 : 13]) || team.size() >= World.num(match[3])) {
                        text = "Kh\u00f4ng th\u1ec3 v\u00e0o \u0111\u1ed9i";
                    } else {
                        ((Vector) match[13 - kind]).removeElement(me);
                        team.removeElement(me);
                        team.addElement(me);
                        text = "\u0110\u00e3 v\u00e0o \u0111\u1ed9i";
                    }
                } else if (match != null && kind == 4) {
                    ((Vector) match[11]).removeElement(me);
                    ((Vector) match[12]).removeElement(me);
                    text = "\u0110\u00e3 r\u1eddi \u0111\u1ed9i";
                }
                World.status(records, seq, -1, text);
                return true;
            }
            case 160: { // Lists the members of the creator's or the challenger's team of a match.
                Object[] match = match(((Integer) f[0]).intValue());
                team(world, match == null ? new Vector() : (Vector) match[((Boolean) f[1]).booleanValue() ? 11 : 12],
                        World.record(records, seq, 160));
                return true;
            }
            case 161: { // A team's leader takes a member off the team, which is then listed again (160).
                Object[] match = match(((Integer) f[0]).intValue());
                int side = match == null ? 0 : match[8].equals(role.name) ? 11 : match[9].equals(role.name) ? 12 : 0;
                if (side == 0 || ((Integer) f[1]).intValue() == role.id || !((Vector) match[side]).contains(f[1])) {
                    World.status(records, seq, -1, "Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n");
                    return true;
                }
                ((Vector) match[side]).removeElement(f[1]);
                World.record(records, seq, 161);
                team(world, (Vector) match[side], World.record(records, (byte) -1, 160));
                return true;
            }
            default:
                return false;
        }
    }

    /** Answer 155: each match {id, title, creator and hour, gold, locked, taken up}. */
    private void matches(Vector records, byte seq) throws IOException {
        DataOutputStream out = World.record(records, seq, 155);
        out.writeByte(matches.size());
        for (int i = 0; i < matches.size(); i++) {
            Object[] match = (Object[]) matches.elementAt(i);
            out.writeInt(((Integer) match[0]).intValue());
            out.writeUTF((String) match[1]);
            out.writeUTF(match[8] + " " + match[2] + ":00");
            out.writeBoolean(((Boolean) match[4]).booleanValue());
            out.writeBoolean(((String) match[7]).length() > 0);
            out.writeBoolean(((String) match[9]).length() > 0);
        }
    }

    /**
     * A page of members (32: {id, name, rank}) or guilds (38: {id, name}): the offset before
     * (negative on the first page), the offset after (0 on the last), the rows.
     */
    private void page(World world, int cmd, Vector rows, int offset, int count, Vector records, byte seq)
            throws IOException {
        DataOutputStream out = World.record(records, seq, cmd);
        int end = Math.min(rows.size(), offset + count);
        out.writeInt(offset - count);
        out.writeInt(end < rows.size() ? end : 0);
        out.writeByte(Math.max(0, end - offset));
        for (int i = offset; i < end; i++) {
            if (cmd == 38) {
                Guild guild = (Guild) rows.elementAt(i);
                out.writeInt(guild.id);
                out.writeUTF(guild.name);
            } else {
                int[] member = (int[]) rows.elementAt(i);
                World.Role r = (World.Role) world.roleById.get(new Integer(member[0]));
                out.writeInt(member[0]);
                out.writeUTF(r == null ? "?" : r.name);
                out.writeByte(member[1]);
            }
        }
    }

    /** Answer 160: a match's team, each member's name and id. */
    private static void team(World world, Vector team, DataOutputStream out) throws IOException {
        out.writeByte(team.size());
        for (int i = 0; i < team.size(); i++) {
            World.Role member = (World.Role) world.roleById.get(team.elementAt(i));
            out.writeUTF(member == null ? "?" : member.name);
            out.writeInt(member == null ? 0 : member.id);
        }
    }

    private static void allies(Guild guild, DataOutputStream out) throws IOException {
        out.writeByte(guild == null ? 0 : guild.allies.size());
        for (int i = 0; guild != null && i < guild.allies.size(); i++) {
            out.writeInt(((Guild) guild.allies.elementAt(i)).id);
            out.writeUTF(((Guild) guild.allies.elementAt(i)).name);
        }
    }

    /** Answer 37: name, info, funds, the own rank (0: none), level, four counts. */
    private void info(World world, Guild guild, int roleId, DataOutputStream out) throws IOException {
        out.writeUTF(guild == null ? "" : guild.name);
        out.writeUTF(guild == null ? "" : guild.info);
        out.writeInt(0);
        out.writeByte(rankOf(guild, roleId));
        out.writeByte(guild == null ? 0 : 1);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(guild == null ? 0 : guild.members.size());
        out.writeInt(guild == null ? 0 : 20);
    }

    private Guild guildOf(int roleId) {
        for (int i = 0; i < guilds.size(); i++) {
            if (memberOf((Guild) guilds.elementAt(i), roleId) != null) {
                return (Guild) guilds.elementAt(i);
            }
        }
        return null;
    }

    private static int[] memberOf(Guild guild, int roleId) {
        for (int i = 0; guild != null && i < guild.members.size(); i++) {
            int[] member = (int[]) guild.members.elementAt(i);
            if (member[0] == roleId) {
                return member;
            }
        }
        return null;
    }

    private static int rankOf(Guild guild, int roleId) {
        int[] member = memberOf(guild, roleId);
        return member == null ? 0 : member[1];
    }

    private Guild find(String name) {
        for (int i = 0; i < guilds.size(); i++) {
            if (((Guild) guilds.elementAt(i)).name.equalsIgnoreCase(name)) {
                return (Guild) guilds.elementAt(i);
            }
        }
        return null;
    }

    private Guild byId(int id) {
        for (int i = 0; i < guilds.size(); i++) {
            if (((Guild) guilds.elementAt(i)).id == id) {
                return (Guild) guilds.elementAt(i);
            }
        }
        return null;
    }

    /** The guilds signed up for the war of a castle (140), by the castle's id. */
    private Vector castle(Object id) {
        Vector signed = (Vector) castles.get(id);
        if (signed == null) {
            castles.put(id, signed = new Vector());
        }
        return signed;
    }

    private Object[] match(int id) {
        for (int i = 0; i < matches.size(); i++) {
            if (((Integer) ((Object[]) matches.elementAt(i))[0]).intValue() == id) {
                return (Object[]) matches.elementAt(i);
            }
        }
        return null;
    }
}
