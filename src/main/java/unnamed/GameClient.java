package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The canvas: it runs the client's loop on the thread Tribe starts, hands key presses to the
 * screen code (ActionDispatcher), draws the current screen, the messages and the message box, and
 * holds the client's shared state (connection, server lists, the player, the lists the server
 * fills). Registered as index 4 in Static.
 */
public class GameClient extends Canvas implements Runnable, CommandListener {
    /**
     * Raw key codes of the soft keys. The left key is handled like fire, matching the "OK" drawn
     * bottom left. The right key is the "Back" drawn bottom right.
     */
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;
    /**
     * Frames between two position reports (request 0) while in the game.
     */
    private static final int REPORT_FRAMES = 40;

    public static Tribe midlet;
    /**
     * The packet controller that the game connection hands the server's messages to.
     */
    public static PacketCodec controller;
    public static ConnectionThread connection;
    /**
     * The login connection (login, registration, server list), replaced for each request.
     */
    public static ConnectionThread pushConnection;
    public static boolean networkBusy;
    public static int activeServerType;
    /**
     * The connection type. 1 means it is still to be chosen and a direct connection is used; 10,
     * 11 and 14 are HTTP links, and any other type from 12 up is a link of that type.
     */
    public static int linkMode;
    /**
     * Login server addresses (http://host/path), tried in turn.
     */
    public static String[] urls;
    /**
     * Server entries are {name, address, host, primary path, secondary path}.
     */
    public static Vector serverList;
    public static String[] currentServer;
    public static String[] activeServer;
    public static Vector roleList;
    public static Vector contactList;
    public static Character player;
    public static Actor teamLeader;
    public static Vector teamMembers;
    public static int[] followSlots;
    public static int[] followStates;
    public static byte guildRole;
    public static Registry currentMap;
    public static int mapId;
    public static short castleId;
    public static int uiStage;
    public static int uiSubStage;
    public static boolean busy;
    public static long busySince;
    /**
     * The on-screen messages; notifier and chat are the same panel under the names ItemHelper and
     * Buddy use.
     */
    public static ActionEvent toast;
    public static ActionEvent notifier;
    public static ActionEvent chat;
    public static Vector messages;
    public static Vector infoLines;
    public static Vector textEntries;
    public static Vector namedPairs;
    /**
     * The list screen 256 shows: the same Vector as namedPairs.
     */
    public static Vector battlefieldData;
    public static Vector memberFlags;
    public static Vector bagList;
    public static Cache slotCache;
    public static String announcement;
    public static int pageIndex;
    public static int pageCount;
    public static int searchPage;
    /**
     * First entry of a requested page (requests 32, 38, 64, 137).
     */
    public static int userId;
    public static long stampA;
    public static long stampB;
    /**
     * Cooldowns are {running counter, reset value}: ready while equal; using one takes the counter
     * one down and the loop counts it on down to 0, then back to the reset value.
     */
    public static int[] potionCooldown;
    public static int[] elixirCooldown;
    public static int[] specialCooldown;
    public static int[] extraCooldown;
    public static boolean soundOff;
    public static Vector playerListQueue;

    /**
     * Key presses waiting for the loop, as {keyCode, gameAction}.
     */
    private final Vector keys = new Vector();
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    static {
        Static.regClass(4);
        // All statics are set here when the class loads, so the constructor can already use toast.
        cinitclone();
    }

    public GameClient(Tribe tribe) {
        midlet = tribe;
        setFullScreenMode(true);
        ListUtil.setScreenSize(getWidth(), getHeight());
        // The full-screen size is only known after setFullScreenMode, so the toast is widened to
        // it here.
        toast.width = getWidth() - 4;
        GameData.loadImages();
    }

