/*
 * Checks a first start on an empty in-memory store: the MIDlet writes one HighScore record of
 * defaults, and the intro leads to the menu. It then reloads the game's classes through
 * ShortReads, which caps every stream read at 64 bytes and counts the bytes taken from each
 * sound.bin stream. After startApp, the test checks that both streams were consumed to the full
 * 20242 bytes.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void anEmptyStoreGetsTheDefaultsAndTheIntroLeadsToTheMenu() throws Exception {
        MainClass game = Phone.start();

        assertEquals("******|******|******|4000|2000|1000|0|true|true", Phone.stored());
        RecordStore store = RecordStore.openRecordStore("HighScore", false);
        assertEquals(1, store.getNumRecords());
        // 42 bytes is three six-character names at 2 length bytes plus 6 each (24), four ints (16)
        // and two booleans (2).
        assertEquals(42, store.getRecordSize(1));
        store.closeRecordStore();
        assertTrue(game.sfxEnabled);
        assertEquals(0, game.difficulty);

        Phone.waitFor("the front screen", () -> Phone.current() instanceof FightCanvas);
        // The front screen is a FightCanvas, and state 0 there is the presentation.
        Phone.waitFor("the presentation", () -> Phone.field(Phone.current(), "state") == 0);
        assertEquals("Laserblade Combat", Phone.menu().getTitle());

        // A phone's resource stream may hand out fewer bytes than a read asks for. The game's
        // classes are loaded anew with such streams, in a thread of their own, and started: both
        // readers of sound.bin, the MIDlet and the first round, must still take every clip whole.
        ShortReads loader = new ShortReads();
        Thread again = new Thread(() -> {
            try {
                Class<?> main = loader.loadClass(MainClass.class.getName());
                main.getMethod("startApp").invoke(main.getConstructor().newInstance());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        again.start();
        again.join();
        // Two streams were opened, and each was taken whole, counting both reads and skips.
        assertEquals("[20242, 20242]", loader.soundBytes.toString());
    }

    /** Defines the game's classes itself; its streams give at most 64 bytes a read. */
    private static class ShortReads extends ClassLoader {
        final List<Integer> soundBytes = new ArrayList<>();

        ShortReads() {
            // The test's own loader is the parent, so every class outside the game is shared with
            // it.
            super(StartTest.class.getClassLoader());
        }

        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Holding the per-name lock keeps two threads from defining one class twice, which
            // defineClass would reject.
            synchronized (getClassLoadingLock(name)) {
                // Only game classes are defined here, which makes this loader theirs and routes
                // their resource streams through getResourceAsStream below.
                if (!name.startsWith("Elvetec.Fight.")) {
                    return super.loadClass(name, resolve);
                }
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        ByteArrayOutputStream code = new ByteArrayOutputStream();
                        for (int b = in.read(); b >= 0; b = in.read()) {
                            code.write(b);
                        }
                        loaded = defineClass(name, code.toByteArray(), 0, code.size());
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return loaded;
            }
        }

        public InputStream getResourceAsStream(String name) {
            boolean sound = name.endsWith("sound/sound.bin");
            // The slot index is taken before adding, so each sound.bin stream counts into its own
            // entry, in the order the streams were opened.
            int index = soundBytes.size();
            if (sound) {
                soundBytes.add(0);
            }
            return new FilterInputStream(getParent().getResourceAsStream(name)) {
                private void took(long count) {
                    // A count of -1 at the end of the stream, or 0, adds nothing.
                    if (sound && count > 0) {
                        soundBytes.set(index, soundBytes.get(index) + (int) count);
                    }
                }

                public int read(byte[] b, int off, int len) throws IOException {
                    // No read hands out more than 64 bytes, however many are asked for.
                    int count = super.read(b, off, Math.min(len, 64));
                    took(count);
                    return count;
                }

                public long skip(long n) throws IOException {
                    // Skipped bytes count as taken, since a reader may skip past a clip rather
                    // than read it.
                    long count = super.skip(n);
                    took(count);
                    return count;
                }
            };
        }
    }
}
