/*
 * Builds, labels and runs the action menu of an NPC standing on the map, and stores what the
 * server sends back for it. buildActions turns the NPC's kind into Object[] entries with a Byte
 * type code at element 0. typeString labels each code, and executeAction turns a chosen code into
 * a dialog, a screen or a command. readData parses responses by code. It fills rewards, messages
 * and shared item lists, or appends Task entries to the menu, and resolveState then reads a marker
 * state from those tasks. requestTargets and setActive manage a per-id rewards cache kept in the
 * static taskMap.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An NPC on the map that builds its list of available actions (payments) from its kind, runs the
 * chosen action by type code, and fills itself from server responses in readData. The shared
 * string tables and pools are static and set up once by cinitclone.
 */
public final class Mission implements Actionable {
    /**
     * Key for this NPC's rewards in taskMap. writeData sends it as a short for every code except
     * 50, and an id of 0 makes readData case 52 fill Item.tradeList instead of rewards.
     */
    public short id;
    public String title;
    /**
     * Raw kind code. buildActions normalizes it with ActionUtil.normalizeType, requestTargets uses
     * its absolute value, and a negative kind also makes buildActions request code 41.
     */
    public byte kind;
    public byte look;
    public int iconId;
    /**
     * Map row and column, passed to BattleFlags.place in the order (y, x). The notice NPC built in
     * executeAction case 78 sets y to -100.
     */
    public byte y;
    public byte x;
    /**
     * Set on the first buildActions run so that later runs return at once. Only setActive(true)
     * clears it. requestTargets builds the list instead of requesting when it is false.
     */
    public boolean initialized;
    /**
     * -1 means no marker. resolveState sets it to 0, 1, 2 or 3 from task stages, and setState
     * copies whatever it gets into view.status as well.
     */
    public byte state;
    /**
     * Menu entries, each an Object[] whose element 0 is a Byte type code. Type 0 entries, added by
     * readData case 41, carry a Task at element 1. executeAction picks an entry by its position
     * here.
     */
    public Vector payments;
    // The packet and screen code use these names for the same Vector as payments.
    public Vector actions, options;
    /**
     * Never assigned in this class. clears only sets them to null.
     */
    public static Image[] price56x90;
    public static Image[] normal56x90;
    /**
     * Labels for types 67 and 68, read at index type - 67.
     */
    public static String[] rankLabels;
    /**
     * Five labels for types 21 to 25, read at index type - 21 both for the menu label and for the
     * confirm text in executeAction.
     */
    public static String[] coin;
    /**
     * Seven labels for types 40 to 46, read at index type - 40.
     */
    public static String[] relationLabels;
    /**
     * Thirteen labels. Types 84 to 94 read indexes 0 to 10.
     */
    public static String[] forgeLabels;
    /**
     * Its contents depend on the last response code: Skill (26), Task (34), ItemStack (52),
     * Object[] of a String and two Shorts (83) or Buddy (121). requestTargets stores this same
     * Vector in taskMap under id, so a response read here also updates the cached copy.
     */
    public Vector rewards;
    /**
     * Filled by readData case 104 with Object[] pairs of Byte 104 and a numbered Buddy. When it is
     * empty, executeAction case 104 requests it.
     */
    public Vector messages;
    /**
     * cinitclone points members and prompts at this same Vector.
     */
    public static Vector ads;
    public static Vector members, prompts;
    public static Pool itemMap;
    /**
     * Rewards cache keyed by Short id. cache is the same Pool. requestTargets writes it,
     * buildActions and requestTargets read it, and setActive(true) removes this NPC's key.
     */
    public static Pool taskMap;
    public static Pool npcMap;
    public static Pool cache;
    /**
     * Eight labels for types 2 to 9, read at index type - 2. cinitclone makes schoolNames the same
     * array.
     */
    public static String[] weaponRes;
    public static String[] schoolNames, optionNames;
    /**
     * Map figure created by initView. setState and resolveState write its status, so both need
     * initView to have run.
     */
    public Reward view;
    public int timer;

    static {
        // Runs before any instance exists, so the label tables and pools are ready before
        // buildActions or typeString first use them.
        Static.regClass(23);
        cinitclone();
    }

    public Mission() {
        // -1 is the same "no marker" value that resolveState reports when no task entry sets a
        // state.
        this.state = -1;
        // An empty messages Vector makes the first executeAction case 104 issue its request.
        // payments and rewards stay null until buildActions, requestTargets or readData create
        // them.
        this.messages = new Vector();
    }

    /**
     * Makes the NPC's figure on the map: it stands on (x, y) and shows the picture this
     * NPC's iconId names.
     */
    public final void initView(TileMap world) {
        Reward figure = new Reward();
        // view is assigned before placement. Later setState and resolveState calls dereference it.
        this.view = figure;
        BattleFlags.init(figure, 2, this.id, this.look);
        this.view.name = this.title;
        BattleFlags.place(this.view, this.y, this.x, this.view.layer, world);
        this.view.iconId = this.iconId;
    }

