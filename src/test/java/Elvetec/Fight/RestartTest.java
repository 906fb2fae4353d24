/*
 * Saves a difficulty, a cleared sound flag and a second-place record through the screens, then
 * builds a second MainClass and calls startApp on it. The test checks that every saved value is
 * read back from the in-memory store that Phone.start selects for this JVM.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class RestartTest {

    @Test
    public void whatWasSavedIsReadBackWhenTheMidletStartsAgain() throws Exception {
        Phone.start();
        ((ChoiceGroup) ((Form) Phone.open(2)).get(0)).setSelectedIndex(1, true);
        Phone.press("Ok");
        ((ChoiceGroup) ((Form) Phone.open(4)).get(0)).setSelectedIndex(0, false);
        Phone.press("Ok");
        Phone.fight();
        // 3000 lies between 4000 and 2000, so "Pepe" takes second place and 2000 becomes third.
        MainClass.instance.score = 3000;
        Phone.press("Nueva partida");
        Phone.waitFor("Nuevo Record", () -> "Nuevo Record".equals(Phone.current().getTitle()));
        ((TextField) ((Form) Phone.current()).get(0)).setString("Pepe");
        Phone.press("Ok");
        Phone.waitFor("Records", () -> "Records".equals(Phone.current().getTitle()));

        // The new instance shares this JVM's memory store, so it can only know these values by
        // reading the record the first instance saved.
        MainClass again = new MainClass();
        again.startApp();
        assertEquals("******|Pepe  |******", again.playerName1 + "|" + again.playerName2 + "|" + again.playerName3);
        assertEquals("4000 3000 2000", again.bestScore + " " + again.secondScore + " " + again.thirdScore);
        assertEquals(1, again.difficulty);
        assertFalse(again.sfxEnabled);
    }
}
