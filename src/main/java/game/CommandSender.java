package game;

/**
 * Name the packet and mission code uses for the screen commands of ActionHandler; each method
 * hands on to the ActionHandler method it stands for.
 */
public final class CommandSender {
    /**
     * Both names run the screen command at once through ActionHandler.handleCommand; sendCommand
     * sends nothing to the server.
     */
    public static void handleCommand(final int command, final Object data) {
        ActionHandler.handleCommand(command, data);
    }

    public static void sendCommand(final int command, final Object data) {
        ActionHandler.handleCommand(command, data);
    }

    /** Builds the given scene again (it does so only while that scene is the active one). */
    public static void execute(final int scene) {
        ActionHandler.buildMenu(scene);
    }

    /** Shows the rows of the given list screen again (only while it is the active one). */
    public static void showList(final int scene) {
        ActionHandler.showList(scene);
    }

    public static void resetScene() {
        ActionHandler.resetScene();
    }

    /**
     * The same as resetScene; both names stay so either kind of caller finds one.
     */
    public static void clearScene() {
        ActionHandler.resetScene();
    }

    /**
     * Only the skill slots are drawn again, not the whole scene.
     */
    public static void refresh() {
        ActionHandler.refreshSkillSlots();
    }

    public static void clearStrings() {
        ActionHandler.clearStrings();
    }

    public static void clearPendingStrings() {
        ActionHandler.clearPendingStrings();
    }

    /**
     * Returns the screen ActionHandler.pushTask makes for code over parent; Game.run makes such a
     * screen the active one itself.
     */
    public static GameScreen showSubMenu(final GameScreen parent, final Object data, final int code) {
        return ActionHandler.pushTask(parent, data, code);
    }
}
