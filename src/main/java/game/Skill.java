package game;

/**
 * A skill of the tree (see Callback), under the name the tree screen gives it; every skill read is
 * made as a Skill so it can be handled under either name.
 */
public final class Skill extends Callback {
}
