/*
 * Walks the main menu once in its own MIDlet: entry 0 opens the fight canvas with Pausa, entries 1
 * to 4 open InfoForm screens with their titles, and Salir clears MainClass.instance.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class MenuTest {

    @Test
    public void eachEntryOpensItsScreenAndSalirEndsTheMidlet() throws Exception {
        Phone.start();

        Displayable game = Phone.open(0);
        assertTrue(game instanceof FightCanvas);
        assertTrue(Phone.has(game, "Pausa"));
        Phone.press("Nueva partida");

        String[] titles = {"Instrucciones", "Dificultad", "Records", "Opciones"};
        for (int entry = 1; entry <= 4; entry++) {
            Displayable form = Phone.open(entry);
            assertTrue(form instanceof InfoForm);
            assertEquals(titles[entry - 1], form.getTitle());
            // Instrucciones and Records are left by Volver, while Dificultad and Opciones are left
            // by Ok.
            Phone.press(entry == 1 || entry == 3 ? "Volver" : "Ok");
        }

        // Waits for the menu again before Salir is pressed.
        Phone.menu();
        Phone.press("Salir");
        assertNull(MainClass.instance);
    }
}
