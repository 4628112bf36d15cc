/*
 * Computes the standard CRC-32 with reflected polynomial 0xEDB88320. A 256-entry lookup table is
 * built on the first call and reused afterwards.
 */
package unnamed;

final class Crc32 {
    private static int[] crcTable;

    static int computeCrc32(byte[] data, int start, int length) {
        // The register starts at all ones, and the result is inverted on return.
        int crc = -1;
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    if ((c & 1) == 1) {
                        c = 0xedb88320 ^ c >>> 1;
                    } else {
                        c >>>= 1;
                    }
                }
                crcTable[n] = c;
            }
        }
        // start is not used: the checksum always covers data[0] .. data[length - 1]
        for (int i = 0; i < length; i++) {
            // Each byte is folded into the low 8 bits of the register to pick its table entry.
            crc = crcTable[(crc ^ data[i]) & 255] ^ crc >>> 8;
        }
        return crc ^ -1;
    }
}
