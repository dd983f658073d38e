package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A skill of the player's sect: its place in the skill tree, its name and description, the level
 * learned and what using it costs. Answer 107 (to a claim, or sent by the server as Upgrade) is the
 * whole tree and answer 26 a master's list (Mission); every skill is kept as a Skill, the name the
 * tree screen gives it. The tree is static, registered as index 10 in Static.
 */
public class Callback implements Actionable, Claimable {

    public byte id;
    /** The id again, under the name the skill commands use. */
    public byte skillId;
    public String label;
    /** The label again, under the name the tree screen uses. */
    public String name;
    public String description;
    /** The level learned, 0 while the skill is not learned; learnedLevel and count are it too. */
    public byte level;
    public byte learnedLevel;
    public byte count;
    /** What using the skill costs the player (compared with LocalPlayer.gold). */
    public int requiredLevel;
    /** The skill this one branches from in the tree, -1 for a root. */
    public byte parentId;
    /** The cell of the skill on the tree screen. */
    public byte column;
    public byte row;
    /** What the skill does, whom it is aimed at and how far it reaches (see Data). */
    public byte abilityKind;
    public byte abilityType;
    public byte range;

    /** The tree, in the order answer 107 sends it; entries, skills and all are the same list. */
    public static Vector registry;
    public static Vector entries;
    public static Vector all;
    public static Vector skills;

    static {
        Static.regClass(10);
        cinitclone();
    }

    public static void cinitclone() {
        // One Vector under four names; clears nulls every name.
        registry = entries = all = skills = new Vector();
    }

    public static void clears() {
        registry = null;
        entries = null;
        all = null;
        skills = null;
    }

    /** Learning the next level of the skill: request 107 with its id; the answer is the new tree. */
    public final void claim() {
        Game.send(this, 107);
    }

    public final void writeTo(int code, DataOutputStream out) throws Exception {
        out.writeByte(this.id);
    }

    /**
     * Answer 107 is the player's whole tree: a count, then each skill as readData reads it; it
     * replaces the tree, and the skill table (Data) takes each skill's kind, target, reach and
     * level from it: a learned skill can go on the skill bar and on a key. Any other answer is one
     * skill.
     */
    public final void readFrom(int code, DataInputStream in) throws Exception {
        if (code == 107) {
            // The tree is replaced, not merged. If reading fails midway, only the skills read so
            // far remain.
            registry.removeAllElements();
            // The count is one unsigned byte, 0 to 255. At the end of the stream read gives -1 and
            // the loop does nothing.
            int count = in.read();
            for (int i = 0; i < count; i++) {
                Skill skill = new Skill();
                skill.readData(code, in);
                registry.addElement(skill);
                // The id is masked into the table. With a SIZE of 64, id 65 lands on 1 and id -1
                // on 63.
                int n = skill.id & (Data.SIZE - 1);
                Data.abilityKinds[n] = skill.abilityKind;
                Data.abilityTypes[n] = skill.abilityType;
                ((Object[]) Data.skillTable[n])[2] = new Byte(skill.range);
                Data.levels[n] = skill.level;
                // A skill counts as unlocked once its level is above 0.
                Data.unlocked[n] = (byte) (skill.level > 0 ? 1 : 0);
            }
            // The skill bar is rebuilt only after the whole tree has been read.
            finish();
            return;
        }
        // Any other code reads a single skill into this object.
        readData(code, in);
    }

    public final void read(int code, DataInputStream in) throws Exception {
        readFrom(code, in);
    }

    /**
     * One skill: id, parent id, column, row, kind, target type, reach, name, description, level
     * learned and cost.
     */
    public final void readData(int code, DataInputStream in) throws Exception {
        // The field order must match the server's: reordering these reads shifts every later
        // field.
        this.id = this.skillId = in.readByte();
        this.parentId = in.readByte();
        this.column = in.readByte();
        this.row = in.readByte();
        this.abilityKind = in.readByte();
        this.abilityType = in.readByte();
        this.range = in.readByte();
        this.label = this.name = Game.readString(in);
        this.description = Game.readString(in);
        this.level = this.learnedLevel = this.count = in.readByte();
        this.requiredLevel = in.readInt();
    }

    /** Called once a new tree has been read: the skill bar and keys are built from it again. */
    public static void finish() {
        ActionHandler.refreshSkillSlots();
    }
}