    /**
     * Fills payments once per activation. The NPC's own normalized type comes first, then the
     * extra entries that type offers, then entry 104, then 57 when allowed, and finally a task
     * request for negative kinds. Example: a normalized type of 82 gives 82, 73, 74, 75, 104, plus
     * 57 if allowed.
     */
    public final void buildActions() {
        if (this.initialized) {
            return;
        }
        // Set before the list is filled. The early return for type 104 therefore also leaves it
        // set.
        this.initialized = true;
        if (this.payments == null) {
            // payments, actions and options become one shared Vector, so filling or clearing any
            // of them shows in all three. An existing Vector is emptied instead of replaced, so
            // every holder keeps the same object.
            this.payments = this.actions = this.options = new Vector(16);
        } else {
            this.payments.removeAllElements();
        }

        // Type 10 skips this whole block. It gets no rewards lookup and no type entry, so its list
        // is only 104 and possibly 57.
        byte type = (byte) ActionUtil.normalizeType(this.kind);
        if (type != 10) {
            // Takes whatever rewards are already cached for this id, which may be null.
            this.rewards = (Vector) Mission.taskMap.get(new Short(this.id));
            // Type 104 gets a single entry and returns here. This skips the trailing 104, the 57
            // entry and the negative-kind request.
            if (type == 104) {
                this.payments.addElement(new Object[]{ new Byte((byte)104) });
                return;
            }
            // The NPC's own type is always placed at index 0 for these kinds.
            this.payments.addElement(new Object[]{ new Byte(type) });
            // Type 20 adds nine extra entries. None of the branches below matches 20, so its list
            // continues straight to 104.
            if (type == 20) {
                this.payments.addElement(new Object[]{ new Byte((byte)66) });
                this.payments.addElement(new Object[]{ new Byte((byte)23) });
                this.payments.addElement(new Object[]{ new Byte((byte)33) });
                this.payments.addElement(new Object[]{ new Byte((byte)24) });
                this.payments.addElement(new Object[]{ new Byte((byte)25) });
                this.payments.addElement(new Object[]{ new Byte((byte)38) });
                this.payments.addElement(new Object[]{ new Byte((byte)81) });
                this.payments.addElement(new Object[]{ new Byte((byte)21) });
                this.payments.addElement(new Object[]{ new Byte((byte)22) });
            }
            if (type >= 26 && type <= 32) {
                // the two lower forging levels, not below 26
                for (int i = type - 1; i > type - 3 && i >= 26; --i) {
                    this.payments.addElement(new Object[]{ new Byte((byte)i) });
                }
                // Every forging type also gets 87 and 92. executeAction sends these as command 158
                // with the values 3 and 8.
                this.payments.addElement(new Object[]{ new Byte((byte)87) });
                this.payments.addElement(new Object[]{ new Byte((byte)92) });
            } else if (type == 81) {
                this.payments.addElement(new Object[]{ new Byte((byte)95) });
                this.payments.addElement(new Object[]{ new Byte((byte)97) });
                this.payments.addElement(new Object[]{ new Byte((byte)98) });
                this.payments.addElement(new Object[]{ new Byte((byte)82) });
                this.payments.addElement(new Object[]{ new Byte((byte)74) });
                this.payments.addElement(new Object[]{ new Byte((byte)76) });
            } else if (type == 82) {
                this.payments.addElement(new Object[]{ new Byte((byte)73) });
                this.payments.addElement(new Object[]{ new Byte((byte)74) });
                this.payments.addElement(new Object[]{ new Byte((byte)75) });
            } else if (type == 83) {
                // The player's level is read at build time. Because the list is built only once,
                // the choice holds until setActive(true) allows a rebuild.
                if (Game.player.level > 10) {
                    this.payments.addElement(new Object[]{ new Byte((byte)110) });
                    this.payments.addElement(new Object[]{ new Byte((byte)111) });
                } else {
                    this.payments.addElement(new Object[]{ new Byte((byte)109) });
                }
            } else if (type == 80) {
                this.payments.addElement(new Object[]{ new Byte((byte)36) });
                this.payments.addElement(new Object[]{ new Byte((byte)37) });
                this.payments.addElement(new Object[]{ new Byte((byte)56) });
                this.payments.addElement(new Object[]{ new Byte((byte)35) });
            } else if (type == 40) {
                this.payments.addElement(new Object[]{ new Byte((byte)39) });
                this.payments.addElement(new Object[]{ new Byte((byte)60) });
                this.payments.addElement(new Object[]{ new Byte((byte)61) });
                this.payments.addElement(new Object[]{ new Byte((byte)62) });
                this.payments.addElement(new Object[]{ new Byte((byte)63) });
                this.payments.addElement(new Object[]{ new Byte((byte)64) });
            } else if (type == 48) {
                this.payments.addElement(new Object[]{ new Byte((byte)49) });
                this.payments.addElement(new Object[]{ new Byte((byte)65) });
            } else if (type == 41) {
                this.payments.addElement(new Object[]{ new Byte((byte)43) });
                this.payments.addElement(new Object[]{ new Byte((byte)44) });
                this.payments.addElement(new Object[]{ new Byte((byte)45) });
                this.payments.addElement(new Object[]{ new Byte((byte)46) });
                this.payments.addElement(new Object[]{ new Byte((byte)42) });
            } else if (type == 53) {
                this.payments.addElement(new Object[]{ new Byte((byte)121) });
                this.payments.addElement(new Object[]{ new Byte((byte)54) });
                this.payments.addElement(new Object[]{ new Byte((byte)100) });
                this.payments.addElement(new Object[]{ new Byte((byte)71) });
                this.payments.addElement(new Object[]{ new Byte((byte)72) });
                this.payments.addElement(new Object[]{ new Byte((byte)105) });
                this.payments.addElement(new Object[]{ new Byte((byte)106) });
                this.payments.addElement(new Object[]{ new Byte((byte)107) });
            } else if (type == 55) {
                this.payments.addElement(new Object[]{ new Byte((byte)71) });
                this.payments.addElement(new Object[]{ new Byte((byte)72) });
            } else if (type == 56) {
                this.payments.addElement(new Object[]{ new Byte((byte)78) });
                this.payments.addElement(new Object[]{ new Byte((byte)36) });
                this.payments.addElement(new Object[]{ new Byte((byte)37) });
            } else if (type == 58) {
                this.payments.addElement(new Object[]{ new Byte((byte)59) });
                this.payments.addElement(new Object[]{ new Byte((byte)70) });
            } else if (type == 67) {
                this.payments.addElement(new Object[]{ new Byte((byte)68) });
                this.payments.addElement(new Object[]{ new Byte((byte)69) });
                this.payments.addElement(new Object[]{ new Byte((byte)77) });
                this.payments.addElement(new Object[]{ new Byte((byte)74) });
            } else if (type == 84) {
                this.payments.addElement(new Object[]{ new Byte((byte)85) });
                this.payments.addElement(new Object[]{ new Byte((byte)86) });
                this.payments.addElement(new Object[]{ new Byte((byte)88) });
                this.payments.addElement(new Object[]{ new Byte((byte)89) });
                this.payments.addElement(new Object[]{ new Byte((byte)90) });
                this.payments.addElement(new Object[]{ new Byte((byte)91) });
                this.payments.addElement(new Object[]{ new Byte((byte)102) });
            } else if (type == 79) {
                this.payments.addElement(new Object[]{ new Byte((byte)120) });
            } else if (type == 93) {
                this.payments.addElement(new Object[]{ new Byte((byte)94) });
                this.payments.addElement(new Object[]{ new Byte((byte)101) });
            }
        }

        // Appended for every kind except 104, which returned earlier.
        this.payments.addElement(new Object[]{ new Byte((byte)104) });
        // Entry 57 is offered only while LocalPlayer.accountName is shorter than 3 characters.
        if (LocalPlayer.accountName.length() < 3) {
            this.payments.addElement(new Object[]{ new Byte((byte)57) });
        }

        // Negative kinds request code 41. That is the code readData handles by appending type 0
        // Task entries after these fixed ones and recomputing state.
        if (this.kind < 0) {
            Game.net.navigate(this, 41);
        }
    }

