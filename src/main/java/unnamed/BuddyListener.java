package unnamed;

/**
 * What the connection thread offers the game: submit and enqueue requests, close, set up the
 * session cipher for a login and watch the connection each frame.
 */
public interface BuddyListener {

	/**
	 * Interface fields are implicitly static and final, but the array contents can still be
	 * changed.
	 */
	byte[] sessionKey = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 };

	void submit(Packet packet, int commandId);

	void enqueue(Packet packet, int commandId);

	void close();

	void onLogin(String name, String token);

	void onTick(int id, long time);

}
