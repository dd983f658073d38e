package unnamed;

import java.io.DataInputStream;

/**
 * A skill of the player's sect: its place in the skill tree, its name and text and the level
 * learned. Answer 107 (to the choice of a sect, 58, or to learning a level, 107)
 * is the whole tree, which finish() reports; a master's list (response 26 of a MenuItem) is one
 * skill each. Registered as index 10 in Static.
 */
public final class Session {
    public int id;
    public String name = "";
    /** The skill this one branches from, -1 for a root; its cell on the tree. */
    public byte parentId;
    public byte column;
    public byte row;
    /** What the skill does and how far it reaches. */
    public byte kind;
    public byte reach;
    public String text = "";
    /** The level learned, 0 while the skill is not learned. */
    public byte level;

    /** The tree, in the order answer 107 sends it. */
    public static java.util.Vector tree;

    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Reads one skill (id, parent id, column, row, kind, aim, reach, name, text, level and cost);
     * answer 107 is a count of them, the new tree.
     */
    public final void parse(int type, DataInputStream in) throws Exception {
        if (type == 107) {
            // The old tree is dropped first, so answer 107 replaces it instead of adding to it.
            tree.removeAllElements();
            // A count from 0 to 255. An ended stream gives -1 and an empty tree.
            int count = in.read();
            for (int i = 0; i < count; i++) {
                Session skill = new Session();
                // Each entry is read as a single skill, so this does not recurse into another
                // tree.
                skill.parse(26, in);
                tree.addElement(skill);
            }
            return;
        }
        // Ids are signed bytes, -128 to 127; finish only looks at ids 1 to 127.
        id = in.readByte();
        parentId = in.readByte();
        column = in.readByte();
        row = in.readByte();
        kind = in.readByte();
        in.readByte(); // Whom the skill is aimed at is not used.
        reach = in.readByte();
        name = GameClient.readString(in);
        text = GameClient.readString(in);
        level = in.readByte();
        in.readInt(); // What using the skill costs is not used.
    }

    public final void readResponse(int type, DataInputStream in) throws Exception {
        parse(type, in);
    }

    /** The learned skill of this id in the tree, or null. */
    public static Session learned(int id) {
        for (int i = 0; i < tree.size(); i++) {
            Session skill = (Session) tree.elementAt(i);
            // A skill at level 0 is in the tree but does not count.
            if (skill.id == id && skill.level > 0) {
                return skill;
            }
        }
        return null;
    }

    /**
     * Once a new tree has come: the keys of the skill bar (GameData.hotkeyMap, 1000 + a skill's
     * id) whose skill is not learned are emptied.
     */
    public static void finish() {
        for (int i = 0; i < GameData.hotkeyMap.length; i++) {
            for (int j = 0; j < GameData.hotkeyMap[i].length; j++) {
                int code = GameData.hotkeyMap[i][j];
                // Code 1005 stands for skill 5. Codes up to 1000 and from 1128 up are left alone.
                // All three arrays are emptied together.
                if (code > 1000 && code < 1128 && learned(code - 1000) == null) {
                    GameData.hotkeyMap[i][j] = -1;
                    GameData.skillMap[i][j] = -1;
                    GameData.hotkeyLabels[i][j] = "";
                }
            }
        }
    }

    public static void cinitclone() {
        tree = new java.util.Vector();
    }

    public static void clears() {
        tree = null;
    }
}
