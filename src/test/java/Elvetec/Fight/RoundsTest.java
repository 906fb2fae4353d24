/*
 * Checks how rounds and games end, in two ways. Some tests play a live fight in which forced
 * health values decide each knockout. Others use a canvas whose static timer is cancelled, set its
 * byte fields by reflection and call its private setState or resolveHits once. In the assertions,
 * canvas state 2 is the fight on, 4 is a round ended, 3 is game over, 1 starts the next round or
 * phase and 7 follows the last phase. Fighter state 9 is a knockout.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoundsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.menu();
    }

    @Test
    public void knockoutsDecideRoundsAndTheCpuWinningTwoEndsTheGame() throws Exception {
        FightCanvas canvas = Phone.fight();
        Fighter player = FightCanvas.playerOne;
        Fighter cpu = FightCanvas.playerTwo;
        Phone.waitFor("the CPU fighter knocked out", () -> {
            synchronized (canvas) {
                player.health = 280;
                // The CPU fighter's health is capped at 1, so its next hit taken is a knockout,
                // while the player stays at 280.
                cpu.health = (short) Math.min(cpu.health, 1);
            }
            // Once the CPU fighter is in its knockout state, attacking stops so the round can end.
            if (cpu.state != 9) {
                Phone.attack(canvas);
            }
            return Phone.field(canvas, "state") == 4;
        });
        assertEquals(1, player.roundsWon);
        assertEquals(0, cpu.roundsWon);
        // Winning the round must have added to the score.
        assertTrue(MainClass.instance.score > 1000);
        Phone.waitFor("round 2", () -> Phone.field(canvas, "state") == 2 && Phone.field(canvas, "roundNumber") == 2);

        for (int won = 1; won <= 2; won++) {
            Phone.waitFor("the next round", () -> Phone.field(canvas, "state") == 2);
            Phone.waitFor("the CPU's knockout " + won, () -> {
                synchronized (canvas) {
                    // Health is set to 1 only while the fight is on and the player is not already
                    // down, so any CPU blow ends the round.
                    if (Phone.field(canvas, "state") == 2 && player.state != 9) {
                        player.health = 1;
                    }
                }
                return Phone.field(canvas, "state") == 4;
            });
            assertEquals(won, cpu.roundsWon);
        }
        Phone.waitFor("game over", () -> Phone.field(canvas, "state") == 3);
        // After game over, the phase and round are back at 1 and the CPU's round tally is cleared.
        assertEquals(1, Phone.field(canvas, "phaseNumber"));
        assertEquals(1, Phone.field(canvas, "roundNumber"));
        assertEquals(0, cpu.roundsWon);

        // A key leaves game over, and the test expects Nuevo Record next.
        canvas.keyPressed(Canvas.KEY_NUM5);
        leaveNuevoRecord();
    }

    @Test
    public void aGameEndsOnNuevoRecordFromTheThirdRecordOnElseOnTheMenu() throws Exception {
        Phone.fight();
        // One point below the third record goes straight to the menu, while a score equal to it
        // still reaches Nuevo Record.
        MainClass.instance.score = MainClass.instance.thirdScore - 1;
        Phone.press("Nueva partida");
        Phone.waitFor("the menu", () -> Phone.current() instanceof MainMenu);

        Phone.fight();
        MainClass.instance.score = MainClass.instance.thirdScore;
        Phone.press("Nueva partida");
        leaveNuevoRecord();
    }

    private static void leaveNuevoRecord() throws Exception {
        Phone.waitFor("Nuevo Record", () -> "Nuevo Record".equals(Phone.current().getTitle()));
        Phone.press("Ok");
        Phone.waitFor("Records", () -> "Records".equals(Phone.current().getTitle()));
        Phone.press("Volver");
    }

    /** A canvas of the game's own whose timer is stopped, so that each step is the test's. */
    private static FightCanvas stopped() {
        FightCanvas canvas = new FightCanvas();
        // gameTimer is static, so this cancels the timer started by the constructor, and nothing
        // else then advances the canvas.
        FightCanvas.gameTimer.cancel();
        return canvas;
    }

    /** Ends a round of this phase as set, and returns the canvas's next "state phase round". */
    private static String endRound(FightCanvas canvas, int phase, int playerWon, int playerRounds, int cpuRounds) throws Exception {
        // Sets state 4, round 2, who won this round and each side's tally, and then setState(127)
        // picks the next state from them.
        Phone.set(canvas, "state", (byte) 4);
        Phone.set(canvas, "phaseNumber", (byte) phase);
        Phone.set(canvas, "roundNumber", (byte) 2);
        FightCanvas.playerOne.wonRound = (byte) playerWon;
        FightCanvas.playerOne.roundsWon = (byte) playerRounds;
        FightCanvas.playerTwo.roundsWon = (byte) cpuRounds;
        Phone.call(canvas, "setState", (byte) 127);
        return Phone.field(canvas, "state") + " " + Phone.field(canvas, "phaseNumber") + " " + Phone.field(canvas, "roundNumber");
    }

    @Test
    public void theEndOfARoundPicksTheNextRoundPhaseGameOverOrCongratulations() throws Exception {
        Phone.menu();
        FightCanvas canvas = stopped();

        // In phase 3 the player wins to make it 1 to 1, which leads to state 1, phase 3 and round
        // 3.
        assertEquals("1 3 3", endRound(canvas, 3, 1, 1, 1));

        // With a second round won, the player moves on to phase 4, round 1, and both tallies are
        // reset.
        assertEquals("1 4 1", endRound(canvas, 3, 1, 2, 1));
        assertEquals(0, FightCanvas.playerOne.roundsWon + FightCanvas.playerTwo.roundsWon);

        // Winning phase 8 leads to state 7 and phase 9.
        assertEquals("7 9 1", endRound(canvas, 8, 1, 2, 0));

        // A round won by the CPU fighter at 0 to 1 also leads to round 3.
        assertEquals("1 3 3", endRound(canvas, 3, 0, 0, 1));

        // The CPU fighter's second round gives game over, with phase and round back at 1.
        assertEquals("3 1 1", endRound(canvas, 5, 0, 1, 2));
        assertEquals(0, FightCanvas.playerOne.roundsWon + FightCanvas.playerTwo.roundsWon);

        MainClass.instance.score = 0;
        // From game over, a score of 0 is below every record, so setState goes to the menu.
        Phone.call(canvas, "setState", (byte) 127);
        assertTrue(Phone.current() instanceof MainMenu);
    }

    @Test
    public void aWonRoundScoresTheTimeBonusAndAPerfectRoundMore() throws Exception {
        Phone.menu();
        FightCanvas canvas = stopped();
        MainClass.instance.difficulty = 2;

        // Each row holds stateTicks, the player's health and the expected score at difficulty 2:
        // 400 ticks at 279 health scores 9600, while 1500 ticks at the full 280 scores 3000.
        for (int[] round : new int[][] {{400, 279, 9600}, {1500, 280, 3000}}) {
            MainClass.instance.score = 0;
            Phone.set(canvas, "stateTicks", round[0]);
            FightCanvas.playerOne.health = (short) round[1];
            // The CPU fighter is knocked out with its animation ended and the player is idle, so
            // resolveHits scores the won round.
            FightCanvas.playerTwo.state = 9;
            FightCanvas.playerTwo.frameEnded = true;
            FightCanvas.playerOne.state = 0;
            Phone.call(canvas, "resolveHits");
            assertEquals(round[2], MainClass.instance.score);
        }
        // The difficulty is restored because MainClass.instance is shared by this class's tests.
        MainClass.instance.difficulty = 0;
    }
}
