/*
 * Stand-in for the phone's Nokia UI API, which no registry serves: draws 16-bit ARGB 4444 pixels
 * for real through MIDP 2.0 Graphics.drawRGB, clipped to the Graphics clip first.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

    private static final int FLIP_HORIZONTAL = 0x2000;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Format 4444 holds 4 bits for each of alpha, red, green and blue. With transparency false
     * every pixel is drawn opaque. Manipulation FLIP_HORIZONTAL mirrors the image.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        int left = Math.max(x, g.getClipX());
        int top = Math.max(y, g.getClipY());
        int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
        if (left >= right || top >= bottom) {
            return;
        }
        int w = right - left;
        int h = bottom - top;
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int column = left - x + col;
                if ((manipulation & FLIP_HORIZONTAL) != 0) {
                    column = width - 1 - column;
                }
                int p = pixels[offset + (top - y + row) * scanlength + column];
                int alpha = transparency ? (p >> 12) & 0xf : 0xf;
                argb[row * w + col] = (alpha << 24 | (p & 0xf00) << 8 | (p & 0xf0) << 4 | (p & 0xf)) * 0x11;
            }
        }
        g.drawRGB(argb, 0, w, left, top, w, h, true);
    }
}
