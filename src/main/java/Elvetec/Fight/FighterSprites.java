/*
 * Loads fighter frames from two resources: pathFirst holds firstCount blocks of 2100 bytes, and
 * pathSecond holds secondCount blocks of 2080 bytes. load reads each resource twice. The first
 * pass keeps the raw bytes in rawData. The second pass expands each byte's two 4-bit values
 * through MainClass.palettes[paletteIndex] into decodedData. decodeRawBlock can later expand a
 * single raw block through FightCanvas.paletteTable into the shared pixelBuffer. The paths, counts
 * and paletteIndex must be set before load.
 */
package Elvetec.Fight;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class FighterSprites {
    public String pathFirst;
    public String pathSecond;
    /**
     * Blocks 0..firstCount-1 come from pathFirst, and the following secondCount blocks come from
     * pathSecond; decodedData uses the same indexing.
     */
    public byte[][] rawData;
    public short[][] decodedData;
    public int paletteIndex;
    public byte firstCount;
    public byte secondCount;
    // Frame sizes: first blocks hold 56 * 75 pixels, second blocks 80 * 52.
    public static final byte firstFrameWidth = 56;
    public static final byte firstFrameHeight = 75;
    public static final byte secondFrameWidth = 80;
    public static final byte secondFrameHeight = 52;
    /**
     * Sized 4200, the larger frame, so it holds a decoded block from either group.
     */
    public short[] pixelBuffer;
    public AnimationFrame[] frames;

    public void clearState() {
    }

    /**
     * Mode 0 means a first-group block: 2100 bytes into 4200 entries. Any other mode means 2080
     * bytes into 4160 entries. Each whole byte selects two adjacent paletteTable entries.
     * pixelBuffer comes from readRawBlocks and is overwritten on every call.
     */
    public void decodeRawBlock(byte mode, int blockIndex) {
        int count = 4160;
        if (mode == 0) {
            count = 4200;
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(rawData[blockIndex]);
        // Stepping by 2 reads count / 2 bytes, which is exactly one raw block of 2100 or 2080.
        for (int j = 0; j < count; j += 2) {
            // For example, byte 5 selects paletteTable entries 10 and 11.
            int paletteOffset = stream.read() << 1;
            pixelBuffer[j] = FightCanvas.paletteTable[paletteOffset];
            pixelBuffer[j + 1] = FightCanvas.paletteTable[paletteOffset + 1];
        }
    }

    public void load() {
        readRawBlocks();
        decodeBlocks();
    }

    private void readRawBlocks() {
        pixelBuffer = new short[4200];
        rawData = new byte[firstCount + secondCount][];
        try {
            DataInputStream firstStream = new DataInputStream(getClass().getResourceAsStream(pathFirst));
            for (int i = 0; i < firstCount; i++) {
                // Two 4-bit pixels per byte, so 2100 bytes cover 56 * 75 = 4200 pixels.
                rawData[i] = new byte[2100];
                firstStream.readFully(rawData[i]);
            }
            firstStream.close();
            DataInputStream secondStream = new DataInputStream(getClass().getResourceAsStream(pathSecond));
            for (int i = 0; i < secondCount; i++) {
                rawData[firstCount + i] = new byte[2080];
                secondStream.readFully(rawData[firstCount + i]);
            }
            secondStream.close();
        } catch (Exception ex) {
        }
    }

    // Each byte holds two 4-bit palette indices.
    private void decodeBlocks() {
        decodedData = new short[firstCount + secondCount][];
        try {
            // The resource is reopened, and decoding reads the file bytes again instead of using
            // rawData.
            InputStream firstStream = getClass().getResourceAsStream(pathFirst);
            for (int i = 0; i < firstCount; i++) {
                decodedData[i] = new short[4200];
                for (int pair = 0; pair < 2100; pair++) {
                    // At end of stream read returns -1, which masks to index 15 for both pixels.
                    int value = firstStream.read();
                    // The high nibble comes first; byte 0x3A gives palette indices 3 and 10.
                    decodedData[i][pair * 2] = MainClass.palettes[paletteIndex][(value & 0xff) >> 4];
                    decodedData[i][pair * 2 + 1] = MainClass.palettes[paletteIndex][value & 0xf];
                }
            }
            firstStream.close();
            InputStream secondStream = getClass().getResourceAsStream(pathSecond);
            for (int i = 0; i < secondCount; i++) {
                decodedData[firstCount + i] = new short[4160];
                for (int pair = 0; pair < 2080; pair++) {
                    int value = secondStream.read();
                    decodedData[firstCount + i][pair * 2] = MainClass.palettes[paletteIndex][(value & 0xff) >> 4];
                    decodedData[firstCount + i][pair * 2 + 1] = MainClass.palettes[paletteIndex][value & 0xf];
                }
            }
            secondStream.close();
        } catch (Exception ex) {
        }
    }
}