    /**
     * The loop: one frame every 50 ms.
     */
    public void run() {
        ActionDispatcher.toTitle();
        while (true) {
            long start = System.currentTimeMillis();
            try {
                // An exception is printed and that frame's remaining steps are skipped, but the
                // loop and the repaint go on.
                tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            serviceRepaints();
            // Sleeping at least 10 ms leaves time to other threads. A frame that took 35 ms sleeps
            // 15 ms, and one that took 45 ms sleeps 10 ms.
            long rest = 50L - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10L ? rest : 10L);
            } catch (InterruptedException e) {
            }
        }
    }

    private void tick() {
        Timer.tick();
        // Confirmed text from the text box is taken before this frame's keys.
        if (InputState.done) {
            ActionDispatcher.takeInput();
        }
        while (!keys.isEmpty()) {
            int[] key = (int[]) keys.elementAt(0);
            keys.removeElementAt(0);
            int action = key[1];
            if (key[0] == KEY_STAR || key[0] == KEY_POUND) {
                // * and # both move the cursor, told apart by a flag that is true for #.
                ActionDispatcher.moveCursor(key[0] == KEY_POUND);
            } else if (key[0] >= KEY_NUM0 && key[0] <= KEY_NUM9 && action != UP && action != DOWN && action != LEFT
                    && action != RIGHT && action != FIRE && GameData.screen != null && GameData.screen.screenId == 0
                    && !Navigator.open) {
                // On the map, the digits that are neither arrows nor fire run the skill bar's keys.
                ActionDispatcher.hotkey(key[0] - KEY_NUM0);
            } else {
                ActionDispatcher.handleKey(action == UP, action == DOWN, action == LEFT, action == RIGHT,
                        key[0] == LEFT_SOFT || action == FIRE, key[0] == RIGHT_SOFT);
            }
        }
        // Cooldowns run every frame, whatever screen is shown.
        stepCooldown(potionCooldown);
        stepCooldown(elixirCooldown);
        stepCooldown(specialCooldown);
        stepCooldown(extraCooldown);
        // Only the newest 20 toast lines are kept.
        while (toast.lines.size() > 20) {
            toast.lines.removeElementAt(0);
        }
        if (busy) {
            // A request that is not answered within 20 seconds no longer holds the screen.
            if (busySince == 0L) {
                busySince = Timer.now;
            } else if (Timer.now - busySince > 20000L) {
                busy = false;
            }
        }
        // While uiStage is 1, the bottom of the screen stack must be the map (screen 0); otherwise
        // the world is entered again.
        if (uiStage == 1) {
            Screen root = GameData.screen;
            while (root != null && root.previous != null) {
                root = root.previous;
            }
            if (root == null || root.screenId != 0) {
                ActionDispatcher.enterWorld();
            }
            walkPath();
            ConnectionThread link = connection;
            if (link != null) {
                // Once every REPORT_FRAMES frames the position is reported (request 0) and what is
                // queued for requests 47 and 94 is sent.
                link.onTick(Timer.frame % REPORT_FRAMES, Timer.now);
                // 40 frames of at least 50 ms is one report about every 2 seconds.
                if (Timer.frame % REPORT_FRAMES == 0) {
                    ItemHelper.flushPending();
                }
            }
        }
    }

    /**
     * One frame of the player's walk: it moves onto the next tile of its path (queued by
     * ActionDispatcher.walk).
     */
    public static void walkPath() {
        Actor self = Character.self;
        // One tile per frame. Each path entry is {x, y}, and the facing direction stays as it is.
        if (!self.path.isEmpty()) {
            byte[] next = (byte[]) self.path.elementAt(0);
            self.path.removeElementAt(0);
            BattleMode.placeActor(self, next[0], next[1], self.direction, currentMap);
            Character.moveStep++;
        }
    }

    private static void stepCooldown(int[] cooldown) {
        // A ready cooldown (counter equal to reset) stays ready. With {40, 40}, using it gives 39,
        // and 39 frames later the counter reaches 0 and becomes 40 again.
        if (cooldown[0] != cooldown[1] && --cooldown[0] <= 0) {
            cooldown[0] = cooldown[1];
        }
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            // MIDP's getGameAction throws IllegalArgumentException for a key code it does not
            // know. Such a key is then treated as having no game action.
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        // The digit mapping is used only when the phone itself gives no game action.
        if (action == 0) {
            // The digits 2, 4, 6 and 8 act as the arrows.
            action = keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM8 ? DOWN : keyCode == KEY_NUM4 ? LEFT
                    : keyCode == KEY_NUM6 ? RIGHT : 0;
        }
        keys.addElement(new int[] { keyCode, action });
    }

    protected void keyRepeated(int keyCode) {
        // A held key repeats as separate presses.
        keyPressed(keyCode);
    }

    /**
     * Called when the application is paused: keys not yet handled are dropped.
     */
    public void hideNotify() {
        keys.removeAllElements();
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int lh = ActionEvent.lineHeight;
        g.setColor(Theme.backgroundColor);
        g.fillRect(0, 0, w, h);
        g.setFont(ActionEvent.font);
        Screen s = GameData.screen;
        if (s != null) {
            String title = s.screenId == 0 ? "Map " + mapId : s.title;
            g.setColor(Theme.titleColor);
            g.drawString(title, w / 2, 4, Graphics.TOP | Graphics.HCENTER);
            // The list area lies between top = colWidth + 16 and bottom = h - 14 - colWidth. For
            // example, with h 320 and colWidth 12 these are 28 and 294.
            int top = 9 + ListUtil.colWidth + 7;
            int bottom = h - 14 - ListUtil.colWidth;
            String[] labels = ActionDispatcher.labelsOf(s);
            ActionEvent panel = ActionDispatcher.panelOf(s);
            if (panel != null) {
                panel.paint(g, true, 0);
                // The length check keeps the modulo from dividing by zero, and the modulo wraps a
                // cursor past the end back onto a label.
                if (labels != null && labels.length > 0) {
                    // Shows the text's choice that left and right pick.
                    g.setColor(Theme.textColor);
                    g.drawString("< " + labels[s.selection % labels.length] + " >", w / 2, h - 2,
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
            } else if (s.screenId == 0) {
                // Draws the map, and below it the entry under the cursor (people, quests, leaving) and
                // the chat.
                bottom -= 3 * lh;
                paintMap(g, currentMap, s.selection, top, bottom, w, h);
                g.setColor(Theme.textColor);
                g.drawString("* " + labels[s.selection % labels.length] + " #", w / 2, bottom + 1,
                        Graphics.TOP | Graphics.HCENTER);
                paintChat(g, bottom + lh + 2, w, 2);
                // Draws the last announcement (answer 109) and the system text (answer 97) at the foot of the map.
                g.setColor(0xffff00);
                g.drawString(announcement, w / 2, bottom - 2 * lh, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xff4040);
                g.drawString(GameData.systemText == null ? "" : GameData.systemText, w / 2, bottom - lh,
                        Graphics.TOP | Graphics.HCENTER);
            } else if (labels != null) {
                paintList(g, labels, s.selection, top, bottom, w);
                if (s.screenId == 139 && ((Object[]) s.data).length > 2) {
                    // Draws the captcha's image under its form.
                    g.drawImage((Image) ((Object[]) s.data)[2], w / 2, top + (labels.length + 1) * lh,
                            Graphics.TOP | Graphics.HCENTER);
                }
                // An empty list shows "..." while loading (state 1) or busy, and "-" otherwise.
                if (labels.length == 0) {
                    g.setColor(Theme.disabledColor);
                    g.drawString(s.state == 1 || busy ? "..." : "-", w / 2, top,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
            g.setColor(Theme.titleColor);
            g.drawString("OK", 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
            // "Back" is shown only when there is a screen to go back to.
            g.drawString(s.previous == null ? "" : "Back", w - 2, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (busy || networkBusy) {
            g.setColor(Theme.titleColor);
            g.drawString("...", w / 2, h - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // A shownAt of 0 means the toast is hidden; otherwise it stays up for 4 seconds.
        if (toast.shownAt != 0L && System.currentTimeMillis() - toast.shownAt < 4000L) {
            toast.paint(g, false, 3);
        }
        // The message box is drawn last, so it lies over everything else.
        if (Navigator.open) {
            Navigator.paint(g, w, h);
        }
    }

    /**
     * Draws the labels from top to bottom with the cursor line highlighted, scrolled so the
     * cursor is in view.
     */
    private static void paintList(Graphics g, String[] labels, int selection, int top, int bottom, int w) {
        int lh = ActionEvent.lineHeight;
        int fit = Math.max(1, (bottom - top) / lh);
        int first = selection >= fit ? selection - fit + 1 : 0;
        for (int i = first; i < labels.length && i < first + fit; i++) {
            int y = top + (i - first) * lh;
            if (i == selection) {
                g.setColor(Theme.cursorColor);
                g.fillRect(4, y, w - 8, lh);
            }
            Vector rows = new Vector();
            ActionEvent.layout(labels[i], Theme.textColor, w - 12, rows);
            // Only the first laid-out row of each label is drawn, so longer text is cut off.
            ActionEvent.drawRow(g, (Vector) rows.elementAt(0), 8, y);
        }
    }

    /**
     * Draws the map between top and bottom with the player in the middle (the map's edges kept
     * at the edges of that area): free and blocked cells, the portals, the people with their
     * names (the one under the cursor framed; "!" when it offers a quest, "?" when one is to be
     * reported or handed in there), the monsters (the active slots, with their hit points), the
     * other players near (answer 0) and the player, each with its name, the target framed and a
     * hit's damage over it a while; the player's hit points in the corner.
     */
    private static void paintMap(Graphics g, Registry map, int selection, int top, int bottom, int w, int h) {
        int ts = Registry.tileSize;
        Actor self = Character.self;
        // The player is centred unless that would show space beyond the map. With w 240, a map 320
        // px wide and pixelX 300, ox is max(-180, -80) = -80, so the right edge meets the screen
        // edge. A map narrower than the area keeps ox 0, at the left.
        int ox = Math.max(Math.min(0, w / 2 - self.pixelX), Math.min(0, w - map.width * ts));
        int oy = top + Math.max(Math.min(0, (bottom - top) / 2 - self.pixelY), Math.min(0, bottom - top - map.height * ts));
        // Drawing is clipped to the map area. The clip is restored at the end so the HP text and
        // later parts can use the whole screen.
        g.setClip(0, top, w, bottom - top);
        if (map.tiles != null) {
            for (int y = 0; y < map.height; y++) {
                for (int x = 0; x < map.width; x++) {
                    g.setColor(map.isBlocked(x, y) ? 0x604020 : 0x305030);
                    // ts - 1 leaves a one-pixel gap between cells.
                    g.fillRect(ox + x * ts, oy + y * ts, ts - 1, ts - 1);
                }
            }
            g.setColor(0x4080ff);
            for (int i = 0; i < map.portals.length; i++) {
                g.fillRect(ox + map.portals[i][0] * ts + 2, oy + map.portals[i][1] * ts + 2, ts - 5, ts - 5);
            }
        }
        for (int i = 0; i < map.menuItems.size(); i++) {
            MenuItem item = (MenuItem) map.menuItems.elementAt(i);
            // The people's indexes are the cursor positions. Status 0 adds "!", status above 1
            // adds "?", and status 1 adds nothing.
            paintFigure(g, item.view, item.name + (item.status == 0 ? " !" : item.status > 1 ? " ?" : ""),
                    Theme.titleColor, i == selection, ox, oy);
        }
        for (int i = 0; i < map.slots.size(); i++) {
            Slot slot = (Slot) map.slots.elementAt(i);
            if (slot.active) {
                paintFigure(g, slot.actor, Slot.groupNames[slot.group] + " " + slot.actor.hitPoints + "/" + slot.value,
                        0xff4040, slot.actor == Character.self.attackTarget, ox, oy);
            }
        }
        Vector others = BattleMode.visibleActors;
        for (int i = 0; i < others.size(); i++) {
            Actor other = (Actor) others.elementAt(i);
            paintFigure(g, other, Character.getOrCreate(other.id).name, Theme.frameColor,
                    other == Character.self.attackTarget, ox, oy);
        }
        paintFigure(g, Character.self, player.name, Theme.textColor, false, ox, oy);
        // The full clip is restored before the HP line, which is drawn above the map's top edge.
        g.setClip(0, 0, w, h);
        g.setColor(0xff8080);
        g.drawString("HP " + player.hp, w - 2, top, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * A figure on the map: a square on its pixel position with its name above.
     */
    private static void paintFigure(Graphics g, Actor a, String name, int color, boolean framed, int ox, int oy) {
        int x = ox + a.pixelX;
        int y = oy + a.pixelY;
        g.setColor(color);
        g.fillRect(x - 5, y - 5, 10, 10);
        g.setColor(Theme.textColor);
        if (framed) {
            g.drawRect(x - 7, y - 7, 13, 13);
        }
        g.drawString(name, x, y - 7, Graphics.BOTTOM | Graphics.HCENTER);
        long since = System.currentTimeMillis() - a.hitAt;
        // For 1.5 s after a hit, the damage rises 1 px every 100 ms. After 1 s it is 10 px higher.
        if (since < 1500L) {
            g.setColor(0xff2020);
            g.drawString("-" + a.damage, x, y - 7 - ActionEvent.lineHeight - (int) (since / 100L),
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Draws the last count chat lines below the given line.
     */
    private static void paintChat(Graphics g, int top, int w, int count) {
        Vector log = ListUtil.chatLog;
        // The log's lock is held so the size and the lines read agree.
        synchronized (log) {
            int first = Math.max(0, log.size() - count);
            for (int i = first; i < log.size(); i++) {
                // Each log line is {text, Integer colour}.
                Object[] line = (Object[]) log.elementAt(i);
                Vector rows = new Vector();
                ActionEvent.layout((String) line[0], ((Integer) line[1]).intValue(), w - 8, rows);
                ActionEvent.drawRow(g, (Vector) rows.elementAt(0), 4, top);
                top += ActionEvent.lineHeight;
            }
        }
    }

    /**
     * Opens the phone's text input for a field; the text is taken by the loop when confirmed.
     */
    public static void editText(String title, String value, boolean password) {
        // Input is limited to 64 characters. The box replaces the canvas until commandAction puts
        // the canvas back.
        TextBox box = new TextBox(title, value, 64, password ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(Tribe.canvas.okCommand);
        box.addCommand(Tribe.canvas.cancelCommand);
        box.setCommandListener(Tribe.canvas);
        midlet.display.setCurrent(box);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            // The loop picks the text up on its next frame through InputState.done.
            InputState.text = ((TextBox) displayable).getString();
            InputState.done = true;
        } else {
            // Any other command drops the input.
            InputState.reset();
        }
        midlet.display.setCurrent(this);
    }

    /**
     * Sends request cmd with its payload on the game connection: the payload waits in a
     * controller of its own until the request's answer is read (as sendLogin does). Does nothing
     * while not connected.
     */
    public static void command(Object payload, int cmd) {
        // connection is read once, so a connectGame on another thread cannot swap it in the middle
        // of this call.
        ConnectionThread link = connection;
        if (link != null) {
            PacketCodec request = new PacketCodec();
            request.pendingPayload = payload;
            link.submit(request, cmd);
        }
    }

    public static void sendRequest(Object payload, int cmd) {
        command(payload, cmd);
    }

    public static void postRequest(Object payload, int cmd) {
        command(payload, cmd);
    }

    public static void sendIntArray(int[] payload, int cmd) {
        command(payload, cmd);
    }

    public static void refreshRequests(Object payload, int cmd) {
        command(payload, cmd);
    }

    /**
     * Sends a request to the login server on a new login connection, with its own controller so
     * the answer's handling cannot drop a payload the game connection still has to write.
     */
    public static void sendLogin(Object payload, int cmd) {
        PacketCodec request = new PacketCodec();
        request.pendingPayload = payload;
        // The previous login connection is closed before it is replaced. While linkMode is 1, link
        // type 13 is used.
        if (pushConnection != null) {
            pushConnection.close();
        }
        pushConnection = new ConnectionThread(request, linkMode == 1 ? 13 : linkMode, new PacketQueue(),
                new Hashtable(4), urls);
        pushConnection.submit(request, cmd);
    }

    /**
     * Connects to the game server by the link type and sends the session the login server gave
     * (request 1): the server chosen from the list, or after a login the one saved.
     */
    public static void connectGame(String[] server) {
        activeServer = server;
        // The address, host and paths are set before the new connection is built, which uses them.
        // server needs at least 5 entries.
        ConnectionThread.address = activeServer[1];
        HttpLink.host = activeServer[2];
        HttpLink.primaryPath = activeServer[3];
        HttpLink.secondaryPath = activeServer[4];
        if (connection != null) {
            connection.close();
        }
        // linkMode 1 gives type 13, below 10 gives 12, 10, 11 and 14 give an HttpLink, and 12, 13
        // and 15 and up give a ConnectionThread of that type.
        connection = linkMode == 1 ? new ConnectionThread(controller, 13)
                : linkMode < 10 ? new ConnectionThread(controller, 12)
                : linkMode > 11 && linkMode != 14 ? new ConnectionThread(controller, linkMode)
                : new HttpLink(controller, linkMode);
        sendRequest(new String[] { PacketCodec.serverHost, PacketCodec.serverPath }, 1);
    }

    /**
     * Opens the message box (see Navigator for kinds and answers).
     */
    public static void showDialogWithValue(int code, int value, String text, int kind, int extra) {
        Navigator.show(code, value, text, kind, extra);
    }

    public static void showDialog(int code, int value, String text, int kind) {
        showDialogWithValue(code, value, text, kind, 0);
    }

    public static void showConfirm(int code, int value, String text, int kind) {
        showDialogWithValue(code, value, text, kind, 0);
    }

    public static void showMessage(int code, int value, String text, int kind) {
        showDialogWithValue(code, value, text, kind, 0);
    }

    public static void showChoiceDialog(int code, int value, String text, int kind, byte choice) {
        showDialogWithValue(code, value, text, kind, choice);
    }

    public static void playSound(int id) {
        Sound.play(id);
    }

    /**
     * Strings travel as a length and modified UTF-8 (DataOutput.writeUTF); readString reads them
     * back.
     */
    public static void writeString(DataOutputStream out, String s) throws IOException {
        // DataOutput.writeUTF throws on null and on text longer than 65535 encoded bytes, so
        // callers pass orEmpty values.
        out.writeUTF(s);
    }

    public static String readString(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    /**
     * Keeps setting id in its record store: 1 the account and key, 5 the chosen server and link
     * type, 14 the login name, token and player id.
     */
    public static void saveSettings(int id) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (id == 1) {
                writeString(out, orEmpty(Character.loginAccount));
                writeString(out, orEmpty(Character.loginKey));
            } else if (id == 5) {
                for (int i = 0; i < 5; i++) {
                    writeString(out, orEmpty(currentServer[i]));
                }
                out.writeInt(linkMode);
            } else if (id == 14) {
                writeString(out, orEmpty(PacketCodec.loginName));
                writeString(out, orEmpty(PacketCodec.loginToken));
                out.writeLong(PacketCodec.playerId);
            } else {
                // Other ids leave the record stores untouched.
                return;
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("set" + id, true);
            // Each store holds one record, so the first add gets record id 1 and later saves
            // overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only printed, and the values stay in memory.
            e.printStackTrace();
        }
    }

    /**
     * Reads back what saveSettings(id) kept; nothing changes when it was never saved.
     */
    public static void loadSettings(int id) {
        try {
            // With false, a store that was never saved throws and is caught, so nothing changes.
            RecordStore store = RecordStore.openRecordStore("set" + id, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (id == 1) {
                Character.loginAccount = readString(in);
                Character.loginKey = readString(in);
            } else if (id == 5) {
                String[] server = new String[5];
                for (int i = 0; i < 5; i++) {
                    server[i] = readString(in);
                }
                // The server is replaced only after all five strings have been read. A read that
                // fails later still leaves linkMode as it was.
                currentServer = server;
                linkMode = in.readInt();
            } else if (id == 14) {
                PacketCodec.loginName = readString(in);
                PacketCodec.loginToken = readString(in);
                PacketCodec.playerId = in.readLong();
            }
        } catch (Exception e) {
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static void cinitclone() {
        controller = new PacketCodec();
        connection = null;
        pushConnection = null;
        networkBusy = false;
        activeServerType = 1;
        linkMode = 1;
        // The login server is at the one fixed address that the client knows.
        String base = "http://" + Tribe.getBaseUrl().substring(9) + "/center/GameComm";
        // The same address three times, so each try in turn goes to it.
        urls = new String[] { base, base, base };
        serverList = new Vector();
        currentServer = new String[] { "", "", "", "", "" };
        activeServer = currentServer;
        roleList = new Vector();
        contactList = new Vector();
        player = new Character(0, 2);
        teamLeader = null;
        teamMembers = new Vector();
        followSlots = new int[] { -1, -1, -1, -1 };
        followStates = new int[] { -1, -1, -1, -1 };
        guildRole = 0;
        currentMap = null;
        mapId = 0;
        castleId = 0;
        uiStage = 0;
        uiSubStage = 0;
        busy = false;
        busySince = 0L;
        // The three names share one panel, so a change through any of them is seen by all.
        toast = notifier = chat = new ActionEvent(2, ListUtil.colWidth + 12, ListUtil.width - 4,
                3 * ActionEvent.lineHeight + 4);
        messages = new Vector();
        infoLines = new Vector();
        textEntries = new Vector();
        // Both names share one Vector.
        namedPairs = battlefieldData = new Vector();
        memberFlags = new Vector();
        bagList = new Vector();
        slotCache = new Cache();
        announcement = "";
        pageIndex = 0;
        pageCount = 0;
        searchPage = 0;
        userId = 0;
        stampA = 0L;
        stampB = 0L;
        // Every cooldown starts ready. At 50 ms a frame, 40 frames is about 2 s and 100 frames
        // about 5 s.
        potionCooldown = new int[] { 40, 40 };
        elixirCooldown = new int[] { 40, 40 };
        specialCooldown = new int[] { 100, 100 };
        extraCooldown = new int[] { 100, 100 };
        soundOff = false;
        playerListQueue = new Vector();
    }

    public static void clears() {
        // Drops every static reference. cinitclone must run again before the class is used, and it
        // sets activeServerType and linkMode back to 1, not 0.
        midlet = null;
        controller = null;
        connection = null;
        pushConnection = null;
        networkBusy = false;
        activeServerType = 0;
        linkMode = 0;
        urls = null;
        serverList = null;
        currentServer = null;
        activeServer = null;
        roleList = null;
        contactList = null;
        player = null;
        teamLeader = null;
        teamMembers = null;
        followSlots = null;
        followStates = null;
        guildRole = 0;
        currentMap = null;
        mapId = 0;
        castleId = 0;
        uiStage = 0;
        uiSubStage = 0;
        busy = false;
        busySince = 0L;
        toast = null;
        notifier = null;
        chat = null;
        messages = null;
        infoLines = null;
        textEntries = null;
        namedPairs = null;
        battlefieldData = null;
        memberFlags = null;
        bagList = null;
        slotCache = null;
        announcement = null;
        pageIndex = 0;
        pageCount = 0;
        searchPage = 0;
        userId = 0;
        stampA = 0L;
        stampB = 0L;
        potionCooldown = null;
        elixirCooldown = null;
        specialCooldown = null;
        extraCooldown = null;
        soundOff = false;
        playerListQueue = null;
    }
}
