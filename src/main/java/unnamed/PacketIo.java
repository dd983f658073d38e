package unnamed;

/**
 * Second name of Packet, under which PacketCodec implements it.
 */
public interface PacketIo extends Packet {
}