    /**
     * Makes sure rewards are loaded for kinds that have a target list. The first call only builds
     * the menu. Later calls reuse a non-empty cached list, or map the kind to a request code and
     * request it: 20 and 47 ask for 34, 119 asks for 121, and 50, 52, 83 and 104 ask for their own
     * code. Other kinds request nothing.
     */
    public final void requestTargets() {
        if (!this.initialized) {
            this.buildActions();
            return;
        }
        // The absolute value is used here, so a kind of -20 maps the same way as 20.
        byte type = (byte) Math.abs(this.kind);
        if (type == 10) return;

        this.rewards = (Vector) Mission.taskMap.get(new Short(this.id));
        // An empty cached list counts as missing, so a kind whose last response had no entries
        // requests again.
        if (this.rewards != null && this.rewards.size() != 0) return;

        byte targetType = -1;

        switch (type) {
            case 20: case 47: targetType = 34; break;
            case 50: case 52: case 83: case 104: targetType = type; break;
            case 119: targetType = 121; break;
        }

        if (targetType != -1) {
            // The Vector is put into taskMap before the request, so a response written into
            // this.rewards also fills the cached list. readData cases 34 and 83 use rewards
            // without a null check, which this guarantees.
            if (this.rewards == null) {
                this.rewards = new Vector();
            }
            Mission.taskMap.put(new Short(this.id), this.rewards);
            Game.net.navigate(this, targetType);
        }
    }

    /**
     * Needs view, so initView must have run first.
     */
    public final void setState(byte v) {
        // Both get the same value, the same pairing resolveState keeps.
        this.view.status = v;
        this.state = v;
    }

    /**
     * Reads the marker from type 0 Task entries in payments. A stage 2 task sets 2 and returns at
     * once. Otherwise stages 0 and 3 set 0 and stages 6 and 7 set 3, each overwriting, while
     * stages 1, 8 and 10 set 1 only if nothing is set yet. Other stages and non-task entries
     * change nothing. Example: stages 1, 6, 0 give 1, then 3, then 0, so the result is 0.
     */
    public final void resolveState() {
        byte baseState = -1;
        // With no payments vector, state and view.status are left untouched.
        if (this.payments == null) return;
        int sizeval;
        // For an empty list the loop is skipped and baseState stays -1, so both state and
        // view.status end at -1.
        if ((sizeval = this.payments.size()) == 0) {
            this.state = -1;
        }
        for (int i = 0; i < sizeval; ++i) {
            Object[] entry = (Object[]) this.payments.elementAt(i);
            byte type = ((Byte) entry[0]).byteValue();
            if (type == 0) {
                Task target = (Task) entry[1];
                if (target.stage == 2) {
                    this.state = (this.view.status = 2);
                    return;
                }
                if (target.stage == 3 || target.stage == 0) {
                    baseState = 0;
                } else if (target.stage == 1 || target.stage == 8 || target.stage == 10) {
                    // only taken when no other state was found yet
                    if (baseState == -1) {
                        baseState = 1;
                    }
                } else if (target.stage == 6 || target.stage == 7) {
                    baseState = 3;
                }
            }
        }
        this.state = baseState;
        this.view.status = baseState;
    }

