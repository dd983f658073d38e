package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas: runs the client's loop on its own thread (ticking the screen code and
 * repainting), hands key presses to ActionHandler, draws the active screen, its messages and the
 * console lines, and sends every request through the current connection. Registered as index 4.
 */
public class Game extends Canvas implements Runnable, CommandListener {

    //<editor-fold defaultstate="collapsed" desc="Static Class Construct">
    static {
        Static.regClass(4);
        cinitclone();
    }
    //</editor-fold>

    /** Lines of coloured text shown at the foot of the screen (chat, console and notices). */
    public static final class Console {
        /**
         * Each line is an Object[] {text, Integer colour}. paint reads the list under the same
         * lock.
         */
        public Vector lines = new Vector();

        public void print(String text, int color) {
            // print and paint both lock lines, so paint never meets the list halfway through a
            // change.
            synchronized (lines) {
                lines.addElement(new Object[]{text, new Integer(color)});
                // Only the latest lines are kept.
                while (lines.size() > 20) {
                    lines.removeElementAt(0);
                }
            }
        }

        public void addLine(String text, int color) {
            print(text, color);
        }

        public void addLine(String[] texts, int color) {
            for (int i = 0; i < texts.length; i++) {
                print(texts[i], color);
            }
        }

        public void show(String text, int color) {
            print(text, color);
        }

        public void addMessage(String text, int color) {
            print(text, color);
        }

        public void clear() {
            lines.removeAllElements();
        }
    }

    // The MIDlet (Tribe).
    public static Tribe midlet;
    public static Display display;
    // The canvas itself, through which requests are sent (net.send, net.enqueue, net.submit,
    // ...): they reach the static send forms below.
    public static Game net;
    // The console of the message panels.
    public static Console chat;

    // Connections: connection carries game requests, loginConnection the login centre's.
    public static GameCallbacks connection;
    public static Connection loginConnection, activeConnection;
    public static PacketHandler loginInfo;
    public static Handler unknownPlayers;
    public static boolean connecting, waiting, busy;
    public static int serverState, serverType;
    public static String[] urls, endpoint, serverInfo, clientUser, selectedServer;
    public static long keyA, keyB, pingTime, serverTime, timeoutStart, lastTime;

    // Keys: keyCode holds the key waiting for the screen code, defaultKey means none.
    public static int keyCode, defaultKey;
    public static boolean textMode, useTextInput, confirming, silent, requirePhone;
    public static boolean[] bits, mutedChannels;
    public static int screenMode, scene;
    public static boolean sceneReady, tribeActive, pendingStart, registered, teleportReady, autoPathing;

    // The message box: the one shown (activeDialog) and those waiting behind it.
    public static Object activeDialog;
    public static Vector pendingMessages;
    public static Object menuTarget, inputContext, screenState;

    // Players, party and lists filled from the server.
    public static LocalPlayer session, player, localPlayer;
    public static Reward target, followTarget;
    public static TileMap map, world, mapData;
    public static Vector sessionList, partyList, players, activeTasks;
    public static Vector party;
    public static Vector buddyList, cachedRoles, chatLines, friendEntries, guildList, itemRecords,
            menuStack, notifyBytes, pendingItems, pendingNames, questList, rankList, rankLists,
            records, roles, serverList;
    /** The player's rank in the guild (1 leader .. 4), 0 outside a guild. */
    public static int contextMode, zoneId, mapId, selectedShop,
            selectedBase, selectedItemId, inputIndex, lastAction, syncA, syncB;
    // Paging of the server lists (20 a page): the offset asked for, and from the answer the
    // offset of the page before (below 0: none) and after (0 or below: none).
    public static int listOffset, nextOffset, prevOffset;
    public static int[] hpKeyCooldown, mpKeyCooldown, skillPoints, hpPotionCooldown,
            mpPotionCooldown, hpKeySlot, mpKeySlot, slotIds, slotKinds;
    public static short localId;
    public static String captchaText, userId, productId, channel, tag, pendingName, pendingValue,
            pendingCode;
    public static Object pendingOffer, userService;
    /** A request timer still running; dropped at logout. */
    public static TimerTask pendingRequest;
    public static SharedData sound;

    /**
     * The canvas's one font. Line heights are its height plus 2.
     */
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Game(Tribe tribe) {
        midlet = tribe;
        display = Display.getDisplay(tribe);
        // The canvas is the object requests go through.
        net = this;
        // The text boxes hand their Ok/back commands to the canvas.
        menuTarget = this;
        inputContext = this;
        screenState = this;
        loginInfo = new PacketHandler();
        // Full screen, so paint draws the soft key labels itself.
        setFullScreenMode(true);
    }

