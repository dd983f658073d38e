package game;

/**
 * Second name of BattleFlags, under which the quick commands (riding, picking a target) use it.
 */
public final class Binder extends BattleFlags {
}
