package unnamed;

/**
 * Second name of Packet, under which Quest and MenuItem implement it.
 */
public interface Actionable extends Packet {
}