    //<editor-fold defaultstate="collapsed" desc="Loop, keys and drawing">
    /** The client loop: starts the title screen, then ticks the screen code and repaints. */
    public void run() {
        // The loop runs until running turns false, checked once per tick.
        RuntimeState.running = true;
        loadSettings();
        GameData.loadImages();
        // The title screen is the root of the screen stack.
        GameData.activeCanvas = ActionHandler.pushTask(null, null, 186);
        // The title screen is active before it is built, because buildMenu builds a scene only
        // while it is the active one.
        ActionHandler.buildMenu(186);
        screenMode = 1;
        // Both timers start with the loop, so the first watchdog second and the idle time count
        // from here.
        Timers.main.reset();
        Timers.idle.reset();
        while (RuntimeState.running) {
            // An exception in one tick is printed and the loop goes on, so the frame is still
            // painted.
            try {
                update();
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            // Waits for the paint to finish, so each tick paints once before the sleep.
            serviceRepaints();
            try {
                // frameDelay is the time between ticks in milliseconds.
                Thread.sleep(RuntimeState.frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    /** One tick: counts the screen's ready time, runs the waiting key and keeps the connection alive. */
    private void update() {
        RuntimeState.frames++;
        GameScreen screen = GameData.activeCanvas;
        // With no screen, nothing ticks at all, not even the watchdog.
        if (screen == null) {
            return;
        }
        screen.readyTicks++;
        // One key waits at a time: a second press before the tick replaces the first. The key is
        // cleared before it is handled, so a press made during handleKey waits for the next tick.
        if (keyCode != defaultKey) {
            int key = keyCode;
            keyCode = defaultKey;
            ActionHandler.handleKey(key);
        }
        // Answer 5 has placed the player (syncA 1): the world (scene 0) opens at the root of the
        // screen stack, unless it is there already.
        if (syncA == 1) {
            // Cleared first, so the world opens once for each answer 5.
            syncA = 0;
            GameScreen root = GameData.activeCanvas;
            // The root is the bottom of the parent chain.
            while (root.parent != null) {
                root = root.parent;
            }
            if (root.sceneId != 0) {
                // A question (157) that arrived before the world stays open on top of it.
                GameScreen question = GameData.activeCanvas.sceneId == 157 ? GameData.activeCanvas : null;
                // The command opens the world on top. Cutting its parent makes it the root and
                // drops every screen below.
                ActionHandler.handleCommand(0, null);
                GameData.activeCanvas.parent = null;
                if (question != null) {
                    // The question goes back on top, with the world as its parent.
                    question.parent = GameData.activeCanvas;
                    GameData.activeCanvas = question;
                }
            }
        }
        // Runs every tick after the key, so the screens always read a cursor that is in range.
        wrapCursor(GameData.activeCanvas);
        // Counts the skills' cooldown pairs {running, reset} in Data back towards ready.
        stepCooldown(Data.slotLimits);
        for (int i = 0; i < Data.SIZE; i++) {
            // Element 1 of each skill entry is its cooldown pair.
            stepCooldown((int[]) ((Object[]) Data.skillTable[i])[1]);
        }
        // The world moves only while a map is loaded.
        if (Config.ready && map != null) {
            walk();
        }
        // The connection's watchdog; in the world the position goes out as command 0 each second.
        if (connection != null && Timers.idle.elapsed(1000L)) {
            // In the world the tick sends command 0 (the position); elsewhere it sends -1. The
            // timer starts again after each call, so this runs about once a second.
            int cmd = Config.ready && GameData.activeCanvas.sceneId == 0 ? 0 : -1;
            connection.onTimer(cmd, System.currentTimeMillis());
            Timers.idle.reset();
        }
    }

    /** A cooldown pair {running, reset} that was used counts down a tick, ready again (equal) at 0. */
    private static void stepCooldown(int[] cooldown) {
        // A pair whose values differ counts down by one each tick. When it reaches 0 or less it
        // takes the reset value and is ready again. For example, {3, 0} is ready after 3 ticks.
        if (cooldown[0] != cooldown[1] && --cooldown[0] <= 0) {
            cooldown[0] = cooldown[1];
        }
    }

    /**
     * One tick of the world. A step key waiting (Session.pendingCode: -1 up, -2 down, -3 left, -4
     * right) turns the player that way (layer 1 to 4) once it stands, and becomes a route of one
     * cell unless the cell is blocked or off the map (as TileMap.move refuses it). The route
     * worked out for the player (actions, from TileMap.move) becomes its cells still to walk
     * (pending), walked a few pixels a tick, with the camera on the player; the other players walk
     * to the cell answer 0 gave them. The players near (answer 0) are the ones the social screen
     * lists (BattleFlags.nearby); the other players and NPCs in reach of the player (the box of
     * 100 pixels around it that the centre key measures) are the ones it acts on
     * (BattleFlags.pending), with the monsters (the active hostile map objects) in reach; the
     * monsters and other players are the ones a skill aimed at a target picks from
     * (BattleFlags.candidates), a monster gone stops being the target. Each figure plays the next
     * hit the server sent it (answer 13).
     */
    static void walk() {
        TileMap world = map;
        Reward self = LocalPlayer.self;
        // A step key is taken only while the player stands and has no route; otherwise it stays
        // waiting in Session.pendingCode.
        if (Session.pendingCode != 0 && self.pending.isEmpty() && self.actions.isEmpty()) {
            // For example, pendingCode -3 gives way 3, which moves x one cell to the left.
            int way = -Session.pendingCode;
            Session.pendingCode = 0;
            int x = self.posX + (way == 3 ? -1 : way == 4 ? 1 : 0);
            int y = self.posY + (way == 1 ? -1 : way == 2 ? 1 : 0);
            // The player faces the way even when the cell is blocked.
            self.layer = (byte) way;
            // isOpen takes the row first and then the column.
            if (TileMap.isOpen(y, x)) {
                // The route from the player's cell to the new one goes into actions, as a later
                // route would.
                TileMap.move(self.currentCell, y * world.width + x, self.actions);
            }
        }
        // A route is taken over only once the one before is walked out. A route worked out during
        // a walk waits in actions until then.
        if (self.pending.isEmpty()) {
            for (int i = 0; i < self.actions.size(); i++) {
                self.pending.addElement(self.actions.elementAt(i));
            }
            self.actions.removeAllElements();
        }
        // step is true on arrival. That cell is then dropped, and the next one is walked from the
        // next tick.
        if (!self.pending.isEmpty() && step(self, ((Integer) self.pending.firstElement()).intValue(), world.width)) {
            self.pending.removeElementAt(0);
            if (self.pending.isEmpty()) {
                // The route is done, so the cursor is cleared (-1 means none).
                TileMap.cursor = -1;
            }
        }
        BattleFlags.regionName = self.pixelX;
        BattleFlags.guildName = self.pixelY;
        // The camera follows after the player's step of this tick.
        ActionCodes.apply(self.pixelX, self.pixelY, world);
        Vector others = BattleFlags.boundList;
        // The lists are rebuilt from nothing every tick.
        BattleFlags.nearby.removeAllElements();
        BattleFlags.pending.removeAllElements();
        BattleFlags.candidates.removeAllElements();
        // The player's own next hit is played first.
        play(self);
        // One index runs over three lists in a row: the other players, then the NPCs, then the
        // monsters. For example, with 2 players, 3 NPCs and 4 monsters, i 0-1 are players, i 2-4
        // NPCs (n -3 to -1) and i 5-8 monsters (n 0 to 3).
        for (int i = 0; i < others.size() + world.npcs.size() + world.tiles.size(); i++) {
            int n = i - others.size() - world.npcs.size();
            Reward figure = i < others.size() ? (Reward) others.elementAt(i)
                    : n < 0 ? ((Mission) world.npcs.elementAt(i - others.size())).view
                    : ((Tile) world.tiles.elementAt(n)).owner;
            // A monster that is inactive or has status 0 is not played and goes into no list.
            if (n >= 0 && (!((Tile) world.tiles.elementAt(n)).active || figure.status == 0)) {
                // A monster that is gone (dead, answer 61) is no longer the target.
                if (self.target == figure) {
                    figure.selected = false;
                    self.target = null;
                }
                continue;
            }
            play(figure);
            if (i < others.size()) {
                // Another player walks 4 pixels a tick toward the cell answer 0 gave it. Whether
                // it arrived is not needed here.
                step(figure, figure.destY * world.width + figure.destX, world.width);
                BattleFlags.nearby.addElement(figure);
            }
            // Only players and monsters can be the target of a skill; NPCs never are.
            if (i < others.size() || n >= 0) {
                BattleFlags.candidates.addElement(figure);
            }
            // The box is 100 x 100 pixels with the player in the middle: 50 pixels to each side.
            if (ActionCodes.inRange(figure.pixelX, figure.pixelY, 1, 1, self.pixelX - 50, self.pixelY - 50, 100, 100)) {
                BattleFlags.pending.addElement(figure);
            }
        }
    }

    /** The next hit a figure was sent (answer 13, BattleFlags.playAction): its hit points, the damage shown a while. */
    private static void play(Reward figure) {
        // hitTicks counts down how long the damage stays shown.
        if (figure.hitTicks > 0) {
            figure.hitTicks--;
        }
        // One hit a tick. Any more wait in slots for the ticks after.
        if (!figure.slots.isEmpty()) {
            int[] hit = (int[]) figure.slots.elementAt(0);
            figure.slots.removeElementAt(0);
            figure.hp = hit[1];
            // A hit of 0 damage or less sets the hit points but shows no number.
            if (hit[3] > 0) {
                figure.damage = hit[3];
                // The damage shows for 30 ticks.
                figure.hitTicks = 30;
            }
        }
    }

    /**
     * Moves a figure up to 4 pixels on each axis toward the middle of a cell (of a map width
     * cells wide), facing its way; true once it stands there (the cell is then its own).
     */
    private static boolean step(Reward figure, int cell, int width) {
        int size = Config.tileSize;
        // The target is the middle of the cell. For example, with tileSize 16 and width 10, cell
        // 23 has its middle at x 3*16+8 = 56 and y 2*16+8 = 40.
        int dx = cell % width * size + size / 2 - figure.pixelX;
        int dy = cell / width * size + size / 2 - figure.pixelY;
        if (dx != 0 || dy != 0) {
            // Up and down win over left and right when both gaps are nonzero. The layers 1 to 4
            // are the same as the step keys' ways.
            figure.layer = (byte) (dy < 0 ? 1 : dy > 0 ? 2 : dx < 0 ? 3 : 4);
        }
        // At most 4 pixels a tick on each axis.
        figure.pixelX += Math.max(-4, Math.min(4, dx));
        figure.pixelY += Math.max(-4, Math.min(4, dy));
        // Arrival is judged on the gap before this move. A gap of 4 or less has just been closed,
        // so the figure stands exactly in the middle.
        if (Math.abs(dx) > 4 || Math.abs(dy) > 4) {
            return false;
        }
        figure.posX = (byte) (cell % width);
        figure.posY = (byte) (cell / width);
        figure.currentCell = cell;
        return true;
    }

    /**
     * Keeps the cursor of a menu screen within its entries, wrapping at both ends; on the role
     * list (193) the role (col: the roles, then the create row) and enter or delete (row), on the
     * create screen (194) its four rows and the two looks (col), on the map grid (8) its row and
     * column.
     */
    private static void wrapCursor(GameScreen screen) {
        String[] labels = menuLabels(screen);
        // The picker's cursor is its row. index follows it before the wrap below.
        if (screen.sceneId == 178) {
            // The function picker's arrows move row; its OK and the rows drawn read index.
            screen.index = screen.row;
        }
        if (labels != null && labels.length > 0) {
            // Wraps both ways. The double modulo turns Java's negative remainder positive: with 5
            // labels, -1 becomes 4 and 5 becomes 0.
            screen.index = (screen.index % labels.length + labels.length) % labels.length;
        } else if (screen.sceneId == 193) {
            // One more column than roles: the last one is the create row.
            screen.col = ActionCodes.wrap(screen.col, roles.size() + 1);
            screen.row = ActionCodes.wrap(screen.row, 2);
        } else if (screen.sceneId == 194) {
            screen.col = ActionCodes.wrap(screen.col, 2);
            screen.row = ActionCodes.wrap(screen.row, 4);
        } else if (screen.sceneId == 8) {
            // The grid needs at least one row for its width.
            screen.row = ActionCodes.wrap(screen.row, CommandBase.mapGrid.length);
            screen.col = ActionCodes.wrap(screen.col, CommandBase.mapGrid[0].length);
        } else if (screen.sceneId == 16 && !Skill.skills.isEmpty()) {
            screen.sub = ActionCodes.wrap(screen.sub, Skill.skills.size());
        } else if (screen.sceneId == 14 && screen.sub == 1) {
            // The eight worn cells are clamped to 0 to 7 and do not wrap.
            screen.row = Math.max(0, Math.min(screen.row, 7));
        } else if (screen.sceneId == 14 || screen.sceneId == 42 || screen.sceneId == 198 || screen.sceneId == 32
                || screen.sceneId == 73 || screen.sceneId == 91 || screen.sceneId == 95 || screen.sceneId == 125
                || screen.sceneId == 272 || screen.sceneId == 158) {
            // In the item grids the cursor stays on the bag's items (index) or on the list's (row).
            Vector list = screen.sceneId == 158 && ((Integer) screen.recordData).intValue() == 12 ? Item.specialItems
                    : Item.bag;
            if (screen.sub == 1) {
                list = screen.sceneId == 32 ? Item.secondaryBag : screen.sceneId == 73 ? Item.shopItems
                        : screen.sceneId == 91 ? Item.mallStock : screen.sceneId == 95 ? Item.storage
                        : (Vector) screen.recordData;
            }
            // An empty list gives last 0, so the cursor stays at 0.
            int last = Math.max(0, list.size() - 1);
            screen.row = Math.max(0, Math.min(screen.row, last));
            // While sub is 1 the bag index is only kept at 0 or more. It is left where it was
            // until the cursor goes back to the bag.
            screen.index = Math.max(0, Math.min(screen.index, screen.sub == 1 ? screen.index : last));
        }
    }

    /** The labels of a menu screen, whose data is {{labels, disabled, ...}, ...}; null otherwise. */
    private static String[] menuLabels(GameScreen screen) {
        // Only data shaped {{String[], ...}, ...} counts as a menu; anything else gives null.
        if (screen == null || !(screen.recordData instanceof Object[])) {
            return null;
        }
        Object[] data = (Object[]) screen.recordData;
        if (data.length == 0 || !(data[0] instanceof Object[])) {
            return null;
        }
        Object[] menu = (Object[]) data[0];
        if (menu.length == 0 || !(menu[0] instanceof String[])) {
            return null;
        }
        return (String[]) menu[0];
    }

    protected void keyPressed(int key) {
        // Every key counts as activity for the main timer.
        Timers.main.reset();
        // While a message shows, the key goes to it at once on the event thread. The screen
        // underneath never sees it.
        if (activeDialog != null) {
            answerMessage(key);
            return;
        }
        // The key waits for the loop thread, which hands it to the screen code.
        keyCode = key;
    }

    protected void keyRepeated(int key) {
        // A held key acts as repeated presses.
        keyPressed(key);
    }

    public void hideNotify() {
        // A hidden canvas drops the waiting key, so it does not fire on return.
        keyCode = defaultKey;
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int lineHeight = font.getHeight() + 2;
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        GameScreen screen = GameData.activeCanvas;
        if (screen == null) {
            return;
        }
        // stateFlags holds the title (0), the left soft key (1) and the right soft key (2). A
        // missing one is not drawn.
        String[] soft = screen.stateFlags;
        int y = 2;
        if (soft != null && soft.length > 0 && soft[0] != null) {
            g.setColor(0xffff00);
            g.drawString(plain(soft[0]), w / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight;
        }
        paintScreen(g, screen, y, w, h, lineHeight);
        // Console lines above the soft keys.
        Vector lines = chat.lines;
        synchronized (lines) {
            int n = Math.min(3, lines.size());
            // One line is left free under them for the soft keys.
            int ly = h - lineHeight * (n + 1);
            for (int i = lines.size() - n; i < lines.size(); i++) {
                Object[] line = (Object[]) lines.elementAt(i);
                g.setColor(((Integer) line[1]).intValue());
                g.drawString(plain((String) line[0]), 2, ly, Graphics.TOP | Graphics.LEFT);
                ly += lineHeight;
            }
        }
        g.setColor(0xffffff);
        if (soft != null && soft.length > 1 && soft[1] != null) {
            g.drawString(plain(soft[1]), 2, h - 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (soft != null && soft.length > 2 && soft[2] != null) {
            g.drawString(plain(soft[2]), w - 2, h - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (activeDialog != null) {
            // The message box is drawn last, over everything.
            paintMessage(g, (Object[]) activeDialog, w, h, lineHeight);
        }
    }

    /** Draws the message box in the middle of the screen with its OK/Cancel keys. */
    private void paintMessage(Graphics g, Object[] message, int w, int h, int lineHeight) {
        // The box fills the middle half of the screen's height.
        int boxY = h / 4;
        int boxH = h / 2;
        g.setColor(0x202040);
        g.fillRect(4, boxY, w - 8, boxH);
        g.setColor(0xffffff);
        g.drawRect(4, boxY, w - 9, boxH - 1);
        drawText(g, (String) message[2], 0xffffff, 8, boxY + 4, w - 16, boxY + boxH - lineHeight - 4);
        // Draws the captcha of dialog 92 on the line that its <\u9a8c\u8bc1> tag leaves blank.
        if (GameData.cursorImage != null && ((String) message[2]).indexOf("<\u9a8c\u8bc1>") >= 0) {
            g.drawImage(GameData.cursorImage, w / 2, boxY + 4 + lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        // buttons above 0 show OK on the left and Cancel on the right. Otherwise only OK shows, on
        // the right, and the right soft key closes the box.
        int buttons = ((Integer) message[3]).intValue();
        g.setColor(0xffff00);
        g.drawString(buttons > 0 ? "OK" : "", 8, boxY + boxH - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(buttons > 0 ? "Cancel" : "OK", w - 8, boxY + boxH - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws a screen: a menu or list as its labels with the cursor row, the world as the chat
     * lines over it, a popup over the screen under it, a task as its panel, other screens as their
     * text panel (as handleKey picks the panel).
     */
    private void paintScreen(Graphics g, GameScreen screen, int y, int w, int h, int lineHeight) {
        String[] labels = menuLabels(screen);
        int id = screen.sceneId;
        if (labels != null) {
            // The function picker (178) keeps its icons (int[]) where the other menus keep their greyed rows.
            Object flags = ((Object[]) ((Object[]) screen.recordData)[0])[1];
            boolean[] disabled = flags instanceof boolean[] ? (boolean[]) flags : null;
            // The cursor row stays in view.
            int rows = Math.max(1, (h - y - 4 * lineHeight) / lineHeight);
            int top = Math.max(0, screen.index - rows + 1);
            for (int i = top; i < labels.length && i < top + rows; i++) {
                if (i == screen.index) {
                    g.setColor(0x30508a);
                    g.fillRect(0, y, w, lineHeight);
                }
                g.setColor(disabled != null && i < disabled.length && disabled[i] ? 0x808080 : 0xffffff);
                g.drawString(plain(labels[i]), 4, y + 1, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
            }
            // Shows that the answer brought nothing to list (mode 2).
            if (labels.length == 0 && screen.mode == 2) {
                g.setColor(0x808080);
                g.drawString("Kh\u00f4ng", 4, y + 1, Graphics.TOP | Graphics.LEFT);
            }
        } else if (id == 0) {
            paintWorld(g);
            // The chat panel is drawn over the world.
            ActionCodes.chatPanel.paint(g);
            // Draws the last announcement (answer 109) along the top.
            g.setColor(0xffff00);
            g.drawString(plain(tag), w / 2, y, Graphics.TOP | Graphics.HCENTER);
        } else if (id == 8) {
            paintGrid(g, screen, y, w, h, lineHeight);
        } else if (id == 16) {
            paintTree(g, screen, y, w, h, lineHeight);
        } else if (id == 15 || id == 19) {
            paintPoints(g, screen, y, w, lineHeight);
        } else if (id == 193) {
            // Role choice: the account's roles (answer 1), then the row that creates one; col is
            // the cursor, row picks entering (0) or deleting (1) the role.
            for (int i = 0; i <= roles.size(); i++) {
                if (i == screen.col) {
                    g.setColor(0x30508a);
                    g.fillRect(0, y, w, lineHeight);
                }
                g.setColor(0xffffff);
                String name = i < roles.size() ? (String) ((Object[]) roles.elementAt(i))[0]
                        : "Ta\u0323o nh\u00e2n v\u00e2\u0323t";
                g.drawString(plain(name), 4, y + 1, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
            }
            // The enter and delete choices show only on a role, not on the create row.
            if (screen.col < roles.size()) {
                String[] actions = {"Va\u0300o game", "Xo\u0301a"};
                for (int i = 0; i < actions.length; i++) {
                    g.setColor(i == screen.row ? 0xffff00 : 0x808080);
                    g.drawString("[" + actions[i] + "]", 4 + i * w / 2, y + lineHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (id == 194) {
            // Role creation: the look (col), the sect group (sub, its text in the popup), the
            // popup's text, the name; row is the cursor.
            String[] rows = {"< " + (screen.col + 1) + " >", "< " + (screen.sub + 1) + " >", null,
                    "\u89d2\u8272\u6635\u79f0\uff1a[" + CommandBase.roleNameInput + "]"};
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    g.setColor(i == screen.row ? 0xffff00 : 0xffffff);
                    g.drawString(rows[i], 4, y, Graphics.TOP | Graphics.LEFT);
                    y += lineHeight;
                }
            }
            Menu popup = ActionCodes.popup;
            popup.paint(g);
            g.setColor(screen.row == 2 ? 0xffff00 : 0x808080);
            g.drawRect(popup.left - 2, popup.top - 2, popup.width + 3, popup.height + 3);
        } else if (id == 21 || id == 41 || id == 43 || id == 93 || id == 96 || id == 97 || id == 98 || id == 131
                || id == 132 || id == 201 || id == 216 || id == 244) {
            // A popup first draws the screen under it. This repeats down the chain, so a stack of
            // popups draws from the bottom up.
            if (screen.parent != null) {
                paintScreen(g, screen.parent, y, w, h, lineHeight);
            }
            Menu popup = ActionCodes.popup;
            g.setColor(0x202040);
            g.fillRect(popup.left - 2, popup.top - 2, popup.width + 4, popup.height + 4);
            popup.paint(g);
        } else if (id == 23) {
            // A task has its own panel with the text, the target and the reward.
            ((Task) screen.recordData).panel.paint(g);
        } else if (id == 22 || id == 139) {
            ActionCodes.inputPanel.paint(g);
        } else if (id == 163) {
            // The open chat tab is yellow, and a tab with unread lines is orange.
            for (int i = 0; i < ActionCodes.tabTitles.length; i++) {
                g.setColor(i == CommandBase.activePanel ? 0xffff00 : ActionCodes.tabFlags[i] ? 0xff8000 : 0x808080);
                g.drawString(ActionCodes.tabTitles[i], 4 + i * (w - 8) / ActionCodes.tabTitles.length, y,
                        Graphics.TOP | Graphics.LEFT);
            }
            ActionCodes.tabPanels[CommandBase.activePanel].paint(g);
        } else if (id == 14 || id == 42 || id == 198 || id == 32 || id == 73 || id == 91 || id == 95 || id == 125
                || id == 158 || id == 272) {
            paintItems(g, screen, y, w, lineHeight);
        } else if (id == 247 || id == 248) {
            paintHorse(g, screen, y, w, lineHeight);
        } else if (id == 80) {
            paintRecipe(g, (Craft) screen.recordData, y, lineHeight);
        } else {
            // Every other screen draws the shared text panel.
            ActionCodes.loadingIndicator.paint(g);
        }
    }

    /**
     * An item grid: the list of the screen on top (a stall 32, the pavilion's shop 73, the mall 91,
     * the storage 95, a person's goods 125; its cursor row while sub is 1), the bag's worn
     * equipment (14, eight cells, its cursor row while sub is 1), the bag (its cursor index while
     * sub is 0; 158 asked for a jade lists the jades kept, and shows the items put in), and the
     * item under the cursor by its full name and count.
     */
    private void paintItems(Graphics g, GameScreen screen, int y, int w, int lineHeight) {
        int id = screen.sceneId;
        // Screens without a list of their own get an empty Vector. For 14 a new one is filled on
        // every paint.
        Vector top = id == 32 ? Item.secondaryBag : id == 73 ? Item.shopItems : id == 91 ? Item.mallStock
                : id == 95 ? Item.storage : id == 125 ? (Vector) screen.recordData : new Vector();
        if (id == 14) {
            for (int i = 0; i < 8; i++) {
                // An empty slot is an empty string, so its cell shows blank.
                top.addElement(LocalPlayer.equipment == null || LocalPlayer.equipment[i] == null
                        ? (Object) "" : LocalPlayer.equipment[i]);
            }
        }
        Vector bag = id == 158 && ((Integer) screen.recordData).intValue() == 12 ? Item.specialItems : Item.bag;
        boolean upper = screen.sub == 1;
        // These four screens show only the bag, with no list above it.
        if (id != 42 && id != 198 && id != 158 && id != 272) {
            y = paintCells(g, top, upper ? screen.row : -1, y, w, lineHeight) + 4;
        }
        y = paintCells(g, bag, upper ? -1 : screen.index, y, w, lineHeight);
        Object picked = upper ? (screen.row < top.size() ? top.elementAt(screen.row) : null)
                : screen.index < bag.size() ? bag.elementAt(screen.index) : null;
        g.setColor(0xffff00);
        if (picked instanceof SaveRecord) {
            SaveRecord stack = (SaveRecord) picked;
            g.drawString(plain(stack.item.name) + (stack.count > 0 ? " x" + stack.count : ""), 4, y + 2,
                    Graphics.TOP | Graphics.LEFT);
        } else if (picked instanceof Item) {
            g.drawString(plain(((Item) picked).name), 4, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        // 158 also lists the items put in under the grid; an empty slot shows as "-".
        for (int i = 0; id == 158 && i < CommandBase.buttonArray.length; i++) {
            g.setColor(0xffffff);
            g.drawString(CommandBase.buttonArray[i] == null ? "-" : plain(CommandBase.buttonArray[i].name), 4,
                    y + 2 + (i + 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The cells of an item list, pageSize a row as the keys move: each the start of its item's
     * name and the count; the cell at cursor (-1: none) framed.
     * Returns the y under the cells.
     */
    private int paintCells(Graphics g, Vector list, int cursor, int y, int w, int lineHeight) {
        // pageSize cells a row, at least 1.
        int cols = Math.max(1, ActionCodes.pageSize);
        int cell = (w - 8) / cols;
        // Enough rows for the list and for the cursor, even past the list's end. For example, 7
        // items in 3 columns give 3 rows, a cursor at 10 gives 4, and an empty list still gives 1.
        int rows = Math.max(1, Math.max((list.size() + cols - 1) / cols, cursor / cols + 1));
        for (int i = 0; i < rows * cols; i++) {
            int x = 4 + i % cols * cell;
            // Each cell is two lines high: the name, then the count.
            int top = y + i / cols * lineHeight * 2;
            g.setColor(0x303050);
            g.fillRect(x, top, cell - 1, lineHeight * 2 - 1);
            Object entry = i < list.size() ? list.elementAt(i) : null;
            Item item = entry instanceof SaveRecord ? ((SaveRecord) entry).item : entry instanceof Item ? (Item) entry : null;
            if (item != null) {
                String name = plain(item.name);
                int n = name.length();
                // The name loses one character at a time until it fits. At least one character is
                // always kept.
                while (n > 1 && font.substringWidth(name, 0, n) > cell - 2) {
                    n--;
                }
                g.setColor(0xffffff);
                g.drawString(name.substring(0, n), x + 1, top, Graphics.TOP | Graphics.LEFT);
                if (entry instanceof SaveRecord && ((SaveRecord) entry).count > 0) {
                    g.drawString(String.valueOf(((SaveRecord) entry).count), x + cell - 2, top + lineHeight,
                            Graphics.TOP | Graphics.RIGHT);
                }
            }
            if (i == cursor) {
                g.setColor(0xffff00);
                g.drawRect(x, top, cell - 2, lineHeight * 2 - 2);
            }
        }
        return y + rows * lineHeight * 2;
    }

    /**
     * A horse (247 the player's own, 248 another's as answer 152 describes it): its name, title,
     * level and bonus rate, the jade in use (framed while sub is 2) with its bonus stats, and on
     * 247 the jades kept (the cursor while sub is 0).
     */
    private void paintHorse(Graphics g, GameScreen screen, int y, int w, int lineHeight) {
        // 247 shows the player's own jade, and 248 the one answer 152 described.
        ItemStack jade = screen.sceneId == 247 ? ActionCodes.pendingItem : ActionCodes.previewItem;
        g.setColor(0xffffff);
        g.drawString(plain(GameData.companionName + " " + GameData.companionTitle), 4, y, Graphics.TOP | Graphics.LEFT);
        g.drawString("Lv " + GameData.companionLevel + "  +" + GameData.companionRate + "%", 4, y + lineHeight,
                Graphics.TOP | Graphics.LEFT);
        g.setColor(screen.sub == 2 ? 0xffff00 : 0xffffff);
        g.drawString("[" + (jade == null ? "" : plain(jade.item.name)) + "]", 4, y + lineHeight * 2,
                Graphics.TOP | Graphics.LEFT);
        if (jade != null) {
            g.setColor(0x00ff00);
            g.drawString(jade.item.atk + "/" + jade.item.def + "/" + jade.item.spd + "/" + jade.item.agi + "/"
                    + jade.item.lck, 4, y + lineHeight * 3, Graphics.TOP | Graphics.LEFT);
        }
        if (screen.sceneId == 247) {
            paintCells(g, Item.specialItems, screen.sub == 0 ? screen.index : -1, y + lineHeight * 4 + 4, w, lineHeight);
        }
    }

    /** A forging recipe (80): its title, then the product and each ingredient with its count. */
    private void paintRecipe(Graphics g, Craft recipe, int y, int lineHeight) {
        g.setColor(0xffff00);
        g.drawString(plain(recipe.text), 4, y, Graphics.TOP | Graphics.LEFT);
        // A recipe without slots shows only its title.
        for (int i = 0; recipe.ingredients != null && i < recipe.ingredients.length; i++) {
            g.setColor(i == 0 ? 0x00ff00 : 0xffffff);
            g.drawString((i == 0 ? "= " : "+ ") + plain(recipe.ingredients[i].item.name) + " x"
                    + recipe.ingredients[i].count, 4, y + (i + 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the world in its plainest form, seen from the camera (ActionCodes.scrollX/Y): the
     * map's cells (blocked ones dark), its portals, the cells the player still walks, the NPCs,
     * the monsters (with their hit points of the full ones, answer 60), the other players (answer
     * 0) and the player, each with its name, the chosen one framed, a hit's damage over it; the
     * player's hit points in the corner.
     */
    private void paintWorld(Graphics g) {
        TileMap world = map;
        if (world == null) {
            return;
        }
        int size = Config.tileSize;
        // Everything is drawn shifted by the camera's scroll.
        int left = -ActionCodes.scrollX;
        int top = -ActionCodes.scrollY;
        for (int y = 0; y < world.height; y++) {
            for (int x = 0; x < world.width; x++) {
                // isOpen takes the row first and then the column.
                g.setColor(TileMap.isOpen(y, x) ? 0x2f6f2f : 0x505050);
                g.fillRect(left + x * size, top + y * size, size, size);
            }
        }
        g.setColor(0x4080ff);
        // world.cells holds the portal cells as y * width + x.
        for (int i = 0; i < world.cells.length; i++) {
            int cell = world.cells[i];
            g.fillRect(left + cell % world.width * size + 2, top + cell / world.width * size + 2, size - 4, size - 4);
        }
        g.setColor(0xffff00);
        Vector route = LocalPlayer.self.pending;
        for (int i = 0; i < route.size(); i++) {
            int cell = ((Integer) route.elementAt(i)).intValue();
            g.fillRect(left + cell % world.width * size + size / 2 - 2, top + cell / world.width * size + size / 2 - 2, 4, 4);
        }
        for (int i = 0; i < world.npcs.size(); i++) {
            Reward view = ((Mission) world.npcs.elementAt(i)).view;
            paintFigure(g, view, view.name, 0xff8000, left, top);
        }
        for (int i = 0; i < world.tiles.size(); i++) {
            Tile monster = (Tile) world.tiles.elementAt(i);
            if (monster.active && monster.owner != null) {
                Reward view = monster.owner;
                // Hit points below 0 show as full. For example, hp -1 and value 300 show
                // "300/300".
                paintFigure(g, view, view.name + " " + (view.hp < 0 ? monster.value : view.hp) + "/" + monster.value,
                        0xff4040, left, top);
            }
        }
        Vector others = BattleFlags.boundList;
        for (int i = 0; i < others.size(); i++) {
            Reward figure = (Reward) others.elementAt(i);
            // The name is looked up by id on every paint.
            paintFigure(g, figure, LocalPlayer.get(figure.id).name, 0x40c0ff, left, top);
        }
        paintFigure(g, LocalPlayer.self, session.name, 0xffffff, left, top);
        g.setColor(0xff8080);
        g.drawString("HP " + session.hp, getWidth() - 2, 2, Graphics.TOP | Graphics.RIGHT);
    }

    /** A figure as a box in its cell with its name above. */
    private void paintFigure(Graphics g, Reward figure, String name, int color, int left, int top) {
        int size = Config.tileSize;
        int x = left + figure.pixelX;
        int y = top + figure.pixelY;
        g.setColor(color);
        // The box is 3 pixels in at each side and 1 at the top and bottom.
        g.fillRect(x - size / 2 + 3, y - size / 2 + 1, size - 6, size - 2);
        g.drawString(plain(name), x, y - size / 2, Graphics.BOTTOM | Graphics.HCENTER);
        if (figure.selected) {
            g.setColor(0xffff00);
            g.drawRect(x - size / 2, y - size / 2, size - 1, size - 1);
        }
        if (figure.hitTicks > 0) {
            g.setColor(0xff2020);
            // The number rises one pixel every 3 ticks: at hitTicks 30 it is 0 pixels up, and at 1
            // it is 9.
            g.drawString("-" + figure.damage, x, y - size / 2 - font.getHeight() - (30 - figure.hitTicks) / 3,
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * The map grid (8): the places of the world, a cell each (bright where teleporting is open,
     * teleportFlags above 0), the current map's place framed in white, the cursor's in yellow;
     * under it the current map's name and the name of the place under the cursor.
     */
    private void paintGrid(Graphics g, GameScreen screen, int y, int w, int h, int lineHeight) {
        String[][] places = CommandBase.mapGrid;
        // The cell side is the smaller of what fits across and what fits down, leaving 3 lines
        // below the grid.
        int cell = Math.min((w - 8) / places[0].length, (h - y - 3 * lineHeight) / places.length);
        for (int row = 0; row < places.length; row++) {
            for (int col = 0; col < places[row].length; col++) {
                int x = 4 + col * cell;
                int top = y + row * cell;
                // An empty place is dark, and a place with teleportFlags above 0 is bright.
                g.setColor(places[row][col].length() == 0 ? 0x101010
                        : CommandBase.teleportFlags[row][col] > 0 ? 0x3f7f3f : 0x404040);
                g.fillRect(x, top, cell - 1, cell - 1);
                // The current map's place is found by its name.
                if (places[row][col].length() > 0 && places[row][col].equals(map.name)) {
                    g.setColor(0xffffff);
                    g.drawRect(x, top, cell - 2, cell - 2);
                }
                if (row == screen.row && col == screen.col) {
                    g.setColor(0xffff00);
                    g.drawRect(x - 1, top - 1, cell, cell);
                }
            }
        }
        y += places.length * cell + 2;
        g.setColor(0xffffff);
        g.drawString("Map: " + map.name, 4, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffff00);
        g.drawString(places[screen.row][screen.col], 4, y + lineHeight, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The skill tree (16): each skill of the tree (answer 107) in its cell (column, row) with its
     * level, green once learned, the cursor's (sub) framed; under the tree the chosen skill's text.
     */
    private void paintTree(Graphics g, GameScreen screen, int y, int w, int h, int lineHeight) {
        // The screen's data is {columns, rows} of the tree.
        int[] size = (int[]) screen.recordData;
        int cellW = (w - 8) / size[0];
        int cellH = lineHeight * 2 + 4;
        for (int i = 0; i < Skill.skills.size(); i++) {
            Callback skill = (Callback) Skill.skills.elementAt(i);
            int x = 4 + skill.column * cellW;
            int top = y + skill.row * cellH;
            g.setColor(skill.level > 0 ? 0x3f7f3f : 0x404040);
            g.fillRect(x, top, cellW - 2, cellH - 2);
            g.setColor(i == screen.sub ? 0xffff00 : 0xffffff);
            if (i == screen.sub) {
                g.drawRect(x - 1, top - 1, cellW, cellH);
            }
            g.drawString(plain(skill.name), x + 2, top + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString("Lv " + skill.level, x + 2, top + 1 + lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (screen.sub >= 0 && screen.sub < Skill.skills.size()) {
            drawText(g, ((Callback) Skill.skills.elementAt(screen.sub)).description, 0xc0c0c0, 4,
                    y + size[1] * cellH + 4, w - 8, h - 4 * lineHeight);
        }
    }

    /** The text the points screen (15, 19) put into its panel last, and the panel's lines it made. */
    private static String pointsText;
    private static Vector pointsLines;

    /**
     * A character's points (15 the player's own, 19 another's, answer 6): its name, hit points and
     * sect in the screen's panel (the part sub 0 scrolls), under it the five stats with the points
     * added on the screen (the cursor's, row, yellow while sub is 1), the free points left and the
     * button that sends them (request 123, sub 2).
     */
    private void paintPoints(Graphics g, GameScreen screen, int y, int w, int lineHeight) {
        boolean own = screen.sceneId == 15;
        LocalPlayer player = own ? Game.player : LocalPlayer.find(((BuddyEntry) screen.recordData).buddyId);
        Profile profile = player.getProfile();
        Menu panel = ActionCodes.loadingIndicator;
        // A profile id below 2 shows the no-sect label; otherwise id - 2 indexes
        // Mission.schoolNames.
        String text = plain(player.name) + "  HP " + player.hp + "\nM\u00f4n pha\u0301i  "
                + (profile == null || profile.id < 2 ? "Kh\u00f4ng" : Mission.schoolNames[profile.id - 2]);
        // The panel is set again only when the text changed or the panel no longer holds the lines
        // made here. Otherwise it is not rebuilt on every frame.
        if (panel.lines != pointsLines || !text.equals(pointsText)) {
            panel.setText(text);
            pointsText = text;
            pointsLines = panel.lines;
        }
        panel.paint(g);
        if (profile == null) {
            return;
        }
        String[] names = {"S\u01b0\u0301c", "Nhanh", "Th\u00ea\u0309", "Tri\u0301", "Tinh"};
        // Another's points show nothing added.
        int[] added = own ? new int[]{LocalPlayer.bonusStrength, LocalPlayer.bonusAgility, LocalPlayer.bonusStamina,
                LocalPlayer.bonusIntellect, LocalPlayer.bonusSpirit} : new int[5];
        y = panel.top + panel.height + 2;
        for (int i = 0; i < names.length; i++) {
            g.setColor(own && screen.sub == 1 && screen.row == i ? 0xffff00 : 0xffffff);
            // Two stats a row. For example, stat 3 goes in the right column of the second row.
            g.drawString(names[i] + " " + profile.attributes[i] + (added[i] > 0 ? " +" + added[i] : ""),
                    4 + i % 2 * (w / 2), y + i / 2 * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (own) {
            y += lineHeight * 3;
            g.setColor(0xffffff);
            g.drawString("\u0110i\u00ea\u0309m  " + (profile.attributes[5] + LocalPlayer.freePoints), 4, y,
                    Graphics.TOP | Graphics.LEFT);
            g.setColor(screen.sub == 2 ? 0xffff00 : 0x808080);
            g.drawString("[OK]", w / 2, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws text wrapped to width, stopping at maxY; returns the next line's y. */
    private int drawText(Graphics g, String text, int color, int x, int y, int width, int maxY) {
        g.setColor(color);
        String rest = plain(text);
        int lineHeight = font.getHeight() + 2;
        // Drawing stops before a line would pass maxY, and the rest is not drawn.
        while (rest.length() > 0 && y + lineHeight <= maxY) {
            int n = rest.length();
            int nl = rest.indexOf('\n');
            if (nl >= 0) {
                n = nl;
            }
            // Cut to the width, one character at a time, keeping at least one so the loop always
            // moves on.
            while (n > 1 && font.substringWidth(rest, 0, n) > width) {
                n--;
            }
            g.drawString(rest.substring(0, n), x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
            // A newline that ends the line is skipped. For example, "ab\ncd" draws "ab" and goes
            // on at "cd".
            rest = rest.substring(Math.min(rest.length(), n < rest.length() && rest.charAt(n) == '\n' ? n + 1 : n));
        }
        return y;
    }

    /**
     * The text as plain words: input fields and buttons show as [value], choices as (*) or ( ),
     * a role as its name; colour, position, icon and other layout tags are left out.
     */
    private static String plain(String text) {
        // null draws as nothing.
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A '<' with no '>' after it is kept as plain text.
            int end = c == '<' ? text.indexOf('>', i) : -1;
            if (end < 0) {
                // Carriage returns are dropped, leaving only '\n' to break lines.
                if (c != '\r') {
                    sb.append(c);
                }
                i++;
                continue;
            }
            // A tag of no kind below is dropped whole.
            String tag = text.substring(i + 1, end);
            if (tag.startsWith("\u8f93\u5165\u6587\u5b57") || tag.startsWith("\u8f93\u5165\u6570\u5b57")
                    || tag.startsWith("\u786e\u5b9a")) {
                // Text fields, number fields and buttons show their label in brackets.
                sb.append('[').append(tag.substring(tag.startsWith("\u786e\u5b9a") ? 2 : 4)).append(']');
            } else if (tag.startsWith("\u9009\u62e9") || tag.startsWith("\u90091")) {
                // A choice ends in 1 when it is chosen.
                sb.append(tag.endsWith("1") ? "(*)" : "( )");
            } else if (tag.startsWith("\u89d2\u8272")) {
                // A role tag holds the name and the id, separated by a comma.
                int comma = tag.indexOf(',');
                // Without a comma the whole rest of the tag is the name.
                sb.append(tag.substring(2, comma < 0 ? tag.length() : comma));
            }
            // Goes on after the '>'.
            i = end + 1;
        }
        return sb.toString();
    }
    //</editor-fold>

    /**
     * A text box (Dialog) was closed: Ok stores its text in the field of the current screen it
     * was opened for, then the screen is shown again with the new value; the code of the captcha
     * (dialog 92) goes into its dialog. A player's chat screen (70) closes with its box.
     */
    public void commandAction(Command command, Displayable displayable) {
        Dialog box = Dialog.current;
        GameScreen screen = GameData.activeCanvas;
        Object[] message = (Object[]) activeDialog;
        // The captcha code goes into the message text. It replaces the label of the tag's text
        // field, starting just after '<' and its 4-character keyword, up to the '>'. The field
        // then shows the code in brackets.
        if (box != null && command == box.okCommand && message != null && ((Integer) message[0]).intValue() == 92) {
            captchaText = box.textField.getString();
            String text = (String) message[2];
            int at = text.indexOf("<\u8f93\u5165\u6587\u5b57") + 5;
            message[2] = text.substring(0, at) + captchaText + text.substring(text.indexOf('>', at));
        } else if (box != null && command == box.okCommand && screen != null) {
            // Screen 139 keeps its links in ActionCodes.dialog; other screens keep them in the
            // shared panel.
            Menu panel = screen.sceneId == 139 ? ActionCodes.dialog : ActionCodes.loadingIndicator;
            // The field is the position of the selected link among the screen's input links.
            int field = 0;
            // If several links match, the last one wins; with no match the field is 0.
            for (int i = 0; i < GameData.itemList.size(); i++) {
                Object[] link = (Object[]) GameData.itemList.elementAt(i);
                if (((Integer) link[0]).intValue() == panel.selectedLink) {
                    field = i;
                }
            }
            // 194 and 205 are not built again after the text is stored.
            if (storeInput(screen, field, box.textField.getString()) && screen.sceneId != 194
                    && screen.sceneId != 205) {
                ActionHandler.buildMenu(screen.sceneId);
            }
        }
        // A player's chat screen closes on Ok and on back alike.
        if (screen != null && screen.sceneId == 70) {
            ActionHandler.resetScene();
        }
        // The box is closed for both commands. Dialog.field stays as it was.
        Dialog.current = null;
        display.setCurrent(this);
    }

    /**
     * Puts typed text into input field number field of the screen; false for no such field, and
     * for a chat line, which goes out at once.
     */
    private static boolean storeInput(GameScreen screen, int field, String text) {
        switch (screen.sceneId) {
            case 48:
            case 70:
            case 163: {
                // A chat line (request 138; an empty one is not sent): to the player of 70 or the
                // contact chosen on 163 (the name under the cursor; the player's own name is none),
                // else to the channel of the open tab: 0 the map, or minus the index of the
                // channel's tag in PacketHandler.channelTags (7 guild, 10 trade, 8 team). The guild
                // info typed after 57 (over the guild screen 48) becomes the notice (as answer 89
                // sets it) and goes to the guild.
                BuddyEntry contact = CommandBase.selectedContact;
                int target = screen.sceneId == 48 ? -7
                        : screen.sceneId == 70 ? ((BuddyEntry) screen.recordData).buddyId
                        : contact != null && contact.buddyId != session.rank ? contact.buddyId
                        : new int[] {0, -7, 0, -10, -8, 0, 0}[CommandBase.activePanel];
                if (screen.sceneId == 48) {
                    GameData.notice = text;
                }
                // An empty line is not sent, but on 48 the notice is still set to it.
                if (text.length() > 0) {
                    send(new Object[] {new Integer(target), text}, 138);
                }
                // false, so the caller does not build the screen again.
                return false;
            }
            case 18:
            case 197:
                if (field == 0) {
                    GameData.heroName = text;
                } else if (screen.sceneId == 18) {
                    GameData.noticeText = text;
                } else {
                    GameData.guildName = text;
                }
                return true;
            case 196:
                GameData.noticeText = text;
                return true;
            case 35:
                GameData.tipText = text;
                return true;
            case 103:
                if (field == 0) {
                    GameData.tipText = text;
                } else {
                    GameData.footerText = text;
                }
                return true;
            case 139:
            case 233:
                GameData.errorText = text;
                return true;
            case 236:
                GameData.footerText = text;
                return true;
            case 237:
                GameData.detailText = text;
                return true;
            case 243:
                GameData.tabLabels[0] = text;
                return true;
            case 152:
                if (field == 0) {
                    CommandBase.recipientName = text;
                } else {
                    CommandBase.messageText = text;
                }
                return true;
            case 191:
            case 192: {
                // Account, password, then (registering from screen 31) the name, then the phone.
                boolean named = screen.sceneId == 191 && screen.parent != null && screen.parent.sceneId == 31;
                if (field == 0) {
                    CommandBase.usernameInput = text;
                } else if (field == 1) {
                    CommandBase.passwordInput = text;
                } else if (field == 2 && named) {
                    CommandBase.roleNameInput = text;
                } else {
                    CommandBase.phoneInput = text;
                }
                return true;
            }
            case 194:
                CommandBase.roleNameInput = text;
                return true;
            case 205:
                // pendingTarget holds the Integer index of the skill being named.
                GameData.skillNames[((Integer) ActionHandler.pendingTarget).intValue()] = text;
                return true;
            case 208:
            case 245:
            case 246: {
                // Old password, new password, the new one again; 245 has no old one.
                int k = screen.sceneId == 245 ? field + 1 : field;
                if (k == 0) {
                    GameData.extraText = text;
                } else if (k == 1) {
                    GameData.valueText = text;
                } else {
                    GameData.typeText = text;
                }
                return true;
            }
            case 260:
            case 264: {
                // Title, hour, stake, share, password; 264 has only the share and the password.
                int k = screen.sceneId == 264 ? field + 3 : field;
                if (k == 0) {
                    GameData.chatLog = text;
                } else if (k == 1) {
                    GameData.nickname = text;
                } else if (k == 2) {
                    GameData.tagText = text;
                } else if (k == 3) {
                    GameData.labelText = text;
                } else {
                    GameData.pageTitle = text;
                }
                return true;
            }
            default:
                return false;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Messages">
    /**
     * Shows a message. A code from 0 up is a request dialog: confirming sends what its caller set
     * up (answer; a question with two answers, buttons 2, also sends the "no"); negative codes are
     * notices. buttons -1 shows the text with a single key to close it.
     */
    public static void showMessage(int code, int arg, String text, int buttons, int style, String name) {
        Object[] message = new Object[]{new Integer(code), new Integer(arg), text, new Integer(buttons),
                new Integer(style), name};
        // showMessage and answerMessage lock the same Vector, so a message that comes while
        // another is answered is queued, not lost.
        synchronized (pendingMessages) {
            if (activeDialog == null) {
                activeDialog = message;
                // confirming is true exactly while a message shows.
                confirming = true;
            } else {
                pendingMessages.addElement(message);
            }
        }
    }

    public static void showMessage(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void showMessage(int code, int arg, String text, int buttons, int style) {
        showMessage(code, arg, text, buttons, style, null);
    }

    public static void showDialog(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void showPrompt(int code, int arg, String text, int buttons, byte style) {
        showMessage(code, arg, text, buttons, style, null);
    }

    public static void postMessage(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void postMessage(int code, int arg, String text, int buttons, int extra) {
        showMessage(code, arg, text, buttons, extra, null);
    }

    public static void postDialog(int code, int arg, String text, int buttons, byte style) {
        showMessage(code, arg, text, buttons, style, null);
    }

    public static void confirm(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void report(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void notify(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void send(int code, int arg, String text, int buttons) {
        showMessage(code, arg, text, buttons, 0, null);
    }

    public static void send(int code, int arg, String text, int buttons, int style) {
        showMessage(code, arg, text, buttons, style, null);
    }

    public static void send(int code, int arg, String text, int buttons, int style, String name) {
        showMessage(code, arg, text, buttons, style, name);
    }

    /** Left soft key or fire confirms the shown message, the right soft key declines it. */
    static void answerMessage(int key) {
        Object[] message = (Object[]) activeDialog;
        int code = ((Integer) message[0]).intValue();
        int arg = ((Integer) message[1]).intValue();
        int buttons = ((Integer) message[3]).intValue();
        int style = ((Integer) message[4]).intValue();
        // The left soft key (-6) and the centre key (-5) confirm, and the right soft key (-7)
        // declines. Any other key leaves the message open.
        boolean yes = key == -6 || key == -5;
        if (!yes && key != -7) {
            return;
        }
        // The captcha (dialog 92): the centre key opens a text box for its code (commandAction
        // keeps it in captchaText), the String request 92 carries; declining sends no code.
        if (code == 92 && key == -5) {
            Dialog.show(0, inputContext);
            return;
        }
        // Style 3 asks to pay by SMS (the recharge rows, 105, 113 and 111): the phone's billing
        // service takes the SMS the row set up; paid, the code the answer SMS brings is typed on
        // 196, unpaid the purchase is refused.
        if (code >= 0 && style == 3 && yes) {
            // 111 pays with pendingCode and the amount arg; other rows pay with pendingName and
            // pendingValue.
            if (PurchaseHelper.purchase(code == 111 ? pendingCode : pendingName,
                    code == 111 ? "" + arg : pendingValue)) {
                ActionHandler.handleCommand(196, null);
            } else {
                // The notice (code -1) is queued behind this message.
                showMessage(-1, 1, "Ch\u01b0a thanh toa\u0301n", -1);
            }
        }
        // A payment message (style 3) never goes through answer. With buttons 2 both keys send;
        // with 1 only confirming does.
        if (code >= 0 && buttons > 0 && style != 3 && (yes || buttons == 2)) {
            answer(code, arg, yes, style, (String) message[5]);
        }
        // The next message waiting is shown, oldest first.
        synchronized (pendingMessages) {
            if (pendingMessages.isEmpty()) {
                activeDialog = null;
                confirming = false;
            } else {
                activeDialog = pendingMessages.elementAt(0);
                pendingMessages.removeElementAt(0);
            }
        }
    }

    /**
     * Sends what the caller of a request dialog set up, in the form the writer of its code reads
     * (PacketHandler.writeTo): {arg, answer, style}; 3 (delete a role) {arg, the mode set as
     * style}; 24 the friend entry of player arg (name) with the flag set as style; 92 the typed
     * code; 120 {arg, style, answer}; 129 {the gem arg, the item set as style, no more items};
     * 147 {style, arg, answer}; 153 {the jade arg, 2: thrown away, as 251 and 252 send 0 and 1}.
     * Some codes are the caller's own next step: 51 answers the mail waiting for it (request 74),
     * 1001 gives up the task arg (request 35), 1114 buys gold as 132 sells it, 1147 puts on the
     * bag item chosen. Any other code, also above 255, goes out as the request of that code
     * (1247 with the bag item arg that it throws away).
     */
    private static void answer(int code, int arg, boolean yes, int style, String name) {
        // The default payload that most codes send: {arg, 1 for yes or 0 for no, style}.
        Object payload = new int[]{arg, yes ? 1 : 0, style};
        switch (code) {
            case 3:
                payload = new int[]{arg, style};
                break;
            case 24: {
                Buddy buddy = new Buddy(arg, name);
                buddy.flagByte = (byte) style;
                payload = buddy;
                break;
            }
            case 51:
                ((Offer) pendingOffer).respond();
                return;
            case 92:
                payload = captchaText;
                break;
            case 120:
                payload = new int[]{arg, style, yes ? 1 : 0};
                break;
            case 129:
                // The three trailing zeros say that no more items go with the gem.
                payload = new int[]{arg, style, 0, 0, 0, 0};
                break;
            case 147:
                payload = new int[]{style, arg, yes ? 1 : 0};
                break;
            case 153:
                payload = new Object[]{new Integer(arg), new Byte((byte) 2)};
                break;
            case 1001:
                Task.abandon(Task.find((short) arg));
                return;
            case 1114:
                ActionUtil.pendingTrade = new SaveRecord();
                ActionUtil.pendingTrade.item = new Item();
                // For example, arg 132 gives type 1.
                ActionUtil.pendingTrade.item.type = (byte) (arg - 131);
                ActionUtil.pendingTrade.item.shopPrice = 0;
                ActionUtil.pendingTrade.amount = 1;
                // The active screen's data holds the goods in element 1.
                ActionHandler.handleCommand(arg, ((Object[]) GameData.activeCanvas.recordData)[1]);
                return;
            case 1147:
                ActionHandler.applySelectedItem();
                ActionHandler.resetScene();
                return;
            default:
                break;
        }
        send(payload, code);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Requests">
    /**
     * Sends request cmd: a payload that writes itself (Actionable) goes as it is, any other
     * payload rides on a new PacketHandler, which writes it for cmd. Without a connection the
     * request is dropped.
     */
    public static void send(Object payload, int cmd) {
        Actionable request;
        // A payload that writes itself goes as it is; any other payload is wrapped.
        if (payload instanceof Actionable) {
            request = (Actionable) payload;
        } else {
            PacketHandler handler = new PacketHandler();
            handler.payload = payload;
            request = handler;
        }
        // With no connection the request is dropped without a word.
        if (connection != null) {
            connection.onItemRemoved(request, cmd);
        }
    }

    public static void sendRequest(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void sendCommand(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void show(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void dispatch(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void enqueue(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void post(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void notify(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void submit(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void request(Object payload, int cmd) {
        send(payload, cmd);
    }

    public static void navigate(Object payload, int cmd) {
        send(payload, cmd);
    }

    /** Reads a string written by writeString (DataInput's modified UTF-8). */
    public static String readString(DataInputStream in) throws IOException {
        // The format is a 2-byte length followed by modified UTF-8 bytes.
        return in.readUTF();
    }

    /** Writes a string for readString; null is written as the empty string. */
    public static void writeString(DataOutputStream out, String text) throws IOException {
        // writeUTF throws for text over 65535 encoded bytes.
        out.writeUTF(text == null ? "" : text);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="State the screen code asks for">
    /** Why the player cannot act now (a blocking status from the server), or "". */
    public static String getBlockReason() {
        // No status reads as "".
        return GameData.statusText == null ? "" : GameData.statusText;
    }

    public static String readInput() {
        return getBlockReason();
    }

    /** The sound scene (background) to play; sounds are not played by this canvas. */
    public static void setScene(int id) {
        scene = id;
    }

    /** A sound effect to play; sounds are not played by this canvas, so nothing is kept. */
    public static void signal(int id) {
    }

    /** Creates the match of a base and asks the server for its details (Invite reads them, 156). */
    public static Invite loadBase(int base) {
        Invite match = new Invite(base);
        // The request goes out before the match is returned. The answer fills this same object
        // later.
        send(match, 156);
        return match;
    }

    /** The match with this id among the data of the open screens, or null. */
    public static Invite findMatch(int id) {
        for (GameScreen screen = GameData.activeCanvas; screen != null; screen = screen.parent) {
            Object data = screen.recordData;
            // A screen's data is searched as an array. A single object is wrapped, and Vectors
            // inside are searched one level deep.
            Object[] items = data instanceof Object[] ? (Object[]) data : new Object[]{data};
            for (int i = 0; i < items.length; i++) {
                if (items[i] instanceof Invite && ((Invite) items[i]).id == id) {
                    return (Invite) items[i];
                }
                if (items[i] instanceof Vector) {
                    Vector list = (Vector) items[i];
                    for (int j = 0; j < list.size(); j++) {
                        if (list.elementAt(j) instanceof Invite && ((Invite) list.elementAt(j)).id == id) {
                            return (Invite) list.elementAt(j);
                        }
                    }
                }
            }
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Settings">
    /**
     * Saves one group of settings in its own record store: 1 the account, 5 the chosen server,
     * 14 the session key and code. Failures leave the old record.
     */
    public static void refreshScreen(int id) {
        // The server list came (id 5): an open server list screen shows it.
        if (id == 5 && GameData.activeCanvas != null
                && (GameData.activeCanvas.sceneId == 187 || GameData.activeCanvas.sceneId == 188)) {
            // Only an open server list (187 or 188) is built again.
            ActionHandler.buildMenu(GameData.activeCanvas.sceneId);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Ids other than 1, 5 and 14 save nothing, though the rebuild above has already run.
            if (id == 1) {
                writeString(out, LocalPlayer.accountName);
                writeString(out, LocalPlayer.accountTag);
            } else if (id == 5) {
                // The count is one byte, and loadSettings reads it back with readByte.
                out.writeByte(serverInfo.length);
                for (int i = 0; i < serverInfo.length; i++) {
                    writeString(out, serverInfo[i]);
                }
            } else if (id == 14) {
                writeString(out, PacketHandler.sessionKey);
                out.writeLong(PacketHandler.sessionKeyTime);
                writeString(out, PacketHandler.sessionCode);
                out.writeLong(PacketHandler.sessionCodeTime);
            } else {
                return;
            }
            byte[] data = bytes.toByteArray();
            // Each group has its own store "set" + id, and record 1 holds it.
            RecordStore store = RecordStore.openRecordStore("set" + id, true);
            // The first save adds record 1; later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back what refreshScreen saved; a missing record keeps the start values. No record
     * keeps the key tables: they start as the defaults (as the hotkey screen's "restore the
     * defaults" sets them), so that the keys 1 to 9 of the world run their commands.
     */
    static void loadSettings() {
        for (int i = 0; i < GameData.keyModes.length; i++) {
            for (int j = 0; j < GameData.keyModes[i].length; j++) {
                // The default keys are copied before any record is read, so they hold even when
                // nothing was saved.
                GameData.keyModes[i][j] = GameData.keyBindings[i][j];
                GameData.keyOverrides[i][j] = GameData.keyDefaults[i][j];
                GameData.keyHints[i][j] = GameData.keyLabels[i][j];
            }
        }
        int[] ids = {1, 5, 14};
        for (int k = 0; k < ids.length; k++) {
            try {
                // With false, a missing store throws; the catch below keeps the start values.
                RecordStore store = RecordStore.openRecordStore("set" + ids[k], false);
                byte[] data = store.getRecord(1);
                // The store is closed before parsing. A record that ends early keeps the fields
                // read before the cut.
                store.closeRecordStore();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                if (ids[k] == 1) {
                    LocalPlayer.accountName = readString(in);
                    LocalPlayer.accountTag = readString(in);
                    // The saved account fills the login form and offers quick entry.
                    CommandBase.usernameInput = LocalPlayer.accountName;
                    CommandBase.passwordInput = LocalPlayer.accountTag;
                } else if (ids[k] == 5) {
                    String[] info = new String[in.readByte()];
                    for (int i = 0; i < info.length; i++) {
                        info[i] = readString(in);
                    }
                    serverInfo = info;
                } else {
                    PacketHandler.sessionKey = readString(in);
                    PacketHandler.sessionKeyTime = in.readLong();
                    PacketHandler.sessionCode = readString(in);
                    PacketHandler.sessionCodeTime = in.readLong();
                }
            } catch (Exception e) {
                // There is no saved record yet.
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Static Methods">
    public static void cinitclone() {
        midlet = null;
        display = null;
        net = null;
        chat = new Console();
        connection = null;
        loginConnection = null;
        activeConnection = null;
        loginInfo = null;
        unknownPlayers = new Handler();
        connecting = false;
        waiting = false;
        busy = false;
        serverState = 0;
        serverType = 0;
        // The login centre's addresses come from the MIDlet's server URL ("socket://host:port").
        String host = Tribe.getServerUrl().substring("socket://".length());
        urls = new String[]{"http://" + host + "/center/GameComm", "http://" + host + "/center/GameComm",
                "http://" + host + "/center/GameComm"};
        endpoint = urls;
        // Five empty strings. clientUser is the same array.
        serverInfo = new String[]{"", "", "", "", ""};
        clientUser = serverInfo;
        selectedServer = null;
        keyA = 0L;
        keyB = 0L;
        pingTime = 0L;
        serverTime = 0L;
        timeoutStart = 0L;
        lastTime = 0L;
        keyCode = 0;
        // keyCode equal to defaultKey (0) means no key is waiting, so a key code of 0 never
        // reaches the screen code.
        defaultKey = 0;
        textMode = false;
        // Typed text (the role's name on 194) comes through the text box (Dialog).
        useTextInput = true;
        confirming = false;
        silent = false;
        requirePhone = false;
        // Settings switches (channels, sound, ...), all on at first; mutedChannels is the same array.
        bits = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};
        mutedChannels = bits;
        screenMode = 0;
        scene = 0;
        sceneReady = false;
        tribeActive = false;
        pendingStart = false;
        registered = false;
        teleportReady = false;
        autoPathing = false;
        activeDialog = null;
        pendingMessages = new Vector();
        menuTarget = null;
        inputContext = null;
        screenState = null;
        // The logged-in character under its three names; answer 5 replaces it with the real one.
        session = new LocalPlayer(0, 2);
        player = session;
        localPlayer = session;
        target = null;
        followTarget = null;
        map = null;
        world = null;
        mapData = null;
        // The party under its four names is one list.
        sessionList = new Vector();
        partyList = sessionList;
        players = sessionList;
        activeTasks = sessionList;
        party = sessionList;
        buddyList = new Vector();
        chatLines = new Vector();
        friendEntries = new Vector();
        guildList = new Vector();
        itemRecords = new Vector();
        menuStack = new Vector();
        notifyBytes = new Vector();
        pendingNames = new Vector();
        questList = new Vector();
        rankLists = new Vector();
        records = new Vector();
        serverList = new Vector();
        // Lists the screens read under other names than the packets fill them: the roles of the
        // account (answer 1), the entries of screen 256 (answer 154) and the lines of answer 99.
        roles = itemRecords;
        cachedRoles = itemRecords;
        pendingItems = notifyBytes;
        rankList = chatLines;
        contextMode = 0;
        zoneId = 0;
        mapId = 0;
        // -1 means no shop is chosen; selectedItemId and the slots below use -1 the same way.
        selectedShop = -1;
        selectedBase = 0;
        selectedItemId = -1;
        inputIndex = 0;
        lastAction = 0;
        syncA = 0;
        syncB = 0;
        listOffset = 0;
        nextOffset = 0;
        prevOffset = 0;
        hpKeyCooldown = new int[2];
        mpKeyCooldown = new int[2];
        skillPoints = new int[2];
        hpPotionCooldown = new int[2];
        mpPotionCooldown = new int[2];
        hpKeySlot = new int[2];
        mpKeySlot = new int[2];
        // -1 marks an empty slot.
        slotIds = new int[]{-1, -1, -1, -1, -1};
        slotKinds = new int[]{-1, -1, -1, -1, -1};
        localId = 0;
        captchaText = "";
        userId = "";
        productId = "";
        channel = "";
        tag = "";
        pendingName = "";
        pendingValue = "";
        pendingCode = "";
        pendingRequest = null;
        pendingOffer = null;
        userService = null;
        sound = new SharedData();
    }

    public static void clears() {
        // clears leaves most references null and some values differ from cinitclone's
        // (selectedShop 0, useTextInput false), so cinitclone must run before the class is used
        // again.
        midlet = null;
        display = null;
        net = null;
        chat = null;
        connection = null;
        loginConnection = null;
        activeConnection = null;
        loginInfo = null;
        unknownPlayers = null;
        connecting = false;
        waiting = false;
        busy = false;
        serverState = 0;
        serverType = 0;
        urls = null;
        endpoint = null;
        serverInfo = null;
        clientUser = null;
        selectedServer = null;
        keyA = 0L;
        keyB = 0L;
        pingTime = 0L;
        serverTime = 0L;
        timeoutStart = 0L;
        lastTime = 0L;
        keyCode = 0;
        defaultKey = 0;
        textMode = false;
        useTextInput = false;
        confirming = false;
        silent = false;
        requirePhone = false;
        bits = null;
        mutedChannels = null;
        screenMode = 0;
        scene = 0;
        sceneReady = false;
        tribeActive = false;
        pendingStart = false;
        registered = false;
        teleportReady = false;
        autoPathing = false;
        activeDialog = null;
        pendingMessages = null;
        menuTarget = null;
        inputContext = null;
        screenState = null;
        session = null;
        player = null;
        localPlayer = null;
        target = null;
        followTarget = null;
        map = null;
        world = null;
        mapData = null;
        sessionList = null;
        partyList = null;
        players = null;
        activeTasks = null;
        party = null;
        buddyList = null;
        cachedRoles = null;
        chatLines = null;
        friendEntries = null;
        guildList = null;
        itemRecords = null;
        menuStack = null;
        notifyBytes = null;
        pendingItems = null;
        pendingNames = null;
        questList = null;
        rankList = null;
        rankLists = null;
        records = null;
        roles = null;
        serverList = null;
        contextMode = 0;
        zoneId = 0;
        mapId = 0;
        selectedShop = 0;
        selectedBase = 0;
        selectedItemId = 0;
        inputIndex = 0;
        lastAction = 0;
        syncA = 0;
        syncB = 0;
        listOffset = 0;
        nextOffset = 0;
        prevOffset = 0;
        hpKeyCooldown = null;
        mpKeyCooldown = null;
        skillPoints = null;
        hpPotionCooldown = null;
        mpPotionCooldown = null;
        hpKeySlot = null;
        mpKeySlot = null;
        slotIds = null;
        slotKinds = null;
        localId = 0;
        captchaText = null;
        userId = null;
        productId = null;
        channel = null;
        tag = null;
        pendingName = null;
        pendingValue = null;
        pendingCode = null;
        pendingRequest = null;
        pendingOffer = null;
        userService = null;
        sound = null;
    }
    //</editor-fold>
}