    /**
     * Runs the menu entry at idx. Its type code chooses a confirm dialog, a screen, a server
     * command or a request. The result is false only for an empty list. idx must lie in 0 to size
     * - 1, or elementAt throws. Unknown codes do nothing and still return true.
     */
    public final boolean executeAction(int idx) {
        // Runs before the empty check, so even an empty list resets the shown screen.
        Game.show(null, 0);

        if (this.payments.size() <= 0) return false;
        Object[] entry = (Object[]) this.payments.elementAt(idx);
        byte type = ((Byte) entry[0]).byteValue();
        switch (type) {
            case 0: {
                Task target = (Task) entry[1];
                CommandSender.sendCommand(23, target);
                // A stage 2 task has its status set to 1 for this NPC's id after the command is
                // sent.
                if (target.stage == 2) {
                    Task.setStatus(target, 1, this.id);
                }
                break;
            }
            case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                // Acts only while the current skill id is below 2. The id is then set to -type
                // (type 4 gives -4), and the confirm text uses weaponRes[type - 2].
                if (Game.player.currentSkill().id < 2) {
                    Game.player.currentSkill().id = (byte) -type;
                    Game.confirm(58, -1, "Chi\u0309 ho\u0323c m\u00f4\u0323t pha\u0301i<\u989c\u827240f651>"
                            + Mission.weaponRes[type - 2] + "<\u989c\u8272ffffff>\u6b66\u529f\u5417?", 1);
                }
                break;
            case 20:
                GameData.inputText = "";
                CommandSender.sendCommand(139, new Object[]{new int[]{-20, 29}, "T\u00ean bang\uff1a"});
                break;
            case 21: case 22: case 23: case 24: case 25: {
                // Confirm code 33 gets type - 20, so types 21 to 25 pass 1 to 5 and case 33 below
                // passes 6.
                Game.confirm(33, type - 20, "C\u00e2\u0300n "
                        + Mission.coin[type - 21] + " \u5417\uff1f", 1);
                break;
            }
            case 26: case 27: case 28: case 29: case 30: case 31: case 32:
                AuctionList auctionList = new AuctionList();
                // The level is 15 + (type - 26) * 10: type 26 gives 15, type 29 gives 45 and type
                // 32 gives 75. typeString shows the same numbers.
                auctionList.idPrice = (byte) (15 + (type - 26) * 10);
                // Old auction entries are dropped before the request, so the list holds only the
                // new response.
                AuctionList.entries.removeAllElements();
                Game.net.request(auctionList, 130);
                CommandSender.sendCommand(221, null);
                break;
            case 33:
                Game.confirm(33, 6, "Na\u0323p l\u00ea\u0323nh ba\u0300i\uff1f", 1);
                break;
            case 35:
                CommandSender.sendCommand(136, null);
                break;
            case 36:
                CommandSender.clearStrings();
                CommandSender.clearPendingStrings();
                CommandSender.sendCommand(18, null);
                break;
            case 37:
                CommandSender.clearStrings();
                CommandSender.clearPendingStrings();
                CommandSender.sendCommand(103, null);
                break;
            case 38:
                BuddyEntry.list.removeAllElements();
                Game.show(null, 145);
                CommandSender.sendCommand(226, null);
                break;
            case 39:
                Game.confirm(27, 10, "N\u00e2ng c\u00e2\u0301p s\u01b0 phu\u0323\uff1f", 1);
                break;
            case 40:
                // Above level 10 only a message is shown. Otherwise the case continues into the
                // team check.
                if (Game.player.level > 10) {
                    Game.confirm(-1, 1,
                            "Mu\u00f4\u0301n Ba\u0301i s\u01b0 ba\u0323n pha\u0309i d\u01b0\u01a1\u0301i 10 c\u00e2\u0301p!",
                            -1);
                    break;
                }
                // falls through to the team check
            case 41:
            case 44:
            case 45:
            case 46:
                // Without a team, the player only gets a message. With one, the case falls
                // through to case 42's confirm.
                if (!LocalPlayer.self.inTeam) {
                    Game.confirm(-1, 1, "C\u00e2\u0300n co\u0301 \u0111\u00f4\u0323i " + Mission.relationLabels[type - 40], -1);
                    break;
                }
                // falls through to the confirmation
            case 42:
                // type - 37 is the confirm value: 40 gives 3, 41 gives 4, 42 gives 5, up to 46
                // giving 9. Case 43 uses the value 6 to open screen 27 instead.
                Game.confirm(27, type - 37, "Ti\u00ea\u0301n ha\u0300nh " + Mission.relationLabels[type - 40] + " \u5417\uff1f", 1);
                break;
            case 43:
                Game.show(new int[]{type - 37, 1}, 27);
                break;
            case 47:
            case 66:
                // Needs rewards loaded by requestTargets. Without them nothing is sent.
                if (this.rewards == null) break;
                CommandSender.sendCommand(147, this.rewards);
                break;
            case 48:
                Game.show(new Object[]{new Integer(-3), "gmsc"}, 138);
                break;
            case 49:
                Game.show(new Object[]{new Integer(-3), "gmcj"}, 138);
                break;
            case 50:
                CommandSender.sendCommand(95, null);
                try {
                    // Blocks the calling thread for 50 ms after sending. Any exception from the
                    // sleep is ignored.
                    Thread.sleep(50L);
                } catch (Exception e) {
                }
                break;
            case 52: {
                if (this.rewards == null) break;
                int nrewards = this.rewards.size();
                for (int j = 0; j < nrewards; ++j) {
                    ItemStack reward = (ItemStack) this.rewards.elementAt(j);
                    // Every reward gets the count 99 before the submenu shows it, matching what
                    // readData case 52 sets on new rewards: at most 99 are bought at once.
                    reward.count = 99;
                }
                // The submenu built from rewards replaces the active canvas.
                GameData.activeCanvas = CommandSender.showSubMenu(GameData.activeCanvas, this.rewards, 125);
                break;
            }
            case 53:
            case 54:
                // Types 53 and 54 open screen 139 with 0 and 1. Case 105 opens it with 2.
                Game.show(new Integer(type - 53), 139);
                break;
            case 55:
                // Screen 99 gets 6 here, 7 from case 106 and 5 from case 100. Each of these cases
                // then sends its own command.
                Game.show(new Integer(6), 99);
                CommandSender.sendCommand(17, null);
                break;
            case 56:
                Game.show(null, 111);
                CommandSender.sendCommand(126, null);
                break;
            case 58:
                GameData.inputText = "";
                CommandSender.sendCommand(139, new Object[]{new int[]{-3, 138}, "\u8f93\u5165\u63a8\u8350\u4eba\u7f16\u53f7\uff1a"});
                break;
            case 59:
                Game.show(new Object[]{new Integer(-3), "gmb"}, 138);
                break;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
                Game.show(new Byte((byte)(type - 60)), 57);
                break;
            case 67:
            case 68:
                // Type 67 sends command 145 with 7. Type 68 sends 146 with 8.
                CommandSender.sendCommand(145 + (type - 67), new Integer(type - 67 + 7));
                break;
            case 69:
                CommandSender.sendCommand(30, null);
                break;
            case 70:
                Game.show(new Object[]{new Integer(-3), "gmr"}, 138);
                break;
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
                // Screen 122 gets 1 to 6 for types 71 to 76. Case 107 passes 7.
                Game.show(new Byte((byte)(type - 70)), 122);
                break;
            case 77:
                Game.show(new int[]{4, 0}, 117);
                break;
            case 78: {
                // A throwaway NPC with id -2 and kind 104. Setting initialized makes
                // requestTargets skip buildActions. Unless a non-empty list is already cached
                // under -2, it caches an empty rewards Vector there and requests code 104.
                Mission notice = new Mission();
                notice.id = -2;
                notice.title = "Th\u00f4ng ba\u0301o";
                notice.kind = 104;
                notice.y = -100;
                notice.initialized = true;
                notice.requestTargets();
                CommandSender.sendCommand(148, notice);
                break;
            }
            case 79:
                Game.show(new int[]{-1, 0, 0}, 135);
                CommandSender.clearScene();
                break;
            case 80:
                CommandSender.sendCommand(135, null);
                Game.show(null, 89);
                break;
            case 81:
                Game.inputIndex = 0;
                GameData.inputText = "";
                CommandSender.sendCommand(139, new Object[]{new int[]{-30, 38}, "T\u00ean bang\uff1a"});
                break;
            case 82:
                Game.show(new Integer(0), 87);
                break;
            case 83:
                // Sends element 1 of the active canvas's recordData, which must be an Object[] at
                // this point.
                CommandSender.sendCommand(210, ((Object[]) GameData.activeCanvas.recordData)[1]);
                break;
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
                // Sends the index type - 84, which is 0 to 10. Case 102 sends 12.
                CommandSender.sendCommand(158, new Integer(type - 84));
                break;
            case 95:
            case 97:
            case 98:
                // The screen is 140 + type - 95: 95 opens 140, 97 opens 142 and 98 opens 143.
                Game.show(new Short(Game.localId), 140 + type - 95);
                if (type == 97) {
                    CommandSender.sendCommand(238, null);
                }
                break;
            case 99:
                Game.show(new Short(this.id), 144);
                break;
            case 100:
                Game.show(new Integer(5), 99);
                CommandSender.sendCommand(137, null);
                break;
            case 101:
                Game.confirm(1248, -1, "S\u01b0\u0303a \u0111\u00f4\u0300 \u0111ang m\u0103\u0323c?", 1);
                break;
            case 102:
                CommandSender.sendCommand(158, new Integer(12));
                break;
            case 104:
                // The list is requested only when none is loaded. The command is sent with this
                // NPC either way.
                if (this.messages.isEmpty()) {
                    Game.net.request(this, 104);
                }
                CommandSender.sendCommand(138, this);
                break;
            case 105:
                Game.show(new Integer(2), 139);
                break;
            case 106:
                Game.show(new Integer(7), 99);
                CommandSender.sendCommand(17, null);
                break;
            case 107:
                Game.show(new Byte((byte) 7), 122);
                break;
            case 109:
            case 110:
            case 111:
                // 6 + type - 108 gives 7, 8 and 9 for types 109 to 111. Cases 60 to 65 give screen
                // 57 the values 0 to 5.
                Game.show(new Byte((byte)(6 + type - 108)), 57);
                break;
            case 119:
                if (this.rewards == null) break;
                CommandSender.sendCommand(141, this.rewards);
                break;
            case 120:
                CommandSender.sendCommand(144, null);
                // The menu stack and ActionUtil.list are cleared before screen 124 opens.
                Game.menuStack.removeAllElements();
                ActionUtil.list.clear();
                ActionUtil.list.refreshX();
                Game.show(null, 124);
                break;
            case 121:
                Game.show(null, 154);
                CommandSender.sendCommand(256, Game.userService);
                break;
            default:
        }

        return true;
    }

