/*
 * Part of the stand-in of the game's server (see World): the character, its sect and skills, the
 * fights and the rankings, for both programs. The monsters of the maps and the skill tree come
 * from world.txt (its monster and skill records); each role's sect, hit points, stats, skill
 * levels, fight mode and players killed are kept in memory. Not loaded by the MIDlets.
 *
 * The monsters of a map go out as its objects, answer 60 (each group of monsters of one name:
 * name, code -1 (hostile), its full hit points, count, each key, x, y) and answer 61 (the keys of
 * the living ones), after the map (World.map). Requests and answers:
 *   6 {int id}      a role's profile (-1 the own): answer 6 {name, level, hit points, guild,
 *                   sect, 6 stats (the last the free points), 0 worn items}.
 *   123 {count; each byte stat, byte points}  the free points spent: answer 6 with the new stats.
 *   58 {byte -sect} the sect (2 to 9) chosen at a master (dialog 58): answer 58 {0}, the profile
 *                   (6) with it and the skill tree (107); a role that has a sect gets 58 {1}.
 *   107 {byte id}   learn a skill's next level (up to 10; a sect is needed): answer 107, the tree
 *                   {count; each id, parent, column, row, kind 0, aimed 2, reach, name, text,
 *                   level, cost 0}; it also comes on entering the world once a sect is chosen,
 *                   after the profile (6) kept here.
 *   11 {x, y, int target, byte kind, byte skill}  an attack: answer 13 {skill, count, each int id,
 *                   byte kind, int hit points after, short 0, int damage}, the attacker first,
 *                   then the one hit; the others on the map get it too. The rule: a hit takes
 *                   10 + 5 x the skill's level (10 for the plain attack, skill 0); a monster
 *                   that lives hits back for 3 (a second 13). A monster at 0 dies (answer 61
 *                   without it) and stands again with full hit points 10 s later, when its map is
 *                   entered or attacked on; a player at 0 gets answer 15 {short 0, text} (the
 *                   death dialog; revived by World, 16) and its full hit points back. Another
 *                   player can be attacked in a fight mode above 1 (106) or in a duel with it.
 *   106 {byte mode} the fight mode 1 to 5: answer 106 {mode}.
 *   53 {int id}     challenge a player online: it gets answer 54 {the challenger's id, text}, its
 *                   dialog answers 54 {int id, byte yes}: both get a message, the duel is on.
 *   93 {int id}     report a player: a message.
 *   99 {byte type}  a ranking: answer 99 {count; each line "n. name value"} of every role, by
 *                   money (type 1), players killed (2) or level (9); Guilds lists the guilds (3),
 *                   the others list none.
 * Riding (85) is left to the items' part.
 */
