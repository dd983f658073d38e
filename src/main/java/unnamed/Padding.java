/*
 * Fills the tail of an array with bytes equal to the pad length and checks that form. checkPadding
 * returns that length, or codes 9 and 11 for bad padding.
 */
package unnamed;

public final class Padding
{
    public final int addPadding(byte data[], int i)
    {
        // With length 8 and i 5, the value 3 is written three times and returned.
        byte b = (byte)(data.length - i);
        for(int j = i; j < data.length; j++)
            data[j] = b;

        return b;
    }

    public final int checkPadding(byte data[])
    {
        int b = data[data.length - 1] & 0xff;

        if(b > data.length || b == 0)
            return 9;
        for(int i = 1; i <= b; i++)
        {
            byte value = data[data.length - i];
            if(value != b)
                return 11;
        }

        return b;
    }
}
