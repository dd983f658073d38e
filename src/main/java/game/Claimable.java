package game;

/**
 * Something the player can ask the server for from a menu: learning the next level of a skill
 * (SkillNode).
 */
public interface Claimable {
    void claim();
}
