package Elvetec.Fight;

import java.io.InputStream;

/**
 * <b>Generic sprite / image asset</b>.
 *
 * Loads pixel data from a binary file, using a palette of 16 colors
 * (4-bit indexed pixels) to reconstruct the image.
 *
 * Each byte in the source file encodes two pixels (high nibble = first pixel).
 */
public class Sprite
{
  /** Resource path to the binary sprite data file */
  public String  filePath;

  /** Single-frame pixel buffer (decoded palette colors) */
  public short[] pixels;

  /** Multi-frame pixel buffers (one short[] per frame, set by loadFrames()) */
  public short[][] frames;

  /** Number of frames to load for multi-frame sprites */
  public int     frameCount;

  /** Index into the global palette array (MainClass.palettes[]) */
  public int     paletteIndex;

  /** Sprite width in pixels */
  public int     width;

  /** Sprite height in pixels */
  public int     height;

  /**
   * Creates the pixel buffer and decodes one frame from the source file.
   */
  public void createBuffer()
  {
    // The buffer must exist before decodeFrame runs, and reload relies on it staying allocated.
    pixels = new short[width * height];
    decodeFrame();
  }

  /**
   * Pre-loads all frames into the frames[][] multi-frame buffer.
   * Each frame is read sequentially from the file.
   */
  public void loadFrames()
  {
    frames = new short[frameCount][];
    try
    {
      InputStream is = this.getClass().getResourceAsStream(filePath);
      // All frames come from one open stream, so frame n starts at byte n * (width * height / 2).
      for (int f = 0; f < frameCount; f++)
      {
        frames[f] = new short[width * height];
        // Each byte encodes two 4-bit palette indices (nibble packing)
        for (int i = 0; i < (width * height) / 2; i++)
        {
          // An odd width * height leaves the last pixel unset. At end of file read() returns -1,
          // both nibbles become 15, and those pixels take palette entry 15.
          int val = is.read();
          frames[f][i * 2]     = MainClass.palettes[paletteIndex][(val & 0xFF) >> 4];
          frames[f][i * 2 + 1] = MainClass.palettes[paletteIndex][val & 0x0F];
        }
      }
      is.close(); is = null;
    } catch (Exception e) {}
  }

  /**
   * Re-decodes the existing pixel buffer from the file without reallocating it.
   */
  public void reload()
  {
    decodeFrame();
  }

  /**
   * Decodes one frame of pixel data from the binary resource file into pixels[].
   * Each byte holds two 4-bit palette indices; palette lookup converts them to colors.
   */
  private void decodeFrame()
  {
    try
    {
      // The stream is reopened on every call, so this always decodes the first frame of the file.
      InputStream is = this.getClass().getResourceAsStream(filePath);
      for (int i = 0; i < (width * height) / 2; i++)
      {
        int val = is.read();
        pixels[i * 2]     = MainClass.palettes[paletteIndex][(val & 0xFF) >> 4];
        pixels[i * 2 + 1] = MainClass.palettes[paletteIndex][val & 0x0F];
      }
      is.close(); is = null;
    } catch (Exception e) {}
  }

}
