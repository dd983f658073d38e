package unnamed;

/**
 * The name PacketCodec uses for BattleMode: the same class, whose statics and methods it reaches
 * through this name.
 */
public final class Room extends BattleMode {
}
