package unnamed;

/**
 * Cipher type 1, the name PacketFactory uses for IdeaEngine.
 */
public final class FastEngine extends IdeaEngine {
}
