/*
 * Checks the menu's forms against the text they show and the HighScore record they save, read back
 * with Phone.stored() as names, scores, difficulty and two flags. The MIDlet starts once for the
 * class. Before each test, defaults() puts MainClass's shared fields back to the values an empty
 * store gets, so each test's expected record does not depend on the tests before it. newRecord
 * plays a game, forces its score, and goes through Nuevo Record to Records and back.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormsTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void defaults() {
        MainClass game = MainClass.instance;
        // "******" names and scores of 4000, 2000 and 1000 are the values StartTest finds written
        // to an empty store.
        game.playerName1 = game.playerName2 = game.playerName3 = "******";
        game.bestScore = 4000;
        game.secondScore = 2000;
        game.thirdScore = 1000;
        game.difficulty = 0;
        game.sfxEnabled = true;
    }

    /**
     * Joins the text of every item in order, casting each item to StringItem; an empty form gives
     * "".
     */
    private static String text(Form form) {
        String text = "";
        for (int i = 0; i < form.size(); i++) {
            text += ((StringItem) form.get(i)).getText();
        }
        return text;
    }

    /** Ends a game with this score and enters the name on Nuevo Record; returns the Records shown. */
    private static String newRecord(int score, String name) throws Exception {
        Phone.fight();
        // The score is forced after the fight is on, so Nueva partida ends the game with exactly
        // this score.
        MainClass.instance.score = score;
        Phone.press("Nueva partida");
        Phone.waitFor("Nuevo Record", () -> "Nuevo Record".equals(Phone.current().getTitle()));
        ((TextField) ((Form) Phone.current()).get(0)).setString(name);
        Phone.press("Ok");
        Phone.waitFor("Records", () -> "Records".equals(Phone.current().getTitle()));
        String shown = text((Form) Phone.current());
        Phone.press("Volver");
        return shown;
    }

    @Test
    public void aNewRecordIsPaddedToSixRankedSavedAndShown() throws Exception {
        String shown = newRecord(5000, "Ana");
        // Names are stored padded to six characters, so "Ana" is saved as "Ana   ". 5000 beats
        // 4000, so it takes first place: 4000 and 2000 move down and 1000 drops out.
        assertEquals("Ana   |******|******|5000|4000|2000|0|true|true", Phone.stored());
        assertTrue(shown, shown.contains("1º.  Ana    ----- 5000") && shown.contains("3º.  ****** ----- 2000"));
    }

    @Test
    public void aTieRanksBelowTheRecordItMeets() throws Exception {
        newRecord(4000, "Tie1");
        // A score of 4000 equal to the best goes below it, into second place, pushing 2000 to
        // third.
        assertEquals("******|Tie1  |******|4000|4000|2000|0|true|true", Phone.stored());
        // The fields are reset in memory, so the second game again ranks against 4000, 2000 and
        // 1000.
        defaults();
        newRecord(2000, "Tie2");
        // 2000 ties second place and so takes third, and 1000 drops out.
        assertEquals("******|******|Tie2  |4000|2000|2000|0|true|true", Phone.stored());
    }

    @Test
    public void instruccionesShowsTheGameAndItsKeys() throws Exception {
        String shown = text((Form) Phone.open(1));
        assertTrue(shown, shown.startsWith("Lucha al mejor de 3 rounds.") && shown.contains("ATAQUE: (1 ó 3)") && shown.endsWith("DEFENSA: (4 ó 6)"));
        Phone.press("Volver");
    }

    @Test
    public void dificultadKeepsTheChoice() throws Exception {
        Form form = (Form) Phone.open(2);
        ChoiceGroup levels = (ChoiceGroup) form.get(0);
        // The choice opens on the difficulty currently held.
        assertEquals(MainClass.instance.difficulty, levels.getSelectedIndex());
        levels.setSelectedIndex(2, true);
        Phone.press("Ok");
        assertEquals(2, MainClass.instance.difficulty);
        // Ok puts the chosen index in MainClass.difficulty and in the record's seventh field,
        // which comes before the two flags.
        assertTrue(Phone.stored(), Phone.stored().endsWith("|2|true|true"));
        assertEquals(2, ((ChoiceGroup) ((Form) Phone.open(2)).get(0)).getSelectedIndex());
        Phone.press("Ok");
    }

    @Test
    public void recordsShowsTheTopThreeAndBorrarRestoresTheDefaults() throws Exception {
        // "Zoe   " is given already padded to six, as stored names are.
        MainClass.instance.playerName1 = "Zoe   ";
        MainClass.instance.bestScore = 9000;
        String shown = text((Form) Phone.open(3));
        assertTrue(shown, shown.contains("1º.  Zoe    ----- 9000\n"));
        Phone.press("Borrar");
        // The test polls because the restored list is checked on whatever screen is current after
        // Borrar.
        Phone.waitFor("the Records again", () -> text((Form) Phone.current()).contains("1º.  ****** ----- 4000"));
        assertTrue(text((Form) Phone.current()).contains("3º.  ****** ----- 1000"));
        assertTrue(Phone.stored(), Phone.stored().startsWith("******|******|******|4000|2000|1000|"));
        Phone.press("Volver");
    }

    @Test
    public void opcionesKeepsTheSound() throws Exception {
        ChoiceGroup sound = (ChoiceGroup) ((Form) Phone.open(4)).get(0);
        assertTrue(sound.isSelected(0));
        sound.setSelectedIndex(0, false);
        Phone.press("Ok");
        assertEquals(false, MainClass.instance.sfxEnabled);
        // The form's first choice is the sound flag, the last field of the record.
        assertTrue(Phone.stored(), Phone.stored().endsWith("|false"));
        assertEquals(false, ((ChoiceGroup) ((Form) Phone.open(4)).get(0)).isSelected(0));
        Phone.press("Ok");
    }
}
