/*
 * Shared codes and tables for the fight; Fighter implements this interface and reads them
 * unqualified. STATE_ codes fill Fighter.state and nextState, ACTION_ codes index data.frames, and
 * each array is a flat run of fixed-width rows that Fighter scans by comparing an action with one
 * column. Every loop stops at the matching COUNT constant rather than the array length, so a row
 * added to a table needs its count raised as well.
 */
package Elvetec.Fight;

public interface FightConstants {
    /**
     * Fighter tests state against these as plain numbers (5 strike, 7 hit pause, 9 knockout), so a
     * changed value must be matched there too.
     */
    public static final byte STATE_IDLE = (byte) 0;
    public static final byte STATE_WALK_RIGHT = (byte) 1;
    public static final byte STATE_WALK_LEFT = (byte) 2;
    public static final byte STATE_JUMP = (byte) 3;
    public static final byte STATE_CROUCH = (byte) 4;
    public static final byte STATE_STRIKE = (byte) 5;
    public static final byte STATE_DEFEND = (byte) 6;
    public static final byte STATE_HIT_PAUSE = (byte) 7;
    public static final byte STATE_HIT = (byte) 8;
    public static final byte STATE_KNOCKED_OUT = (byte) 9;
    public static final byte STATE_VICTORY = (byte) 10;
    /**
     * Each action code indexes data.frames. Action 1 walks toward the opponent and 2 walks away:
     * selectAction picks between them by side, and updateFacing turns 1 into 2 when the sides swap
     * mid-walk.
     */
    public static final byte ACTION_IDLE = (byte) 0;
    public static final byte ACTION_WALK_FORWARD = (byte) 1;
    public static final byte ACTION_WALK_BACK = (byte) 2;
    public static final byte ACTION_FORWARD_ATTACK = (byte) 3;
    public static final byte ACTION_JUMP_FORWARD = (byte) 4;
    public static final byte ACTION_ATTACK = (byte) 5;
    public static final byte ACTION_JUMP = (byte) 6;
    public static final byte ACTION_CROUCH_ATTACK = (byte) 7;
    public static final byte ACTION_GUARD_MID = (byte) 8;
    public static final byte ACTION_GUARD_MID_END = (byte) 9;
    public static final byte ACTION_GUARD_HIGH = (byte) 10;
    public static final byte ACTION_GUARD_HIGH_END = (byte) 11;
    public static final byte ACTION_GUARD_LOW = (byte) 12;
    public static final byte ACTION_GUARD_LOW_END = (byte) 13;
    public static final byte ACTION_CROUCH = (byte) 14;
    public static final byte ACTION_STAND_UP = (byte) 15;
    public static final byte ACTION_JUMP_BACK = (byte) 16;
    public static final byte ACTION_BACK_ATTACK = (byte) 17;
    public static final byte ACTION_HIT = (byte) 18;
    public static final byte ACTION_JUMP_ATTACK = (byte) 19;
    public static final byte ACTION_VICTORY = (byte) 20;
    public static final byte ACTION_KNOCKOUT_FORWARD = (byte) 21;
    public static final byte ACTION_KNOCKOUT = (byte) 22;
    public static final byte ACTION_KNOCKOUT_BACK = (byte) 23;
    /**
     * Fighter.side takes 0 or 1; side 1 negates every horizontal move and draws the image flipped.
     */
    public static final byte SIDE_LEFT = (byte) 0;
    public static final byte SIDE_RIGHT = (byte) 1;
    public static final byte SIDE_CENTER = (byte) 2;
    public static final byte DIR_DOWN = (byte) 0;
    public static final byte DIR_UP = (byte) 1;
    /**
     * Byte.MAX_VALUE marks an empty entry. No action code is that high, so a NO_FRAME cell never
     * matches an action.
     */
    public static final byte NO_FRAME = Byte.MAX_VALUE;
    public static final byte ATTACK_PAIR_COUNT = (byte) 5;
    /**
     * Five rows of (attack action, answering action). The row found for an attack also picks the
     * FightCanvas.damageLists table and the COMBO_PAIRS row, so all three must keep the same
     * order.
     */
    public static final byte[] ATTACK_PAIRS = new byte[]{ACTION_FORWARD_ATTACK, ACTION_GUARD_HIGH, ACTION_JUMP_ATTACK, ACTION_GUARD_HIGH, ACTION_CROUCH_ATTACK, ACTION_GUARD_LOW, ACTION_ATTACK, ACTION_GUARD_MID, ACTION_BACK_ATTACK, ACTION_GUARD_MID};
    /**
     * One row per ATTACK_PAIRS row, holding the two earlier strikes after which setAnimation
     * starts this strike 2 frames in, if it comes within 8 updates. A forward attack after a plain
     * or back attack qualifies; the jump-attack row matches nothing.
     */
    public static final byte[] COMBO_PAIRS = new byte[]{ACTION_ATTACK, ACTION_BACK_ATTACK, NO_FRAME, NO_FRAME, NO_FRAME, NO_FRAME, ACTION_FORWARD_ATTACK, ACTION_BACK_ATTACK, ACTION_ATTACK, ACTION_FORWARD_ATTACK};
    public static final byte RETREAT_PAIR_COUNT = (byte) 4;
    /**
     * Rows of (held action, closing action): crouch then stand up, and each guard then its end
     * animation. startDefault plays the closing action before idle, and setAnimation leaves out
     * the old action's offset when it starts one.
     */
    public static final byte[] RETREAT_PAIRS = new byte[]{14, 15, 8, 9, ACTION_GUARD_HIGH, 11, ACTION_GUARD_LOW, 13};
    public static final byte HOLD_STATE_COUNT = (byte) 3;
    /**
     * Idle and the two walks; for these, updateStance alternates the image index between base and
     * base + 4 on every call.
     */
    public static final byte[] HOLD_STATES = new byte[]{0, 1, 2};
    public static final byte HIT_ROW_COUNT = (byte) 5;
    /**
     * Rows of 4: strike action, effect X on side 0, effect X on side 1, effect Y. attackOpponent
     * reads a row when the strike meets the answering guard.
     */
    public static final short[] HIT_TABLE = new short[]{3, (short) 190, (short) -320, (short) 760, 19, (short) 300, (short) -300, (short) 740, 7, (short) 370, (short) -290, (short) 930, 5, (short) 370, (short) -260, (short) 800, 17, (short) 400, (short) -270, (short) 820};
    public static final byte DAMAGE_ROW_COUNT = (byte) 5;
    /**
     * Rows of 6: strike action, effect X on side 0, effect X on side 1, effect Y, base damage, and
     * the amount passed to applyDamageHook. Damage is base × hitValue / 100, so a crouch attack
     * (7) at hitValue 100 takes 30.
     */
    public static final short[] DAMAGE_TABLE = new short[]{3, (short) -130, (short) 50, (short) 700, (short) 20, (short) 80, 19, (short) -130, (short) 50, (short) 700, (short) 25, (short) 150, 7, (short) -130, (short) 50, (short) 1000, (short) 30, (short) 110, 5, (short) -130, (short) 50, (short) 800, (short) 10, (short) 40, 17, (short) -130, (short) 50, (short) 920, (short) 28, (short) 150};
    public static final byte LETHAL_ROW_COUNT = (byte) 5;
    /**
     * Rows of (strike action, knockout action the opponent plays when its health reaches zero):
     * forward and crouch attacks give 23, the jump attack 21, plain and back attacks 22.
     */
    public static final byte[] LETHAL_TABLE = new byte[]{3, 23, 19, 21, 7, 23, 5, 22, 17, 22};
    public static final byte CHECK_ACTION_COUNT = (byte) 11;
    /**
     * Fighter scans CHECK_ACTION_COUNT entries, so the length must stay 11.
     */
    public static final byte[] CHECK_ACTIONS = new byte[]{3, (byte) 5, (byte) 7, (byte) 8, (byte) 10, (byte) 12, (byte) 14, ACTION_JUMP_FORWARD, (byte) 17, (byte) 6, (byte) 19};
    public static final byte[] OPPONENT_PALETTES = new byte[]{5, 19, 20, 21, 22, 23, 25, (byte) 26};
    public static final byte[] BACKGROUND_PALETTES = new byte[]{27, 1, 24};
    public static final byte MOVE_NONE = (byte) 0;
    public static final byte MOVE_FORWARD = (byte) 1;
    public static final byte MOVE_BACK = (byte) 1;
    public static final byte MOVE_DUCK = (byte) 2;
    public static final byte MOVE_JUMP_BACK = (byte) 3;
    public static final byte LEVEL_ZERO = (byte) 0;
    public static final byte LEVEL_ONE = (byte) 1;
    public static final byte LEVEL_TWO = (byte) 2;
    public static final byte LEVEL_THREE = (byte) 3;
    public static final byte LEVEL_FOUR = (byte) 4;
    public static final byte LEVEL_FIVE = (byte) 5;
    public static final byte LEVEL_SIX = (byte) 6;
    public static final byte LEVEL_SEVEN = (byte) 7;
    public static final byte TIER_THREE = (byte) 3;
    public static final byte TIER_FIVE = (byte) LEVEL_FIVE;
    /**
     * attackOpponent stores HIT_NONE in guardState when a strike starts and HIT_LIGHT after a
     * miss. It returns HIT_LIGHT for a blocked strike and HIT_MEDIUM for a landed one.
     */
    public static final byte HIT_NONE = (byte) 0;
    public static final byte HIT_LIGHT = (byte) 1;
    public static final byte HIT_MEDIUM = (byte) 2;
    public static final byte HIT_HEAVY = (byte) 3;
    public static final byte HIT_CRITICAL = (byte) 4;
    public static final byte HIT_KNOCK = (byte) LEVEL_FIVE;
    public static final byte RIGHT = (byte) 0;
    public static final byte LEFT = (byte) 1;
    public static final int TICK_LIMIT = 100000;
    public static final byte NO_TARGET = Byte.MAX_VALUE;
    public static final byte NO_INDEX = Byte.MAX_VALUE;
    public static final byte NO_ACTION = Byte.MAX_VALUE;
    public static final short SCREEN_WIDTH = (short) 280;
    public static final int WORLD_WIDTH = 450;
    public static final int WORLD_LIMIT = 500;
    public static final int FLOOR_Y = 84;
    public static final byte TIMER_NONE = (byte) 0;
    public static final byte TIMER_START = (byte) 1;
    public static final byte TIMER_MID = (byte) 2;
    public static final byte TIMER_FULL = (byte) 3;
    public static final byte TIMER_EXTRA = (byte) 4;
    public static final byte TIMER_MAX = (byte) LEVEL_FIVE;
    public static final byte TIMER_FINAL = (byte) LEVEL_SIX;
}