    /**
     * Returns the menu label for a type code after normalizing it with ActionUtil.normalizeType.
     * Codes without a case get an empty string.
     */
    public static String typeString(int type) {
        String descString = "";

        // The normalized value is written back into type, so every table index below uses it.
        switch ((byte) (type = ActionUtil.normalizeType(type))) {
            case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                // While the current skill id is below 2, the label names the entry's own weaponRes
                // slot. Otherwise it names slot skill id - 2. An id set to -type by executeAction
                // is below 2, so it takes the first branch.
                if (Game.player.currentSkill().id < 2) {
                    descString = "Ho\u0323c skil" + Mission.weaponRes[type - 2] + "Vo\u0303 c\u00f4ng";
                } else {
                    descString = "Ho\u0323c o\u0300y" + Mission.weaponRes[Game.player.currentSkill().id - 2]
                            + "\u7684\u6b66\u529f\uff01";
                }
                break;
            case 20: descString = "L\u00e2\u0323p bang"; break;
            case 21: case 22: case 23: case 24: case 25:
                descString = Mission.coin[type - 21]; break;
            case 26: case 27: case 28: case 29: case 30: case 31: case 32:
                // 15 + (type - 26) * 10. For example, type 30 gives 55.
                descString = (15 + (type - 26) * 10) + "\u7ea7\u88c5\u5907\u6253\u9020"; break;
            case 33: descString = "Na\u0323p l\u00ea\u0323nh ba\u0300i"; break;
            case 35: descString = "Top"; break;
            case 36: descString = "\u7269\u54c1\u7ade\u62cd"; break;
            case 37: descString = "\u7269\u54c1\u62cd\u5356"; break;
            case 38: descString = "\u0110\u00f4\u0300ng minh"; break;
            case 39: descString = "N\u00e2ng c\u00e2\u0301p s\u01b0 phu\u0323"; break;
            case 40: case 41: case 42: case 43: case 44: case 45: case 46:
                descString = Mission.relationLabels[type - 40]; break;
            case 47: descString = "Nv cha\u0323y b\u00f4\u0323"; break;
            case 48: descString = "Chu\u0301 r\u00ea\u0309"; break;
            case 49: descString = "Chu\u0301 r\u00ea\u0309"; break;
            case 50: descString = "\u7269\u54c1\u5b58\u53d6"; break;
            case 52: descString = "\u7269\u54c1\u4ea4\u6613"; break;
            case 53: descString = "\u0110\u00e2\u0301u m\u00f4n pha\u0301i"; break;
            case 54: descString = "Vo\u0303 \u0111a\u0300i"; break;
            case 55: descString = "\u5f53\u524d\u79ef\u5206"; break;
            case 56: descString = "C\u00f4\u0303 phi\u00ea\u0301u"; break;
            case 57: descString = "\u0110\u0103ng ky\u0301"; break;
            case 58: descString = "\u6307\u5b9a\u63a8\u8350\u4eba"; break;
            case 59: descString = "\u83b7\u53d6\u81ea\u5df1\u7f16\u53f7"; break;
            case 60: descString = "Xem ph\u00e2\u0300n th\u01b0\u01a1\u0309ng"; break;
            case 61: descString = "Nh\u00e2\u0323n \u0111i\u00ea\u0309m quy\u00ea\u0301n ru\u0303"; break;
            case 62: descString = "\u7ecf\u9a8c\u5956\u52b1"; break;
            case 63: descString = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng \u0111\u00ea\u0323 20"; break;
            case 64: descString = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng \u0111\u00ea\u032330"; break;
            case 65: descString = "\u559c\u7cd6\u5151\u6362"; break;
            case 66: descString = "Nhi\u00ea\u0323m vu\u0323 bang"; break;
            case 67: case 68:
                descString = Mission.rankLabels[type - 67]; break;
            case 69: descString = "Ds ke\u0309 thu\u0300"; break;
            case 70: descString = "\u7b49\u7ea7\u6c47\u62a5"; break;
            case 71: descString = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng vo\u0303 \u0111a\u0300i"; break;
            case 72: descString = "\u0110\u00e2\u0301u vo\u0303 \u0111a\u0300i"; break;
            case 73: descString = "Th\u01b0\u01a1\u0309ng chi\u00ea\u0301n guil"; break;
            case 74: descString = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng c\u00f4ng tha\u0300nh"; break;
            case 75: descString = "N\u00e2ng c\u00e2\u0301p ti\u00eau \u0111\u00ea\u0300"; break;
            case 76: descString = "Even chu\u0309 tha\u0300nh"; break;
            case 77: descString = "Xo\u0301a h\u00f4\u0300ng danh"; break;
            case 78: descString = "Th\u00f4ng ba\u0301o"; break;
            case 79: descString = "Th\u01b0\u0309 th\u00f4ng minh"; break;
            case 80: descString = "Xem th\u00f4ng ba\u0301o"; break;
            case 81: descString = "Ti\u0300m guil"; break;
            case 82: descString = "Va\u0300o chi\u00ea\u0301n tr\u01b0\u01a1\u0300ng"; break;
            case 83: descString = "\u0110i Safu"; break;
            case 84: case 85: case 86: case 87: case 88: case 89: case 90: case 91: case 92: case 93: case 94:
                descString = Mission.forgeLabels[type - 84]; break;
            case 95: descString = "\u0110\u0103ng ky\u0301 c\u00f4ng tha\u0300nh"; break;
            case 97: descString = "Xem c\u00f4ng tha\u0300nh"; break;
            case 98: descString = "M\u01a1\u0309 c\u00f4ng tha\u0300nh"; break;
            case 99: descString = "Na\u0323p l\u00ea\u0323nh ba\u0300i"; break;
            case 100: descString = "Top cao thu\u0309"; break;
            case 101: descString = "S\u01b0\u0303a toa\u0300n th\u00e2n"; break;
            case 102: descString = "E\u0301p ngo\u0323c ng\u01b0\u0323a"; break;
            case 104: descString = "Ho\u0309i"; break;
            case 105: descString = "\u0110a\u0323i h\u00f4\u0323i vo\u0303 l\u00e2m"; break;
            case 106: descString = "Ds \u0111\u00e2\u0301u"; break;
            case 107: descString = "\u0110a\u0323i h\u00f4\u0323i vo\u0303 l\u00e2m"; break;
            case 109: descString = "Nh\u00e2\u0323n ng\u01b0\u0323a"; break;
            case 110: descString = "N\u00e2ng c\u00e2\u0301p ng\u01b0\u0323a"; break;
            case 111: descString = "Up ng\u01b0\u0323a gia\u0301p"; break;
            case 119: descString = "Trao \u0111\u00f4\u0309i"; break;
            case 120: descString = "Xem th\u00f4ng tin"; break;
            case 121: descString = "Chi\u00ea\u0301n tr\u01b0\u01a1\u0300ng Pk b\u01a1m ma\u0301u"; break;
            default:
        }
        return descString;
    }

