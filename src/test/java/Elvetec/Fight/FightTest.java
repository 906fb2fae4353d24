/*
 * Plays a live fight through Phone's helpers on one MIDlet started once for the class. The first
 * test checks that the attack keys lower the CPU fighter's health while it acts on its own. The
 * second checks that Pausa freezes the fight's ticks and both fighters' positions until Seguir,
 * and that Nueva partida leaves the canvas still. Each test ends by pressing Nueva partida, so the
 * next test again starts from the menu.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class FightTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void theAttackKeysHurtTheCpuFighterInReachAndItFightsBack() throws Exception {
        FightCanvas canvas = Phone.fight();
        Fighter player = FightCanvas.playerOne;
        Fighter cpu = FightCanvas.playerTwo;
        boolean[] cpuActed = {false};
        Phone.waitFor("a hit on the CPU fighter", () -> {
            synchronized (canvas) {
                // The player's health is put back at 280 on every poll, so the CPU fighter's blows
                // can never knock the player out and end the round before a hit of the player's
                // lands.
                player.health = 280;
                // Once any poll sees a non-idle state, the flag stays true, because of the
                // or-assignment.
                cpuActed[0] |= cpu.state != 0;
            }
            Phone.attack(canvas);
            // The CPU fighter starts the round at 280, so a drop below 280 means a hit landed.
            return cpu.health < 280;
        });
        assertTrue(cpuActed[0]);
        Phone.press("Nueva partida");
    }

    @Test
    public void pausaFreezesTheFightAndNuevaPartidaEndsTheGame() throws Exception {
        FightCanvas canvas = Phone.fight();
        Phone.press("Pausa");
        Phone.waitFor("Seguir", () -> Phone.has(canvas, "Seguir") && !Phone.has(canvas, "Pausa"));
        // The tick count and both x positions are snapshotted while paused, for comparison after a
        // key.
        int ticks = Phone.field(canvas, "stateTicks");
        int cpuX = FightCanvas.playerTwo.worldX;
        int playerX = FightCanvas.playerOne.worldX;
        // This walk key would move the player, as Phone.attack uses it to close in, so an
        // unchanged x shows that input is ignored while paused.
        canvas.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM9);
        Thread.sleep(200);
        assertEquals(ticks, Phone.field(canvas, "stateTicks"));
        assertEquals(cpuX, FightCanvas.playerTwo.worldX);
        assertEquals(playerX, FightCanvas.playerOne.worldX);

        Phone.press("Seguir");
        // After Seguir the Pausa command must come back and the ticks must pass the paused count.
        Phone.waitFor("the fight again", () -> Phone.has(canvas, "Pausa") && Phone.field(canvas, "stateTicks") > ticks);

        Phone.press("Nueva partida");
        Phone.waitFor("the menu", () -> Phone.current() instanceof MainMenu);
        // With the menu showing, the tick count must stay fixed over 100 ms, showing the canvas no
        // longer advances.
        int ended = Phone.field(canvas, "stateTicks");
        Thread.sleep(100);
        assertEquals(ended, Phone.field(canvas, "stateTicks"));
    }
}
