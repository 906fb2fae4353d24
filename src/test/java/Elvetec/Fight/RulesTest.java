/*
 * Tests Fighter and FightAI directly, without the timer. pair() builds two fighters bound to the
 * game data, facing each other as a round starts them. be() forces state, previous state, action
 * and frame, and strike() fires one attack at frame 4. The MIDlet is started and brought to the
 * menu once, so that FightCanvas.gameData and MainClass.instance, whose difficulty
 * FightAI.configure depends on, exist for every test.
 */
package Elvetec.Fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the fight rests on, on fighters of the game's own data, with no timer running. */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.menu();
    }

    /** The player at x 0 and the CPU fighter at cpuX, both idle, as a round starts them. */
    private static Fighter[] pair(int cpuX) {
        Fighter player = new Fighter((byte) 0);
        Fighter cpu = new Fighter((byte) 1);
        player.bindData();
        cpu.bindData();
        player.lastWorldX = cpu.lastWorldX = -2000;
        player.init((byte) 0, 0, 61, cpu);
        // Each fighter gets the other as its opponent.
        cpu.init((byte) 1, cpuX, 61, player);
        return new Fighter[] {player, cpu};
    }

    private static Fighter be(Fighter fighter, int state, int prevState, int action, int frame) {
        fighter.state = (byte) state;
        fighter.prevState = (byte) prevState;
        fighter.action = action;
        fighter.frame = (byte) frame;
        return fighter;
    }

    /** The attacker at frame 4 of a strike with this action, not yet resolved. */
    private static byte strike(Fighter attacker, int action, int comboFlag) {
        // State 5 is a strike, and guardState 0 marks it as unresolved;
        // anAttackMissesOutOfReachAndResolvesOnce shows it becoming 1 once resolved.
        be(attacker, 5, 0, action, 4).guardState = 0;
        attacker.comboFlag = (byte) comboFlag;
        // attackOpponent's result, as asserted below, is 3 for a miss, 2 for a hit, 1 for a
        // blocked hit and 0 once the attack is already resolved.
        return attacker.attackOpponent();
    }

    @Test
    public void canTransitionFollowsTheStateRules() {
        Fighter f = pair(30)[0];
        // For example, a knockout (9) may follow state 3 at frame 2, and a hit (8) may start from
        // idle but not from state 3, 4 or 8 itself.
        assertTrue(be(f, 3, 0, 3, 2).canTransition((byte) 9));
        assertFalse(be(f, 8, 0, 18, 0).canTransition((byte) 8));
        assertFalse(be(f, 3, 0, 3, 0).canTransition((byte) 8));
        assertFalse(be(f, 4, 0, 14, 0).canTransition((byte) 8));
        assertTrue(be(f, 0, 0, 0, 0).canTransition((byte) 8));
        assertFalse(be(f, 3, 0, 3, 0).canTransition((byte) 6));
        assertFalse(be(f, 5, 0, 19, 0).canTransition((byte) 6));
        assertTrue(be(f, 5, 0, 5, 0).canTransition((byte) 6));
        assertFalse(be(f, 8, 0, 18, 0).canTransition((byte) 0));
        // Leaving a hit for idle depends on prevState: 1 allows it and 0 does not.
        assertTrue(be(f, 8, 1, 18, 0).canTransition((byte) 0));
        assertTrue(be(f, 8, 0, 18, 0).canTransition((byte) 1));
        assertFalse(be(f, 5, 0, 5, 0).canTransition((byte) 1));
        assertTrue(be(f, 1, 0, 1, 3).canTransition((byte) 5));
        assertFalse(be(f, 0, 0, 3, 0).canTransition((byte) 5));
    }

    @Test
    public void tryMoveKeepsTheGapAndTheWalls() {
        Fighter[] f = pair(0);
        Fighter player = f[0];
        player.setPosition(2000, 610);
        f[1].setPosition(3000, 610);
        player.lastWorldX = 0;
        // The move is refused and x stays at 2000, yet its 30 still reaches worldY: 610 becomes
        // 640.
        assertFalse(player.tryMove(-200, 30));
        assertEquals(2000, player.worldX);
        assertEquals(640, player.worldY);
        assertTrue(player.tryMove(50, 0));
        // attackX follows from worldX as worldX plus stanceOffset times 10 plus 200.
        assertEquals(2050 + player.stanceOffset * 10 + 200, player.attackX);
        player.lastWorldX = 1950;
        // With lastWorldX at 1950, a step back to 2000 is refused, and with -3000 a step on to
        // 2100 is refused too.
        assertFalse(player.tryMove(-50, 0));
        player.lastWorldX = -3000;
        assertFalse(player.tryMove(50, 0));
        assertEquals(2050, player.worldX);
    }

    @Test
    public void anAttackMissesOutOfReachAndResolvesOnce() {
        Fighter[] f = pair(100);
        // A CPU fighter at x 100 is out of reach: the attack misses, is marked resolved, and a
        // second call returns 0 with health still at 280.
        assertEquals(3, strike(f[0], 5, 0));
        assertEquals(1, f[0].guardState);
        assertEquals(0, f[0].attackOpponent());
        assertEquals(280, f[1].health);
    }

    @Test
    public void aHitTakesTheListedPercentOfTheBaseDamageDoubledForActions3And17UnlessACombo() {
        Fighter[] f = pair(30);
        assertEquals(2, strike(f[0], 5, 0));
        // Action 5 takes 5 health (280 to 275) and puts the target in hit state 8.
        assertEquals(275, f[1].health);
        assertEquals(8, f[1].state);
        assertEquals(0, f[0].attackOpponent());

        f = pair(30);
        strike(f[0], 3, 0);
        // Action 3 takes 20 and action 17 takes 28, while action 3 as a combo takes 10, half its
        // plain damage.
        assertEquals(260, f[1].health);
        f = pair(30);
        strike(f[0], 17, 0);
        assertEquals(252, f[1].health);
        f = pair(30);
        strike(f[0], 3, 1);
        assertEquals(270, f[1].health);
    }

    @Test
    public void theRightGuardCostsTwoHealthAndAnyOtherTakes127Percent() {
        Fighter[] f = pair(30);
        // The CPU fighter guards with action 8, holding frame 8's data, which is the right guard
        // for action 5: the hit is blocked, costs 2 health, and sets the attacker's effectX to
        // 370.
        be(f[1], 6, 0, 8, 0).frameData = FightCanvas.gameData.frames[8].data;
        assertEquals(1, strike(f[0], 5, 0));
        assertEquals(278, f[1].health);
        assertEquals(370, f[0].effectX);

        assertEquals(2, strike(f[0], 3, 0));
        // Against the same guard, action 3 takes 127% of its base in integer math (20*127/100 =
        // 25), doubled to 50, so 278 becomes 228.
        assertEquals(278 - 2 * (20 * 127 / 100), f[1].health);
    }

    @Test
    public void aKnockoutPlaysTheLosingAnimation() {
        Fighter[] f = pair(30);
        // At 3 health, action 5's 5 damage knocks the target out, giving state 9 and action 22.
        f[1].health = 3;
        strike(f[0], 5, 0);
        assertEquals(9, f[1].state);
        assertEquals(22, f[1].action);
    }

    /**
     * Sets up the AI with the CPU fighter first and the player as enemy, sets the player's
     * wonRound and the difficulty, then reads skill, aggression, dodgeFactor, blockChance and
     * randomBias.
     */
    private static String configure(int difficulty, int strength, int style, int enemyWon) throws Exception {
        Fighter[] f = pair(30);
        FightAI ai = new FightAI();
        ai.setFighters(f[1], f[0]);
        f[0].wonRound = (byte) enemyWon;
        MainClass.instance.difficulty = difficulty;
        ai.configure((byte) strength, (byte) style);
        return Phone.field(ai, "skill") + " " + Phone.field(ai, "aggression") + " " + Phone.field(ai, "dodgeFactor")
                + " " + Phone.field(ai, "blockChance") + " " + Phone.field(ai, "randomBias");
    }

    @Test
    public void configureSetsTheSkillByDifficultyAndClampsIt() throws Exception {
        // At difficulty 1 with strength 3 and style 2, skill is 55 if the player won the last
        // round and 40 if not.
        assertEquals("55 2 60 38 0", configure(1, 3, 2, 1));
        assertEquals("40 2 60 30 1", configure(1, 3, 2, 0));
        // Difficulty 0 with strength 1 clamps skill to 0, and difficulty 2 with strength 8 clamps
        // it to 100.
        assertEquals("0 3 60 30 3", configure(0, 1, 1, 0));
        assertEquals("100 1 40 70 0", configure(2, 8, 4, 1));
        MainClass.instance.difficulty = 0;
    }
}
