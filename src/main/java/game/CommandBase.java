package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Base of the screen code (ActionHandler): the state its commands share beyond the client state
 * of GameData, mostly the values typed into the login and form screens.
 */
public class CommandBase extends GameData {

    // Login and registration form (screens 191, 192, 194).
    public static String usernameInput, passwordInput, phoneInput, roleNameInput;
    // Message form (screen 152).
    public static String recipientName, messageText;
    /** The contact picked in a message form. */
    public static BuddyEntry selectedContact;
    /** A request a handler queued; handleKey sends it once after the key when its code is set. */
    public static PacketHandler pendingPanel;
    /** The chat tab shown. */
    public static int activePanel;
    /** The party member the target cycle (command 213) reached last. */
    public static int index;
    /** Title screen pictures, loaded once. */
    public static Image[] titleImages;
    public static int loginStep, pendingMailId;

    // Second names the screen code gives to lists and tables of GameData; each holds the same
    // object (they are never replaced, only their contents).
    public static String[][] mapGrid = mapNames, teleportTargets = mapNames, skillSetEntries = slotLabels,
            comboNames = slotLabels, hotkeyLabels = keyHints;
    public static byte[][] teleportFlags = mapFlags;
    public static String[] functionLabels = menuTexts, fixedEntries = menuTexts, skillEntries = menuTexts,
            skillSetNames = skillNames, myOffer = menuLabels, exchangeSlots = menuLabels, theirOffer = optionLabels,
            offerPrices = tabLabels;
    public static int[] functionFlags = skillIcons, functionActions = skillIds;
    public static int[][] skillSets = slotValues, comboSkillIds = slotValues, hotkeyIcons = keyOverrides,
            hotkeyActions = keyModes;
    public static Vector pavilionEntries = eventList, rechargeOptions = activeTasks, inputFields = itemList,
            choiceFields = contactList, itemChanges = waitingList, slotQueue = waitingList, pricedItems = pendingTasks;

    static {
        // The fields start as empty strings rather than null, so the form code can read their
        // length at once.
        usernameInput = "";
        passwordInput = "";
        phoneInput = "";
        roleNameInput = "";
        recipientName = "";
        messageText = "";
    }
}
