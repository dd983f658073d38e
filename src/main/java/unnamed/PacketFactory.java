package unnamed;

public final class PacketFactory
{
    /**
     * Maps a type code to a cipher: 0 NullEngine, 1 IdeaEngine, 2 and any other value
     * DefaultEngine, so the result is never null.
     */
    public static BlockCipher create(int type)
    {
        BlockCipher cipher = null;
        switch (type)
        {
        case 0:
            cipher = new NullEngine();
            break;

        case 1:
        	cipher = new IdeaEngine();
            break;

        case 2:
            cipher = new DefaultEngine();
            break;

        default:
            cipher = new DefaultEngine();
            break;
        }
        return cipher;
    }
}