    /**
     * false empties payments and messages but leaves initialized set, so buildActions won't refill
     * the menu until a true call. true clears initialized and drops the cached rewards from both
     * taskMap and this NPC, so the next buildActions and requestTargets start over.
     */
    public void setActive(boolean v) {
        if (!v) {
            if (this.payments != null) {
                this.payments.removeAllElements();
            }
            if (this.messages != null) {
                this.messages.removeAllElements();
            }
        } else {
            this.initialized = false;
            Mission.taskMap.remove(new Short(this.id));
            this.rewards = null;
        }
    }

    /**
     * choose, writeTo, readFrom and read only forward to executeAction, writeData and readData.
     */
    public final boolean choose(int idx) { return executeAction(idx); }

    public static String actionLabel(byte type) { return typeString(type); }

    public final void writeTo(int code, DataOutputStream stream) throws Exception { writeData(code, stream); }

    public final void readFrom(int code, DataInputStream stream) throws Exception { readData(code, stream); }

    public final void read(int code, DataInputStream stream) throws Exception { readData(code, stream); }

    /**
     * Writes the id as two bytes for every code except 50, which sends no body. readData case 50
     * fills the shared Item.storage rather than this NPC.
     */
    public final void writeData(int code, DataOutputStream stream) throws Exception {
        if (code != 50) {
            stream.writeShort(this.id);
        }
    }

