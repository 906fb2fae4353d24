/*
 * Stand-in for the phone's Nokia UI sound API, which no registry serves. The speaker is a device:
 * this keeps a clip's state (0 playing, 1 stopped, 3 released) and plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;

    private int state;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        state = 1;
    }

    public void release() {
        state = 3;
    }

    public void play(int loops) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}
