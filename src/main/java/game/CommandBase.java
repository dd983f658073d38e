package game;

/**
 * Base of the screen code (ActionHandler): the command state it shares, over the static client
 * state of GameData.
 */
public class CommandBase extends GameData {
}
