package unnamed;

/**
 * Callback interface for buddy list events.
 */
public interface BuddyListener {

	/**
	 * Interface fields are implicitly static and final, but the array contents can still be
	 * changed.
	 */
	byte[] defaultFlags = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 };

	void onBuddyAdded(Packet buddy, int flags);

	void onBuddyRemoved(Packet buddy, int err);

	void onUpdate();

	void onMessage(String title, String content);

	void onTick(int id, long time);

}