package server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class Combat implements World.Part {
    /** A monster of world.txt: its key, map, cell, name and hit points; when it died (0: alive). */
    private static final class Monster {
        short key;
        short mapId;
        byte x, y;
        String name;
        int fullHp, hp;
        long diedAt;
    }

    /** What a role fights with. */
    private static final class Fighter {
        byte sect;
        int hp = FULL_HP;
        byte mode = 1;
        int playerKills;
        short[] stats = {10, 10, 10, 10, 10, 10};
        byte[] levels = new byte[128];
        World.Role duel;
    }

    private static final int FULL_HP = 100;
    private static final long RESPAWN = 10000L;

    private final Vector monsters = new Vector();
    /** Skill records: {id, parent, column, row, reach (Byte each), name, text}. */
    private final Vector skills = new Vector();
    /** Each role's Fighter. */
    private final Hashtable fighters = new Hashtable();

    Combat() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        short mapId = 0;
        String text;
        while ((text = in.readLine()) != null) {
            String[] f = text.split(" ", 6);
            if (f[0].equals("map")) {
                mapId = Short.parseShort(f[1]);
            } else if (f[0].equals("monster")) {
                Monster m = new Monster();
                m.key = Short.parseShort(f[1]);
                m.mapId = mapId;
                m.x = Byte.parseByte(f[2]);
                m.y = Byte.parseByte(f[3]);
                m.fullHp = m.hp = Integer.parseInt(f[4]);
                m.name = f[5];
                monsters.addElement(m);
            } else if (f[0].equals("skill")) {
                String[] texts = f[5].split("\\|", 2);
                skills.addElement(new Object[] {new Byte(f[1]), new Byte(f[2]), new Byte(f[3]), new Byte(f[4]),
                        new Byte((byte) 3), texts[0], texts[1]});
            }
        }
        in.close();
    }

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        if (role == null || cmd != 6 && cmd != 123 && cmd != 58 && cmd != 107 && cmd != 11 && cmd != 106
                && cmd != 53 && cmd != 54 && cmd != 93 && cmd != 99) {
            return false;
        }
        Fighter me = fighter(role);
        switch (cmd) {
            case 6: {
                World.Role of = ((Integer) f[0]).intValue() == -1 ? role
                        : (World.Role) world.roleById.get(f[0]);
                if (of == null) {
                    World.status(records, seq, -1, "No such player.");
                } else {
                    profile(of, World.record(records, seq, 6));
                }
                return true;
            }
            case 123: { // Adds points to a stat, taken from the free points (stat 5).
                Object[] rows = (Object[]) f[0];
                for (int i = 0; i < rows.length; i++) {
                    int stat = World.num(((Object[]) rows[i])[0]);
                    int points = Math.min(World.num(((Object[]) rows[i])[1]), me.stats[5]);
                    if (stat >= 0 && stat < 5 && points > 0) {
                        me.stats[stat] += points;
                        me.stats[5] -= points;
                    }
                }
                profile(role, World.record(records, seq, 6));
                return true;
            }
            case 58: {
                int sect = Math.abs(World.num(f[0]));
                if (me.sect >= 2 || sect < 2 || sect > 9) {
                    World.record(records, seq, 58).writeByte(1);
                    World.status(records, (byte) -1, -1, "You can't join this sect.");
                    return true;
                }
                me.sect = (byte) sect;
                World.record(records, seq, 58).writeByte(0);
                profile(role, World.record(records, (byte) -1, 6));
                tree(me, World.record(records, (byte) -1, 107));
                return true;
            }
            case 107: {
                int id = World.num(f[0]);
                if (me.sect < 2 || skill(id) == null || me.levels[id] >= 10) {
                    World.status(records, seq, -1, me.sect < 2 ? "Choose a sect first." : "You can't learn this.");
                    return true;
                }
                me.levels[id]++;
                tree(me, World.record(records, seq, 107));
                return true;
            }
            case 11:
                attack(world, role, me, seq, ((Integer) f[2]).intValue(), World.num(f[3]), World.num(f[4]), records);
                return true;
            case 106:
                me.mode = World.num(f[0]);
                World.record(records, seq, 106).writeByte(me.mode);
                return true;
            case 53:
            case 54: {
                World.Role other = (World.Role) world.roleById.get(f[0]);
                if (other == null || !other.online || other == role) {
                    World.status(records, seq, -1, "This player is not online.");
                } else if (cmd == 53) {
                    DataOutputStream out = World.push(other, 54);
                    out.writeInt(role.id);
                    out.writeUTF(role.name + " challenges you to a duel.");
                    World.status(records, seq, -1, "The challenge went to " + other.name + ".");
                } else {
                    boolean yes = World.num(f[1]) == 1;
                    if (yes) {
                        me.duel = other;
                        fighter(other).duel = role;
                    }
                    String text = yes ? "The duel of " + other.name + " and " + role.name + " begins."
                            : role.name + " declines the duel.";
                    World.push(other, 255).writeUTF(text);
                    World.status(records, seq, -1, text);
                }
                return true;
            }
            case 93: {
                World.Role other = (World.Role) world.roleById.get(f[0]);
                World.status(records, seq, -1, other == null ? "No such player." : other.name + " has been reported.");
                return true;
            }
            default: { // The rankings (99) list every role, the most first of what the type names; other types none.
                int type = World.num(f[0]);
                Vector ranked = new Vector();
                Enumeration e = world.roleById.elements();
                while ((type == 1 || type == 2 || type == 9) && e.hasMoreElements()) {
                    World.Role r = (World.Role) e.nextElement();
                    int i = 0;
                    while (i < ranked.size()
                            && score(world, (World.Role) ranked.elementAt(i), type) >= score(world, r, type)) {
                        i++;
                    }
                    ranked.insertElementAt(r, i);
                }
                DataOutputStream out = World.record(records, seq, 99);
                out.writeByte(ranked.size());
                for (int i = 0; i < ranked.size(); i++) {
                    World.Role r = (World.Role) ranked.elementAt(i);
                    out.writeUTF((i + 1) + ". " + r.name + " " + score(world, r, type));
                }
                return true;
            }
        }
    }

    /**
     * What a role that enters the world gets after World's profile: its profile as kept here (6:
     * sect, hit points, stats) and its skill tree, once it has a sect.
     */
    void entered(World.Role role, Vector records) throws IOException {
        Fighter me = fighter(role);
        profile(role, World.record(records, (byte) -1, 6));
        if (me.sect >= 2) {
            tree(me, World.record(records, (byte) -1, 107));
        }
    }

    /** The monsters of the role's map (answers 60 and 61); the ones dead long enough stand again. */
    void objects(World.Role role, Vector records) throws IOException {
        Vector groups = new Vector();
        Vector here = new Vector();
        for (int i = 0; i < monsters.size(); i++) {
            Monster m = (Monster) monsters.elementAt(i);
            if (m.mapId == role.mapId) {
                if (m.diedAt != 0 && System.currentTimeMillis() - m.diedAt >= RESPAWN) {
                    m.diedAt = 0;
                    m.hp = m.fullHp;
                }
                here.addElement(m);
                if (!groups.contains(m.name)) {
                    groups.addElement(m.name);
                }
            }
        }
        DataOutputStream out = World.record(records, (byte) -1, 60);
        out.writeByte(groups.size());
        for (int g = 0; g < groups.size(); g++) {
            Vector group = new Vector();
            for (int i = 0; i < here.size(); i++) {
                if (((Monster) here.elementAt(i)).name.equals(groups.elementAt(g))) {
                    group.addElement(here.elementAt(i));
                }
            }
            out.writeUTF((String) groups.elementAt(g));
            out.writeShort(-1);
            out.writeInt(((Monster) group.elementAt(0)).fullHp);
            out.writeShort(group.size());
            for (int i = 0; i < group.size(); i++) {
                Monster m = (Monster) group.elementAt(i);
                out.writeShort(m.key);
                out.writeByte(m.x);
                out.writeByte(m.y);
            }
        }
        alive(role.mapId, World.record(records, (byte) -1, 61));
    }

    /**
     * Request 11: the attacker's skill on a monster (kind 1) or a player (kind 0); anything else
     * (no target, dead, another map) only shows the attacker using it.
     */
    private void attack(World world, World.Role role, Fighter me, byte seq, int target, int kind, int skill,
            Vector records) throws IOException {
        int damage = skill == 0 ? 10 : 10 + 5 * me.levels[skill & 127];
        Monster m = kind == 1 ? monster(role.mapId, target) : null;
        World.Role other = kind == 0 ? (World.Role) world.roleById.get(new Integer(target)) : null;
        Fighter them = other == null ? null : fighter(other);
        if (m != null && m.diedAt != 0 && System.currentTimeMillis() - m.diedAt >= RESPAWN) {
            // The monster stands again, so the map's monsters are sent anew.
            objects(role, records);
        }
        if (m != null && m.diedAt == 0) {
            m.hp = Math.max(0, m.hp - damage);
            hit(world, role, seq, skill, role.id, 0, me.hp, m.key, 1, m.hp, damage, records);
            if (m.hp == 0) {
                m.diedAt = System.currentTimeMillis();
                alive(m.mapId, World.record(records, (byte) -1, 61));
                for (Enumeration e = world.roleById.elements(); e.hasMoreElements();) {
                    World.Role r = (World.Role) e.nextElement();
                    if (r != role && r.online && r.mapId == m.mapId) {
                        alive(m.mapId, World.push(r, 61));
                    }
                }
            } else {
                me.hp = Math.max(0, me.hp - 3);
                hit(world, role, (byte) -1, 0, m.key, 1, m.hp, role.id, 0, me.hp, 3, records);
                if (me.hp == 0) {
                    died(role, me, m.name, records);
                }
            }
        } else if (other != null && other != role && other.online && other.mapId == role.mapId
                && (me.mode > 1 || me.duel == other)) {
            them.hp = Math.max(0, them.hp - damage);
            hit(world, role, seq, skill, role.id, 0, me.hp, other.id, 0, them.hp, damage, records);
            if (them.hp == 0) {
                me.playerKills++;
                me.duel = them.duel = null;
                died(other, them, role.name, other.session.outbox);
            }
        } else {
            DataOutputStream out = World.record(records, seq, 13);
            out.writeByte(skill);
            out.writeByte(1);
            figure(out, role.id, 0, me.hp, 0);
        }
    }

    /** Answer 13 of one hit, to the attacker's records and pushed to the others on its map. */
    private void hit(World world, World.Role role, byte seq, int skill, int fromId, int fromKind, int fromHp,
            int toId, int toKind, int toHp, int damage, Vector records) throws IOException {
        for (Enumeration e = world.roleById.elements(); e.hasMoreElements();) {
            World.Role r = (World.Role) e.nextElement();
            DataOutputStream out = r == role ? World.record(records, seq, 13)
                    : r.online && r.mapId == role.mapId ? World.push(r, 13) : null;
            if (out != null) {
                out.writeByte(skill);
                out.writeByte(2);
                figure(out, fromId, fromKind, fromHp, 0);
                figure(out, toId, toKind, toHp, damage);
            }
        }
    }

    private static void figure(DataOutputStream out, int id, int kind, int hp, int damage) throws IOException {
        out.writeInt(id);
        out.writeByte(kind);
        out.writeInt(hp);
        out.writeShort(0);
        out.writeInt(damage);
    }

    /** A player at 0 hit points: the death dialog (answer 15), its hit points full again. */
    private static void died(World.Role role, Fighter it, String by, Vector records) throws IOException {
        DataOutputStream out = World.record(records, (byte) -1, 15);
        out.writeShort(0);
        out.writeUTF("You were defeated by " + by + ".");
        it.hp = FULL_HP;
    }

    /** Answer 61: the keys of the living monsters of a map. */
    private void alive(short mapId, DataOutputStream out) throws IOException {
        Vector keys = new Vector();
        for (int i = 0; i < monsters.size(); i++) {
            Monster m = (Monster) monsters.elementAt(i);
            if (m.mapId == mapId && m.diedAt == 0) {
                keys.addElement(m);
            }
        }
        out.writeByte(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            out.writeShort(((Monster) keys.elementAt(i)).key);
        }
    }

    /** Answer 6: a role's name, level, hit points, guild, sect, stats and worn items (none). */
    void profile(World.Role role, DataOutputStream out) throws IOException {
        Fighter it = fighter(role);
        out.writeUTF(role.name);
        out.writeShort(1);
        out.writeInt(it.hp);
        out.writeUTF("");
        out.writeByte(it.sect);
        out.writeByte(it.stats.length);
        for (int i = 0; i < it.stats.length; i++) {
            out.writeShort(it.stats[i]);
        }
        out.writeByte(0);
    }

    /** Answer 107: the skill tree with the role's levels. */
    private void tree(Fighter me, DataOutputStream out) throws IOException {
        out.writeByte(skills.size());
        for (int i = 0; i < skills.size(); i++) {
            Object[] s = (Object[]) skills.elementAt(i);
            byte id = ((Byte) s[0]).byteValue();
            for (int j = 0; j < 4; j++) {
                out.writeByte(((Byte) s[j]).byteValue()); // The id, parent, column and row.
            }
            out.writeByte(0); // Kind 0 is an attack.
            out.writeByte(2); // It is aimed at the target.
            out.writeByte(((Byte) s[4]).byteValue());
            out.writeUTF((String) s[5]);
            out.writeUTF((String) s[6]);
            out.writeByte(me.levels[id]);
            out.writeInt(0);
        }
    }

    private Object[] skill(int id) {
        for (int i = 0; i < skills.size(); i++) {
            Object[] s = (Object[]) skills.elementAt(i);
            if (((Byte) s[0]).byteValue() == id) {
                return s;
            }
        }
        return null;
    }

    private Monster monster(short mapId, int key) {
        for (int i = 0; i < monsters.size(); i++) {
            Monster m = (Monster) monsters.elementAt(i);
            if (m.mapId == mapId && m.key == key) {
                return m;
            }
        }
        return null;
    }

    /** What a ranking's type names of a role: 1 its money, 2 the players it killed, 9 its level (1 for all). */
    private int score(World world, World.Role role, int type) {
        return type == 1 ? world.items.money(role) : type == 2 ? fighter(role).playerKills : 1;
    }

    private Fighter fighter(World.Role role) {
        Fighter it = (Fighter) fighters.get(role);
        if (it == null) {
            fighters.put(role, it = new Fighter());
        }
        return it;
    }
}
