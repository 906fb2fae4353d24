package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void anEmptyStoreGetsTheDefaultsAndTheIntroLeadsToTheMenu() throws Exception {
        MainClass game = Phone.start();

        assertEquals("******|******|******|4000|2000|1000|0|true|true", Phone.stored());
        RecordStore store = RecordStore.openRecordStore("HighScore", false);
        assertEquals(1, store.getNumRecords());
        assertEquals(42, store.getRecordSize(1));
        store.closeRecordStore();
        assertTrue(game.sfxEnabled);
        assertEquals(0, game.difficulty);

        Phone.waitFor("the front screen", () -> Phone.current() instanceof FightCanvas);
        Phone.waitFor("the presentation", () -> Phone.field(Phone.current(), "state") == 0);
        assertEquals("Laserblade Combat", Phone.menu().getTitle());
    }
}