    /**
     * Parses a response by code. Each list starts with a count from stream.read(), 0 to 255, or -1
     * at end of stream, which skips the loop. Cases 26, 104 and 121 replace their list, 34 empties
     * rewards and refills it, and 41, 52 and 83 append.
     */
    public final void readData(int code, DataInputStream stream) throws Exception {
        switch (code) {
            case 26: {
                int count = stream.read();
                if (this.rewards == null) {
                    this.rewards = new Vector();
                } else {
                    this.rewards.removeAllElements();
                }
                for (int i = 0; i < count; ++i) {
                    Skill listEntry = new Skill();
                    // Each Skill reads its own fields using the same code 26.
                    listEntry.readData(code, stream);
                    this.rewards.addElement(listEntry);
                }
                break;
            }
            case 34: {
                int count = stream.read();
                // Requires rewards to be non-null, which requestTargets ensures before asking for
                // code 34.
                this.rewards.removeAllElements();
                for (int i = 0; i < count; ++i) {
                    Task target = new Task();
                    target.taskId = stream.readShort();
                    target.title = Game.readString(stream);
                    target.hint = Game.readString(stream);
                    this.rewards.addElement(target);
                    // Each new target gets stage 18, and its panel shows the description.
                    target.stage = 18;
                    target.panel.setText(target.hint);
                }
                // refresh the open list screen with the new targets
                if (GameData.activeCanvas.sceneId == 147) {
                    // Index 0 puts the selection on the first new target.
                    GameData.activeCanvas.index = 0;
                    GameData.activeCanvas.recordData = this.rewards;
                    CommandSender.showList(147);
                    return;
                }
                break;
            }
            case 41: {
                int count = stream.read();
                for (int i = 0; i < count; ++i) {
                    Task target = new Task();
                    // The byte before each task is passed to Task.read as its code.
                    target.read(stream.read(), stream);
                    // Targets in stage 0 or 6 are kept as read. Others are swapped for the
                    // matching instance in Task.registry and skipped when none matches.
                    if (target.stage != 0 && target.stage != 6) {
                        // reuse the already known target instance
                        int indexOf = Task.registry.indexOf(target);
                        if (indexOf < 0) {
                            continue;
                        }
                        target = (Task) Task.registry.elementAt(indexOf);
                    }
                    // Appended after the existing entries. Task entries from earlier responses are
                    // not removed.
                    this.payments.addElement(new Object[]{ new Byte((byte)0), target });
                }
                // The state is recomputed once all new target entries are in payments, and the
                // open menu shows them.
                this.resolveState();
                CommandSender.execute(24);
                return;
            }
            case 50: {
                // The shared storage list is emptied first, so each response replaces the whole
                // listing.
                Item.storage.removeAllElements();
                int count = stream.read();
                for (int i = 0; i < count; ++i) {
                    ItemStack reward = new ItemStack();
                    reward.item = new Item();
                    reward.item.id = stream.readInt();
                    reward.item.name = Game.readString(stream);
                    reward.item.level = stream.readByte();
                    // The stored count, which taking items out (97) counts down.
                    reward.count = stream.readByte();
                    reward.item.price = stream.readInt();
                    Item.storage.addElement(reward);
                }
                break;
            }
            case 52: {
                int count = stream.read();
                for (int i = 0; i < count; ++i) {
                    ItemStack reward = new ItemStack();
                    reward.item = new Item();
                    // The count 99 that executeAction case 52 also sets: the most bought at once.
                    reward.count = 99;
                    reward.item.id = stream.readInt();
                    reward.item.name = Game.readString(stream);
                    reward.item.level = stream.readByte();
                    reward.item.rarity = stream.readByte();
                    // The price is read as unsigned 0 to 65535, so a raw short of -1 becomes
                    // 65535, which buying on screen 41 pays. Mission id 0 stores into the shared
                    // trade list, any other id into rewards.
                    reward.item.amount = reward.item.shopPrice = 0xffff & stream.readShort();
                    (this.id == 0 ? Item.tradeList : this.rewards).addElement(reward);
                }
                break;
            }
            case 83: {
                int count = stream.read();
                for (int i = 0; i < count; ++i) {
                    String s = Game.readString(stream);
                    short first = stream.readShort();
                    short second = stream.readShort();
                    // Each row is Object[] {String, Short, Short}, and rewards must already exist.
                    this.rewards.addElement(new Object[]{ s, new Short(first), new Short(second) });
                }
                CommandSender.showList(210);
                break;
            }
            case 104: {
                this.messages.removeAllElements();
                int count = stream.read();
                for (int i = 0; i < count; ++i) {
                    int optionId = stream.readInt();
                    // Labels are numbered from 1, so the third option reads "3." followed by its
                    // text.
                    String s = (i + 1) + "." + Game.readString(stream);
                    Buddy option = new Buddy(optionId, s);
                    // Wrapped the same way as a payments entry, with Byte 104 at element 0.
                    this.messages.addElement(new Object[]{ new Byte((byte)104), option });
                }
                // Refreshes lists 138 and 148, the codes that executeAction cases 104 and 78 send.
                CommandSender.showList(138);
                CommandSender.showList(148);
                break;
            }
            case 121: {
                int count = stream.read();
                if (this.rewards == null) {
                    this.rewards = new Vector();
                } else {
                    this.rewards.removeAllElements();
                }
                for (int i = 0; i < count; ++i) {
                    int optionId = stream.readInt();
                    String s = Game.readString(stream);
                    String detail = Game.readString(stream);
                    Buddy option = new Buddy(optionId, s);
                    option.text = detail;
                    this.rewards.addElement(option);
                }
                // Shows list 141, the code executeAction case 119 sends these rewards with.
                // requestTargets asks for 121 on behalf of kind 119.
                CommandSender.showList(141);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Creates every label table and pool and sets up several aliases: members and prompts share
     * ads, cache shares taskMap, schoolNames shares weaponRes and optionNames shares forgeLabels.
     * Calling it again replaces them all, which drops everything cached in taskMap.
     */
    public static void cinitclone() {
        rankLabels = new String[]{"Top anh hu\u0300ng", "A\u0301c nh\u00e2n"};
        coin = new String[]{"Thoa\u0301t game", "Xo\u0301a guil", "N\u00e2ng c\u00e2\u0301p bang", "Na\u0323p 2k",
                "Na\u0323p 10k"};
        relationLabels = new String[]{"Ba\u0301i s\u01b0", "C\u00e2\u0300u h\u00f4n", "Ly h\u00f4n",
                "La\u0300m \u0111a\u0301m c\u01b0\u01a1\u0301i", "Nv L\u00ea\u0303 v\u00e2\u0323t",
                "Nv ti\u0300nh a\u0301i", "Nv ch\u01b0\u0301ng h\u00f4n"};
        forgeLabels = new String[]{"E\u0301p nguy\u00ean li\u00ea\u0323u", "\u0110u\u0323c l\u00f4\u0303",
                "T\u00f4\u0309ng h\u01a1\u0323p \u0111a\u0301", "Tha\u0301o \u0111a\u0301",
                "T\u0103ng c\u01b0\u01a1\u0300ng \u0111\u00f4\u0300", "E\u0301p \u0111a\u0301",
                "N\u00e2ng c\u00e2\u0301p trang bi\u0323", "E\u0301p \u0111\u00f4\u0300",
                "Tha\u0301o \u0111\u00f4\u0300", "S\u01b0\u0303a \u0111\u00f4\u0300 ",
                "S\u01b0\u0303a \u0111\u0103\u0323t bi\u00ea\u0323t", "S\u01b0\u0303a toa\u0300n th\u00e2n",
                "E\u0301p ngo\u0323c ng\u01b0\u0323a"};
        ads = new Vector();
        members = prompts = ads;
        itemMap = new Pool(16);
        taskMap = new Pool(32);
        cache = taskMap;
        npcMap = new Pool(16);
        weaponRes = new String[]{"Thi\u00ea\u0301u l\u00e2m", "T\u01b0\u01a1ng d\u01b0\u01a1ng", "Ngamy",
                "M\u00f4\u0323 dung", "Ca\u0301i bang", "Vo\u0303 \u0111ang", "Pha\u0301i m\u01a1\u0301i",
                "Pha\u0301i m\u01a1\u0301i"};
        schoolNames = weaponRes;
        optionNames = forgeLabels;
    }

    /**
     * Sets every static to null, including the image tables and all aliases. buildActions,
     * requestTargets, setActive and typeString all read these tables, so cinitclone must run again
     * before any of them is used.
     */
    public static void clears() {
        price56x90 = null;
        normal56x90 = null;
        rankLabels = null;
        coin = null;
        relationLabels = null;
        forgeLabels = null;
        ads = null;
        members = null;
        prompts = null;
        itemMap = null;
        taskMap = null;
        npcMap = null;
        cache = null;
        weaponRes = null;
        schoolNames = null;
        optionNames = null;
    }
}
