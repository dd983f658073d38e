package game;

/**
 * Second name of the skill table Data, under which the skill menu reads it.
 */
public final class SkillTable extends Data {
}
