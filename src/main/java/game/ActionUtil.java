package game;

/**
 * Second name of ActionCodes (registered as 7), under which the key code, GameData, ItemText and
 * Mission reach the shared panels, screen measures and helpers.
 */
public class ActionUtil extends ActionCodes {
}
