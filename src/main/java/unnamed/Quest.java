/*
 * Client-side quest record that is read from packet 43, drawn into an ActionEvent panel, and sent
 * back as state changes in packet 42. deserialize fills the text, target and reward arrays, takes
 * missing texts from the shared all list for statuses 4 and 10, then renders through showInfo.
 * setState stores the menu id and new state and either sends or queues the packet, and
 * advanceState then updates the matching entry in that menu item's action list; for state 1 it
 * also drops the quest from all. Static rebuilds or nulls all through class index 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Quest entry exchanged with the server as packet 42 (state change) and 43 (full details).
 * Two quests are equal when their ids are.
 */
public final class Quest implements Packet {

	/**
	 * When true, setState sends at once and a later packet 42 reply applies the state; the
	 * constructor starts it false.
	 */
	public boolean completed;
	public byte state;
    /**
     * Identity used by equals and find; questId is separate and holds the menu id given to
     * setState.
     */
    public short id;
    public short questId;
    public String title;
	public String note;
    public String objective;
    public short[] targetIds;
    /**
     * After deserialize, labels, progress and goals point to the same arrays as targetNames,
     * targetCounts and targetTotals.
     */
    public String targetNames[], labels[];
    public int targetCounts[], progress[];
    public int targetTotals[], goals[];
    public short[] rewardItemIds;
    public String rewardNames[];
    public byte[] rewardKinds;
    public byte[] rewardAmounts;
    /**
     * Server status: sendUpdate draws nothing for 6, 8 and 10, and advanceState turns 7 or 8 into
     * 9.
     */
    public byte status;
    public ActionEvent panel;
    /**
     * Known quests, searched by id through equals; registered as index 0 in Static.
     */
    public static Vector all;

    static {
        // Registers index 0 so that Static can rebuild or clear all through cinitclone and clears.
        Static.regClass(0);
        cinitclone();
    }

        /**
         * Replaces all with an empty vector; it runs at class load and again through Static case
         * 0.
         */
        public static void cinitclone(){
            all = new Vector(16);
        }

        /**
         * cinitclone has to run again before find, advanceState or deserialize use all.
         */
        public static void clears(){
            all = null;
        }

	/**
	 * The header is the note, then the objective line only when objective is not empty, then the
	 * rewards.
	 */
	private void showInfo() {
		panel.setHeader(note);

		if (!objective.equals(""))
			panel.addLine("\u76ee\u6807\r\n" + objective);
		showRewards();
	}

	/**
	 * Progress view: the objective as header, then one line per target in the form name, count,
	 * slash, total.
	 */
	public final void sendUpdate() {

        if (status != 6
				&& status != 8
				&& status != 10) {
            panel.setHeader("\u76ee\u6807\r\n" + objective);

            if (targetNames != null) {
                for (int i = 0; i < targetNames.length; i++) {
                    panel.addLine(targetNames[i] + targetCounts[i] + "/" + targetTotals[i]);
                }
            }

			showRewards();
		}
	}

	private void showDescription() {
		panel.setHeader(note);
	}

    /**
     * Each line depends on rewardKinds: kinds 3 and 4 print rewardItemIds as an unsigned amount,
     * kind 1 prints the item id with rewardAmounts, and any other kind prints rewardNames. The &
     * 0xffff makes a short of -1 show as 65535.
     */
    private void showRewards() {
        if (rewardItemIds == null) {
			return;
		}

		panel.addLine("\u5956\u8d4f");

		for (int i = 0; i < rewardItemIds.length; i++) {
            short item = rewardItemIds[i];
			byte kind;

			if ((kind = rewardKinds[i]) == 3)
                panel.addLine("Ti\u00ea\u0300n: <\u6570\u91cf" + (rewardItemIds[i] & 0xffff) + ">");
			else if (kind == 1)
                panel
                        .addLine("<\u7269\u54c1" + item + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng" + rewardAmounts[i]
						+ ">");
            else if (kind == 4) {
                panel.addLine("Exp: <\u6570\u91cf" + (rewardItemIds[i] & 0xffff) + ">");
            } else {
				panel.addLine(rewardNames[i]);
			}
		}
	}

	/**
	 * Builds a throwaway quest as a search key; equals matches on id only. Returns null when
	 * not found.
	 */
	public static Quest find(short reward) {
		Quest quest = new Quest();
		quest.id = reward;
		int i = all.indexOf(quest);
		if (i != -1) {
			return (Quest) all.elementAt(i);
		}
		return null;
	}

	/**
	 * Vector.indexOf and removeElement call this, so every lookup in all matches on id alone.
	 */
	public final boolean equals(Object another) {
		if (this == another)
			return true;

		if (another instanceof Quest) {
			return (((Quest) another).id == id);
		} else {
			return false;
		}

	}

    /**
     * Every Quest, including the search keys that find builds, sizes its panel from ListUtil's
     * current static sizes.
     */
    public Quest() {
        this.panel = new ActionEvent(10,
				9 + ListUtil.colWidth + 7, ListUtil.width - 23,
				ListUtil.height
                        - 18 - ListUtil.colWidth * 2 + 2
                        - 14);
		this.completed = false;
        this.state = 0;
	}

