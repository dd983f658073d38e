/*
 * Part of the stand-in of the game's server (see World): the people of the maps and what they
 * offer, for both programs. The tasks a person gives (41; 34 for the kinds that list the role's
 * running tasks) and each role's steps in them (42, 35, with answers 43, 55 and 56), the search
 * for tasks (91), what a person answers when asked (104, 109), a person's exchanges (121) and the
 * notice boards (104 of the board list, person -2; 133, 132; 89 the newest notice). The tasks,
 * topics, boards and exchanges come from world.txt (its task, topic, board and trade records);
 * the roles' tasks and the notices posted are kept in memory.
 *
 * A task is taken from the person that gives it (42 step 0: status 1), reported to the person its
 * target names (offered there as status 6; 42 step 0 again: status 2, answers 41 with the task
 * done and 56 marking the giver), and handed in to the giver (42 step 1). 35 gives it up (answers
 * 55 with status 5, then 0: the giver offers it again). Not loaded by the MIDlets.
 */
package server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class Tasks implements World.Part {
    /** Task records: {id, giver, taker (Short each), title, note, objective}. */
    private final Vector tasks = new Vector();
    /** Topic records: {person (Short), id (Integer), title, text}. */
    private final Vector topics = new Vector();
    /** Exchange records: {person (Short), id (Integer), text, detail}. */
    private final Vector trades = new Vector();
    /** Board records: {id (Integer), name}. */
    private final Vector boards = new Vector();
    /** Each board's notices by board id, newest last, each {id (Integer), title, text, role id (Integer)}. */
    private final Hashtable notices = new Hashtable();
    private int nextNotice = 1;
    /** A role's status in a task by "role id/task id": 1 taken, 2 reported, 3 handed in. */
    private final Hashtable steps = new Hashtable();
    /** The person each session asked last (104), whose topics request 109 with id -1 answers. */
    private final Hashtable asked = new Hashtable();
    /** The board each session read last (133), which request 132 with -1 or -2 works on. */
    private final Hashtable reading = new Hashtable();

    Tasks() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        String text;
        while ((text = in.readLine()) != null) {
            String[] f = text.split(" ", 5);
            if (f[0].equals("task")) {
                String[] texts = f[4].split("\\|", 3);
                tasks.addElement(new Object[] {new Short(f[1]), new Short(f[2]), new Short(f[3]),
                        texts[0], texts[1], texts[2]});
            } else if (f[0].equals("topic") || f[0].equals("trade")) {
                f = text.split(" ", 4);
                String[] texts = f[3].split("\\|", 3);
                (f[0].equals("topic") ? topics : trades).addElement(new Object[] {new Short(f[1]),
                        new Integer(f[2]), texts[0], texts[1]});
            } else if (f[0].equals("board")) {
                f = text.split(" ", 3);
                boards.addElement(new Object[] {new Integer(f[1]), f[2]});
                notices.put(new Integer(f[1]), new Vector());
            }
        }
        in.close();
    }

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        switch (cmd) {
            case 41: { // Lists a person's tasks: offered (0), to report here (6) or to hand in here (2).
                short person = World.num16(f[0]);
                Vector list = new Vector();
                for (int i = 0; i < tasks.size(); i++) {
                    Object[] task = (Object[]) tasks.elementAt(i);
                    int status = status(role, task);
                    if (num(task[1]) == person && (status == 0 || status == 2)) {
                        list.addElement(new Object[] {task, new Integer(status)});
                    } else if (num(task[2]) == person && status == 1) {
                        list.addElement(new Object[] {task, new Integer(6)});
                    }
                }
                DataOutputStream out = World.record(records, seq, 41);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Object[] entry = (Object[]) list.elementAt(i);
                    out.writeByte(43);
                    write(world, out, role, (Object[]) entry[0], ((Integer) entry[1]).intValue());
                }
                return true;
            }
            case 34: { // Lists the tasks that a person gave and the role runs, with id, title and note.
                Vector list = new Vector();
                for (int i = 0; i < tasks.size(); i++) {
                    Object[] task = (Object[]) tasks.elementAt(i);
                    int status = status(role, task);
                    if (num(task[1]) == World.num16(f[0]) && (status == 1 || status == 2)) {
                        list.addElement(task);
                    }
                }
                DataOutputStream out = World.record(records, seq, 34);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Object[] task = (Object[]) list.elementAt(i);
                    out.writeShort(num(task[0]));
                    out.writeUTF((String) task[3]);
                    out.writeUTF((String) task[4]);
                }
                return true;
            }
            case 42: { // Step 0 takes a task or reports it, and step 1 hands it in.
                Object[] task = task(World.num16(f[1]));
                int status = task == null ? -1 : status(role, task);
                int step = World.num(f[0]);
                if (status != (step == 0 ? 0 : 2) && (step != 0 || status != 1)) {
                    World.status(records, seq, -1, "There is no such step of this task.");
                    return true;
                }
                steps.put(role.id + "/" + task[0], new Integer(step == 1 ? 3 : status + 1));
                World.record(records, seq, 42);
                if (status == 0) {
                    // The task joins the role's list, and the person it is reported to offers it.
                    write(world, World.record(records, (byte) -1, 43), role, task, 1);
                    DataOutputStream out = World.record(records, (byte) -1, 55);
                    out.writeShort(num(task[2]));
                    out.writeByte(43);
                    write(world, out, role, task, 6);
                } else if (status == 1) {
                    // Once reported, the role's list shows the task done (41) and the giver takes
                    // it back (56 marks the giver and the task 2).
                    held(world, role, records);
                    DataOutputStream out = World.record(records, (byte) -1, 56);
                    out.writeShort(num(task[1]));
                    out.writeShort(num(task[0]));
                    out.writeUTF("Back to " + name(world, num(task[1])) + " with the news.");
                }
                return true;
            }
            case 35: { // A task given up leaves the list and menus (55, status 5) and is offered again (55, 0).
                Object[] task = task(World.num16(f[0]));
                int status = task == null ? -1 : status(role, task);
                if (status != 1 && status != 2) {
                    World.status(records, seq, -1, "This task is not yours.");
                    return true;
                }
                steps.remove(role.id + "/" + task[0]);
                World.record(records, seq, 35);
                for (int i = 0; i < 3; i++) {
                    // Status 5 takes it off the list and off the taker's and the giver's menus,
                    // then the giver offers it again (0).
                    DataOutputStream out = World.record(records, (byte) -1, 55);
                    out.writeShort(num(task[i == 0 ? 2 : 1]));
                    out.writeByte(43);
                    write(world, out, role, task, i < 2 ? 5 : 0);
                }
                return true;
            }
            case 91: { // The search lists each task the role can take, with its giver and map.
                Vector lines = new Vector();
                for (int i = 0; i < tasks.size(); i++) {
                    Object[] task = (Object[]) tasks.elementAt(i);
                    if (status(role, task) == 0) {
                        String[] npc = npc(world, num(task[1]));
                        lines.addElement(task[3] + ": " + npc[7] + " (" + npc[0] + ")");
                    }
                }
                DataOutputStream out = World.record(records, seq, 91);
                out.writeByte(lines.size());
                for (int i = 0; i < lines.size(); i++) {
                    out.writeUTF((String) lines.elementAt(i));
                }
                return true;
            }
            case 104: { // Lists the boards (person -2), or else what a person can be asked, by id and title.
                short person = World.num16(f[0]);
                Vector list = person == -2 ? boards : rows(topics, person);
                if (person != -2) {
                    asked.put(session, new Short(person));
                }
                DataOutputStream out = World.record(records, seq, 104);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Object[] row = (Object[]) list.elementAt(i);
                    out.writeInt(((Integer) row[person == -2 ? 0 : 1]).intValue());
                    out.writeUTF((String) row[person == -2 ? 1 : 2]);
                }
                return true;
            }
            case 109: { // Answers a topic's text, or with -1 the texts of the person asked last.
                int id = ((Integer) f[0]).intValue();
                Short person = (Short) asked.get(session);
                StringBuffer text = new StringBuffer();
                for (int i = 0; i < topics.size(); i++) {
                    Object[] topic = (Object[]) topics.elementAt(i);
                    if (id == -1 ? topic[0].equals(person) : ((Integer) topic[1]).intValue() == id) {
                        text.append(text.length() > 0 ? "\n" : "").append(id == -1 ? topic[2] + ": " : "")
                                .append(topic[3]);
                    }
                }
                World.record(records, seq, 109).writeUTF(text.toString());
                return true;
            }
            case 121: { // Lists a person's exchanges with id, text and detail.
                Vector list = rows(trades, World.num16(f[0]));
                DataOutputStream out = World.record(records, seq, 121);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Object[] trade = (Object[]) list.elementAt(i);
                    out.writeInt(((Integer) trade[1]).intValue());
                    out.writeUTF((String) trade[2]);
                    out.writeUTF((String) trade[3]);
                }
                return true;
            }
            case 133: // Lists a board's notices.
                reading.put(session, new Integer(World.num(f[0])));
                board(records, seq, World.num(f[0]));
                return true;
            case 132: { // Posts on a board; -1 reads the board again and -2 takes the role's notices off it.
                int board = World.num(f[0]);
                Integer read = board < 0 ? (Integer) reading.get(session) : new Integer(board);
                Vector list = read == null ? null : (Vector) notices.get(read);
                if (list == null) {
                    World.status(records, seq, -1, "No such board.");
                    return true;
                }
                if (board >= 0) {
                    list.addElement(new Object[] {new Integer(nextNotice++), f[1], f[2], new Integer(role.id)});
                    reading.put(session, read);
                } else if (board == -2) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (((Integer) ((Object[]) list.elementAt(i))[3]).intValue() == role.id) {
                            list.removeElementAt(i);
                        }
                    }
                }
                board(records, seq, read.intValue());
                return true;
            }
            case 89: { // Answers the title and text of the newest notice of all boards (a guild's member gets Guilds').
                Object[] newest = null;
                for (Enumeration e = notices.elements(); e.hasMoreElements();) {
                    Vector list = (Vector) e.nextElement();
                    Object[] last = list.isEmpty() ? null : (Object[]) list.lastElement();
                    if (last != null && (newest == null
                            || ((Integer) last[0]).intValue() > ((Integer) newest[0]).intValue())) {
                        newest = last;
                    }
                }
                World.record(records, seq, 89).writeUTF(newest == null ? "" : newest[1] + "\n" + newest[2]);
                return true;
            }
            default:
                return false;
        }
    }

    /** Answer 133: a board's notices, each id, title and text. */
    private void board(Vector records, byte seq, int board) throws IOException {
        Vector list = (Vector) notices.get(new Integer(board));
        if (list == null) {
            list = new Vector();
        }
        DataOutputStream out = World.record(records, seq, 133);
        out.writeByte(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object[] notice = (Object[]) list.elementAt(i);
            out.writeInt(((Integer) notice[0]).intValue());
            out.writeUTF((String) notice[1]);
            out.writeUTF((String) notice[2]);
        }
    }

    /**
     * A task as both programs read it after its code 43: status, id, title, note, objective, the
     * target (the person it is reported to, done once reported) and the reward (kind 3, money).
     */
    private void write(World world, DataOutputStream out, World.Role role, Object[] task, int status)
            throws IOException {
        out.writeByte(status);
        out.writeShort(num(task[0]));
        out.writeUTF((String) task[3]);
        out.writeUTF((String) task[4]);
        out.writeUTF((String) task[5]);
        out.writeByte(1);
        out.writeShort(num(task[2]));
        out.writeUTF(name(world, num(task[2])) + " ");
        out.writeByte(status(role, task) >= 2 ? 1 : 0);
        out.writeByte(1);
        out.writeByte(1);
        out.writeShort(100);
        out.writeUTF("");
        out.writeByte(3);
        out.writeByte(0);
    }

    /** Answer 41 of the world entry: the tasks the role holds (taken or reported), as answer 43. */
    void held(World world, World.Role role, Vector records) throws IOException {
        Vector list = new Vector();
        for (int i = 0; i < tasks.size(); i++) {
            Object[] task = (Object[]) tasks.elementAt(i);
            if (status(role, task) == 1 || status(role, task) == 2) {
                list.addElement(task);
            }
        }
        DataOutputStream out = World.record(records, (byte) -1, 41);
        out.writeByte(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object[] task = (Object[]) list.elementAt(i);
            out.writeByte(43);
            write(world, out, role, task, status(role, task));
        }
    }

    /** The role's status in a task: 0 not taken (or given up), 1 taken, 2 reported, 3 handed in. */
    private int status(World.Role role, Object[] task) {
        Integer status = (Integer) steps.get(role.id + "/" + task[0]);
        return status == null ? 0 : status.intValue();
    }

    private Object[] task(short id) {
        for (int i = 0; i < tasks.size(); i++) {
            Object[] task = (Object[]) tasks.elementAt(i);
            if (num(task[0]) == id) {
                return task;
            }
        }
        return null;
    }

    /** The records of a person (topics, trades): those whose first field is it. */
    private static Vector rows(Vector records, short person) {
        Vector list = new Vector();
        for (int i = 0; i < records.size(); i++) {
            if (num(((Object[]) records.elementAt(i))[0]) == person) {
                list.addElement(records.elementAt(i));
            }
        }
        return list;
    }

    /** A person's npc record of world.txt, with its map's name in place of the word "npc". */
    private static String[] npc(World world, short person) {
        for (Enumeration e = world.maps.elements(); e.hasMoreElements();) {
            World.Map map = (World.Map) e.nextElement();
            for (int i = 0; i < map.npcs.size(); i++) {
                String[] npc = (String[]) map.npcs.elementAt(i);
                if (Short.parseShort(npc[1]) == person) {
                    npc = (String[]) npc.clone();
                    npc[0] = map.name;
                    return npc;
                }
            }
        }
        return new String[] {"?", "", "", "", "", "", "", "?"};
    }

    private static String name(World world, short person) {
        return npc(world, person)[7];
    }

    private static short num(Object value) {
        return ((Short) value).shortValue();
    }
}
