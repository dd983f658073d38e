package game;

/**
 * Name PacketHandler uses for the packet interface, Actionable.
 */
public interface PacketCodec extends Actionable {
}
