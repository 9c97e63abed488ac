/*
 * Pulls the save key out of a grid reply header for the next page request.
 */
package axis.custom.header;

import java.util.Arrays;

/**
 * The 103-byte grid header of a block/major reply: row count (4), key (1), reserve (18), save (80,
 * the key of the next page).
 */
public class gridHOut {
    public static final int LENGTH = 103;
    private final byte[] save = new byte[80];

    public gridHOut(byte[] header) {
        Arrays.fill(save, (byte) ' ');
        // Save is bytes 23 to 102; a shorter header leaves it all spaces.
        if (header.length >= LENGTH) System.arraycopy(header, LENGTH - save.length, save, 0, save.length);
    }

    public byte[] getSave() { return save; }
}
