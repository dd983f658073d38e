/*
 * Holds one task's texts, progress counters and bonus list as decoded from the stream, and shows
 * them in a Menu panel. setStatus passes the task to Game.net.request or Game.net.send, and write
 * builds the message. read decodes either a full FULL_COMM description or an ACTION_CODE reply.
 * handleEvent then updates the matching action entry of the Mission found for mapId. The static
 * registry holds known tasks matched only by taskId, and cinitclone must create it before find,
 * read or handleEvent use it.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Task implements Actionable {

    //<editor-fold defaultstate="collapsed" desc="Public Fields">
    public short taskId;
    public String title;
    public short mapId;
    public String description;
    public String hint;
    /**
     * rewardIds, rewardNames, rewardCounts and rewardTotals are parallel arrays of one length. The
     * counts and totals are read as unsigned bytes, 0 to 255.
     */
    public short[] rewardIds;
    public String[] rewardNames;
    public int[] rewardCounts;
    public int[] rewardTotals;
    /**
     * Stages 4, 6, 7, 8 and 10 change behaviour below. handleEvent writes 1, 2 or 9 into matched
     * mission tasks.
     */
    public byte stage;
    /**
     * Parallel arrays of one length; bonusKinds selects how showRewards formats each entry.
     */
    public short[] bonusIds;
    public String[] bonusNames;
    public byte[] bonusKinds;
    public byte[] bonusCounts;
    /**
     * Status last set by setStatus. It is written as the first byte of an ACTION_CODE message and
     * used as the event in handleEvent, where only 0 and 1 are acted on.
     */
    public byte status;
    public Menu panel;
    // communication codes
    public static final int ACTION_CODE = 42;
    public static final int FULL_COMM = 43;
    /**
     * Known tasks, searched with indexOf. indexOf uses equals and therefore matches on taskId
     * alone.
     */
    public static Vector registry;
    /**
     * Chooses the path in setStatus and whether an ACTION_CODE reply triggers handleEvent; starts
     * false.
     */
    public boolean active;

    //</editor-fold>

    static {
        // Registers index 0, matching case 0 in Static's switches, then creates the registry.
        Static.regClass(0);
        cinitclone();
    }

    public Task() {
        this.active = false;
        this.status = 0;
        // Position and size come from the ActionCodes screen size and lineHeight. These must be
        // set before any Task is constructed, including the probe built in find.
        this.panel = new Menu(10, 9 + ActionCodes.lineHeight + 7, ActionCodes.screenWidth - 23, ActionCodes.screenHeight - 18 - ActionCodes.lineHeight * 2 + 2 - 14);
    }

    private void showDetail() {
        this.panel.setText(this.hint);
        // The heading and description are left out when description is empty. description must not
        // be null here, or equals throws.
        if (!this.description.equals("")) {
            this.panel.appendText("\u76ee\u6807\r\n" + this.description);
        }
        this.showRewards();
    }

    public final void showProgress() {
        // Stages 6, 8 and 10 leave the panel as it is.
        if (this.stage == 6 || this.stage == 8 || this.stage == 10) {
            return;
        }
        this.panel.setText("\u76ee\u6807\r\n" + this.description);
        if (this.rewardNames != null) {
            for (int i = 0; i < this.rewardNames.length; ++i) {
                // Each reward line is its name followed by current/total, such as 3/10.
                this.panel.appendText(this.rewardNames[i] + this.rewardCounts[i] + "/" + this.rewardTotals[i]);
            }
        }
        this.showRewards();
    }

    private void showHint() {
        this.panel.setText(this.hint);
    }

    private void showRewards() {
        // Nothing is shown when no bonus list was read.
        if (this.bonusIds == null) {
            return;
        }
        String s = null;
        this.panel.appendText("\u5956\u8d4f");
        for (int i = 0; i < this.bonusIds.length; ++i) {
            final short id = this.bonusIds[i];
            final byte kind = this.bonusKinds[i];
            // Kinds 3 and 4 show the id masked with 0xFFFF, so a short of -1 prints as 65535. Kind
            // 1 shows id and count. Any other kind shows the name read from the stream.
            if (kind == 3) {
                s = "Ti\u00ea\u0300n: <\u6570\u91cf" + (0xFFFF & this.bonusIds[i]) + ">";
            } else if (kind == 1) {
                s = "<\u7269\u54c1" + id + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng" + this.bonusCounts[i] + ">";
            } else if (kind == 4) {
                s = "Exp: <\u6570\u91cf" + (0xFFFF & this.bonusIds[i]) + ">";
            } else {
                s = this.bonusNames[i];
            }
            this.panel.appendText(s);
        }
    }

    /**
     * Builds a probe Task carrying only taskId, so Vector.indexOf can match through equals.
     * Returns the registered instance or null.
     */
    public static Task find(short taskId) {
        final Task temp = new Task();
        temp.taskId = taskId;
        final int index;
        return (index = Task.registry.indexOf(temp)) != -1 ? (Task) Task.registry.elementAt(index) : null;
    }

    /**
     * Two tasks are equal when their taskIds match, whatever their other fields hold.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Task) {
            return ((Task) o).taskId == this.taskId;
        }
        return false;
    }

    /**
     * mapId and status are stored first, because write serializes status and handleEvent reads
     * mapId. An active task goes out only through Game.net.request and is handled when the
     * ACTION_CODE reply reaches read. An inactive task is sent and handled at once.
     */
    public static void setStatus(final Task task, final int status, final short mapId) {
        task.mapId = mapId;
        task.status = (byte) status;
        if (task.active) {
            Game.net.request(task, ACTION_CODE);
        } else {
            Game.net.send(task, ACTION_CODE);
            task.handleEvent(task.status);
        }
    }

    /**
     * Uses code 35. Because 35 is neither ACTION_CODE nor FULL_COMM, write emits only taskId.
     */
    public static void requestRemove(final Task task) {
        Game.net.request(task, 35);
    }

    public static void advance(final Task task, final int status, final short mapId) { setStatus(task, status, mapId); }

    public static void abandon(final Task task) { requestRemove(task); }

    public final void refresh() { showProgress(); }

    /**
     * Events 0 and 1 each look up the Mission for mapId and take the first action entry of kind 0
     * whose Task has this taskId. Other events do nothing.
     */
    private void handleEvent(final byte event) {
        if (event == 0) {
            // Stage 10 moves to 1 without touching any mission.
            if (this.stage == 10) {
                this.stage = 1;
                return;
            }
            final Mission mission = Config.findMission(this.mapId);
            if (mission == null) {
                return;
            }
            for (int size = mission.actions.size(), i = 0; i < size; ++i) {
                final Object[] entry = (Object[]) mission.actions.elementAt(i);
                final byte kind;
                // On a match, stage 7 becomes 9 and any other stage becomes 1. The loop must stop
                // right after removal, since size was cached and later indices have shifted.
                if ((kind = ((Byte) entry[0]).byteValue()) == 0 && ((Task) entry[1]).taskId == this.taskId) {
                    ((Task) entry[1]).stage = (byte) ((((Task) entry[1]).stage == 7) ? 9 : 1);
                    mission.actions.removeElementAt(i);
                    mission.resolveState();
                    break;
                }
            }
        } else if (event == 1) {
            // Event 1 also drops this task from the registry; removeElement takes the first task
            // with the same taskId.
            if (Task.registry.indexOf(this) != -1) {
                Task.registry.removeElement(this);
            }
            final Mission mission = Config.findMission(this.mapId);
            if (mission == null) {
                return;
            }
            for (int size = mission.actions.size(), j = 0; j < size; ++j) {
                final Object[] entry = (Object[]) mission.actions.elementAt(j);
                final byte kind;
                // Same match as for event 0, but stage 8 becomes 9 and any other stage becomes 2.
                if ((kind = ((Byte) entry[0]).byteValue()) == 0 && ((Task) entry[1]).taskId == this.taskId) {
                    ((Task) entry[1]).stage = (byte) ((((Task) entry[1]).stage == 8) ? 9 : 2);
                    mission.actions.removeElementAt(j);
                    mission.resolveState();
                    break;
                }
            }
        }
    }

    /**
     * code selects the layout. ACTION_CODE writes the status byte then taskId, 3 bytes. FULL_COMM
     * writes nothing. Any other code writes only taskId, 2 bytes. Status 1 also puts the hint on
     * the panel while writing.
     */
    public final void write(int code, final DataOutputStream dataOutputStream) throws Exception {
        if (code == ACTION_CODE) {
            dataOutputStream.writeByte(this.status);
            if (this.status == 1) {
                this.showHint();
            }
        }
        if (code != FULL_COMM) {
            dataOutputStream.writeShort(this.taskId);
        }
    }

    public final void writeTo(int code, final DataOutputStream out) throws Exception { write(code, out); }

    /**
     * The first argument is compared against the message codes: FULL_COMM reads a whole task,
     * ACTION_CODE handles a status reply, and anything else reads nothing. Any exception is caught
     * here, so a truncated stream keeps the fields read so far and skips showDetail.
     */
    public final void read(int taskId, final DataInputStream dataInputStream) throws Exception {
        try {
            if (taskId == FULL_COMM) {
                this.stage = dataInputStream.readByte();
                this.taskId = dataInputStream.readShort();
                this.title = Game.readString(dataInputStream);
                this.hint = Game.readString(dataInputStream);
                this.description = Game.readString(dataInputStream);

                int rewardCount;
                int bonusCount;
                // Counts are read as signed bytes. A count of 0, or a byte of 128 or more, means
                // no entries, and the arrays keep their earlier values, which are null on a fresh
                // Task.
                if ((rewardCount = (byte) dataInputStream.readByte()) > 0) {
                    this.rewardIds = new short[rewardCount];
                    this.rewardNames = new String[rewardCount];
                    this.rewardCounts = new int[rewardCount];
                    this.rewardTotals = new int[rewardCount];

                    for (int m = 0; m < rewardCount; m++) {
                        this.rewardIds[m] = dataInputStream.readShort();
                        this.rewardNames[m] = Game.readString(dataInputStream);
                        // Masked to 0..255, so a byte of -56 becomes 200.
                        this.rewardCounts[m] = 255 & dataInputStream.readByte();
                        this.rewardTotals[m] = 255 & dataInputStream.readByte();
                    }
                }

                if ((bonusCount = (byte) dataInputStream.readByte()) > 0) {
                    bonusIds = new short[bonusCount];
                    bonusNames = new String[bonusCount];
                    bonusKinds = new byte[bonusCount];
                    bonusCounts = new byte[bonusCount];

                    for (int m = 0; m < bonusCount; m++) {
                        bonusIds[m] = dataInputStream.readShort();
                        bonusNames[m] = Game.readString(dataInputStream);
                        bonusKinds[m] = dataInputStream.readByte();
                        bonusCounts[m] = dataInputStream.readByte();
                    }
                }
                // Stages 4 and 10 take title, hint and description from the registered task with
                // the same id. Stage 4 also takes that task's stage, while stage 10 stays 10.
                if (this.stage == 4 || this.stage == 10) {
                    int i = 0;
                    while (true) {
                        if (i >= Task.registry.size()) {
                            break;
                        }
                        final Task task;
                        if ((task = (Task) Task.registry.elementAt(i)).taskId == this.taskId) {
                            this.title = task.title;
                            this.hint = task.hint;
                            this.description = task.description;
                            if (this.stage != 10) {
                                this.stage = task.stage;
                            }
                            break;
                        }
                        ++i;
                    }
                }
                this.showDetail();
            } else if (taskId == ACTION_CODE) {
                // Only active tasks handle the reply, using the status stored by setStatus.
                // Inactive tasks were already handled when sent.
                if (this.active) {
                    this.handleEvent(this.status);
                }
            }
        } catch (Exception e) {
        }

    }

    public final void readFrom(int code, final DataInputStream in) throws Exception { read(code, in); }

    //<editor-fold defaultstate="collapsed" desc="Static Methods">
    public static void cinitclone() {
        // Fresh empty registry with an initial capacity of 16.
        Task.registry = new Vector(16);
    }

    public static void clears() {
        // After this, find, event 1 handling and a stage 4 or 10 read throw NullPointerException
        // until cinitclone runs again.
        Task.registry = null;
    }
    //</editor-fold>
}
