package game;

/**
 * Second name of the skill table Data, under which the skill commands read it.
 */
public final class SkillData extends Data {
}