	/**
	 * When completed the packet goes out immediately; otherwise it is queued and the local state
	 * change is applied at once.
	 */
	public static void setState(Quest q, int state, short menuId) {
        q.questId = menuId;
        q.state = (byte) state;
		if (q.completed) {
            GameClient.connection.send(q, 42);
        } else {
            GameClient.connection.enqueue(q, 42);
            // The state is applied locally right after queuing; for completed quests this happens
            // instead when the 42 reply reaches deserialize.
            q.advanceState(q.state);
		}
	}

	public static void requestRemove(Quest q) {
        GameClient.connection.send(q, 35);
	}

	/**
	 * State 0 marks the matching menu entry status 1, or 9 if it was 7; state 1 also removes this
	 * quest from the list and sets status 2, or 9 if it was 8. Only the first match is removed.
	 */
	private void advanceState(byte state) {
        if (state == 0) {
            // Status 10 only switches to 1, and the menu is left unchanged.
            if (status == 10) {
                status = 1;
				return;
			}

            MenuItem item = Registry.findMenuItem(questId);
			if (item == null)
				return;

			// n is read only once; this holds because the loop returns right after its single
			// removal.
			int n = item.actions.size();
			for (int i = 0; i < n; i++) {
				Object[] entry = (Object[]) item.actions.elementAt(i);

                // Entries are Object arrays whose first element is a Byte tag; only tag 0 carries
                // a Quest in the second slot.
                if (((Byte) entry[0]).byteValue() == 0) {
					Quest other = (Quest) entry[1];
					if (other.id == id) {
                        ((Quest) entry[1]).status = ((Quest) entry[1]).status == 7 ? (byte) 9
                                : (byte) 1;

						item.actions.removeElementAt(i);
						item.updateStatus();
						return;
					}
				}

			}

        } else if (state == 1) {
			// Removal goes through equals, so the first stored quest with the same id is removed,
			// even if it is a different instance.
			if (all.indexOf(this) != -1)
				all.removeElement(this);

            MenuItem item = Registry.findMenuItem(questId);
			if (item == null)
				return;

			int n = item.actions.size();
			for (int i = 0; i < n; i++) {
				Object[] entry = (Object[]) item.actions.elementAt(i);

                if (((Byte) entry[0]).byteValue() == 0) {
					Quest other = (Quest) entry[1];
					if (other.id == id) {
                        ((Quest) entry[1]).status = ((Quest) entry[1]).status == 8 ? (byte) 9
                                : (byte) 2;
						item.actions.removeElementAt(i);
						item.updateStatus();
						return;
					}
				}

			}
		}

	}

    /**
     * Packet 42 writes the state byte and then the id, packet 43 writes nothing, and any other
     * type writes only the id. State 1 also redraws the note header.
     */
    public final void serialize(int type, DataOutputStream dtout) throws Exception {

        if (type == 42) {
            dtout.writeByte(this.state);
            if (this.state == 1) {
				showDescription();
			}
		}

        // Packet 43 carries no id from this side.
        if (type != 43)
            dtout.writeShort(id);
	}

    /**
     * Only packet 43 reads from the stream; packet 42 reads nothing and, for completed quests,
     * applies the stored state. Any exception is caught here, so a short stream leaves the fields
     * filled only as far as they were read.
     */
    public final void deserialize(int j, DataInputStream dis) throws Exception {
        try {
            if (j == 43) {
				int n;

				status = dis.readByte();
                id = dis.readShort();
                title = GameClient.readString(dis);
				note = GameClient.readString(dis);
				objective = GameClient.readString(dis);

				// The count is a signed byte, so 0, or a value of 128 or more that reads as
				// negative, leaves the target arrays as they were.
				if ((n = dis.readByte()) > 0) {
                    targetIds = new short[n];
					labels = targetNames = new String[n];
					progress = targetCounts = new int[n];
					goals = targetTotals = new int[n];
					for (int i = 0; i < n; i++) {
						targetIds[i] = dis.readShort();
						targetNames[i] = GameClient.readString(dis);
						// Counts and totals are read as unsigned bytes, from 0 to 255.
						targetCounts[i] = dis.readByte() & 0xff;
						targetTotals[i] = dis.readByte() & 0xff;
					}
				}

				if ((n = dis.readByte()) > 0) {
                    rewardItemIds = new short[n];
					rewardNames = new String[n];
					rewardKinds = new byte[n];
					rewardAmounts = new byte[n];
					for (int i = 0; i < n; i++) {
                        rewardItemIds[i] = dis.readShort();
						rewardNames[i] = GameClient.readString(dis);
						rewardKinds[i] = dis.readByte();
						rewardAmounts[i] = dis.readByte();
					}
				}

                // Types 4 and 10 reuse the texts of the stored quest with the same id; type
                // 10 keeps its own status.
                if (status == 4 || status == 10) {
					for (int i = 0; i < all.size(); i++) {
						Quest q = (Quest) all.elementAt(i);
						if (q.id == id) {
							title = q.title;
							note = q.note;
							objective = q.objective;

                            if (status != 10) {
								status = q.status;
							}

							break;
						}
					}
				}
				// Rendering runs after the merge with the stored quest, so the panel shows the
				// merged texts.
				showInfo();
            }

            else if (j == 42 && completed) {
				advanceState(state);
            }

        } catch (Exception e) {
        }
	}

    /**
     * parse and readResponse both hand the packet to deserialize unchanged.
     */
    public final void parse(int j, DataInputStream dis) throws Exception { deserialize(j, dis); }

    public final void readResponse(int j, DataInputStream dis) throws Exception { deserialize(j, dis); }
}
