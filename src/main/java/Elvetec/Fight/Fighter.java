/*
 * Runs one fighter's animation-driven state machine. Callers go through requestState, which
 * switches at once when canTransition allows; otherwise the request waits in nextState until
 * update applies it at the end of the animation. update is the per-tick driver: it advances the
 * frame, applies each frame's dx and dy through tryMove, and at the last frame checkFrameEnd
 * loops, holds or starts a hit pause. setAnimation starts every action, and attackOpponent judges
 * a strike once against the opponent's current image, changing the opponent's health and state.
 * The two fighters reach each other's fields through the opponent reference, and bindData must run
 * before init because init already starts an animation.
 */
package Elvetec.Fight;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

/**
 * One combatant. Positions are kept in world units of a tenth of a pixel, and screenX and screenY
 * are those divided by 10. With playerControl 0 animations are picked by selectAction, otherwise
 * by updateAiState. frameData holds 4 bytes per frame: image index, dx, dy and the shadow offset
 * used by getShadowX.
 */
public class Fighter implements FightConstants {
    public static final byte HEALTH_MAX = (byte) 20;
    public static final byte JUMP_COOLDOWN = (byte) 8;
    public static final byte ATTACK_REACH = (byte) 40;
    /**
     * Current state code; nextState holds a requested one until it is applied, and prevState the
     * one before the last change.
     */
    public byte state;
    public byte prevState;
    public byte nextState;
    /**
     * Action started for states 8 and 9 on the player path, and for every AI state except idle.
     */
    public byte requestedAction;
    /**
     * Body offset inside the image in pixels: 8 in stance 0, 20 in stance 1. updateStance sets it;
     * isInRange and attackX use it.
     */
    public byte stanceOffset;
    public boolean hitFlag;
    /**
     * Set by checkFrameEnd once the last frame has been passed, cleared when setAnimation starts
     * the next action.
     */
    public boolean frameEnded;
    public byte frame;
    public int screenX;
    public int screenY;
    public int worldY;
    public int worldX;
    /**
     * worldX + stanceOffset × 10 + 200 in world units, kept in step by every position setter:
     * worldX 1000 in stance 1 gives 1400. Facing and strike reach compare it.
     */
    public int attackX;
    /**
     * Base of the horizontal window in tryMove: a new worldX must lie strictly between lastWorldX
     * + 100 and lastWorldX + 5100.
     */
    public int lastWorldX;
    public byte side;
    public int action;
    public FighterSprites data;
    public byte[] frameData;
    public byte stance;
    public short health;
    /**
     * 0 while the current strike is unjudged; attackOpponent then stores 1 for a miss or the
     * damageLists value, so each strike is judged once.
     */
    public byte guardState;
    /**
     * For playerControl 1, shortens the pause after a judged strike or a guard to 2 − hitCount
     * updates.
     */
    public byte hitCount;
    /**
     * Consecutive repeats of the same strike, capped at 5 by selectAction.
     */
    public byte streak;
    /**
     * 1 when setAnimation started the current strike as a follow-up; attackOpponent doubles
     * forward and back attacks only while it is 0.
     */
    public byte comboFlag;
    public short effectX;
    public short effectY;
    public byte wonRound;
    public byte roundsWon;
    private Fighter opponent;
    /**
     * Image index for the current frame, including the alternating offset of idle and walks;
     * selects the decodedData entry drawn by render.
     */
    private int animIndex;
    private byte pendingFlag;
    /**
     * Updates left before the next frame: 1 normally, 2 while knocked out.
     */
    private byte frameTimer;
    private byte savedFrame;
    /**
     * Start frame of the running animation, or Byte.MAX_VALUE once a non-looping animation stopped
     * on its last frame; frames only advance while it is something else.
     */
    private byte frameStart;
    private int stunTimer;
    private int stunDuration;
    /**
     * 0 picks actions with selectAction from the current state and input; any other value takes
     * requestedAction through updateAiState, and 1 also decodes the image on each draw.
     */
    private byte playerControl;
    private byte toggle;
    /**
     * Action to start when the current closing animation ends; Byte.MAX_VALUE when nothing is
     * queued.
     */
    private byte pendingAction;
    /**
     * lastAction and prevAction hold the two latest distinct strikes, read by the follow-up check
     * in setAnimation and the streak count in selectAction.
     */
    private byte lastAction;
    private byte prevAction;
    /**
     * Updates since the last strike started, capped at 100 so the byte cannot wrap.
     */
    private byte sinceAction;
    /**
     * 1 after startGuard skipped frames to catch up with a strike; checkCounterMove acts only
     * while it is 0.
     */
    private byte counterFlag;
    private static final short TRIGGER_DIST = (short) 1100;
    private static final byte SIDE_LEFT_LOCAL = (byte) 0;
    private static final byte SIDE_RIGHT_LOCAL = (byte) 1;
    private static final byte STANCE_LOW_LOCAL = (byte) 1;
    private static final byte STANCE_HIGH_LOCAL = (byte) 2;
    private static final byte GUARD_STEP = (byte) 4;

    public Fighter(byte playerControl) {
        this.playerControl = playerControl;
    }

    /**
     * While in the hit pause (state 7), returns the frame stored by startHitPause, so table and
     * image lookups stay on the frozen frame.
     */
    public byte getFrame() {
        if (this.state == (byte) 7) {
            return this.savedFrame;
        }
        return this.frame;
    }

    /**
     * Every fighter shares the one FightCanvas.gameData object.
     */
    public void bindData() {
        this.data = FightCanvas.gameData;
    }

    /**
     * A refused request stays in nextState; update applies it once the animation ends or has
     * already stopped.
     */
    public void requestState(byte newState) {
        this.nextState = newState;
        if (canTransition(newState)) {
            updateAction();
        }
    }

    /**
     * A later call overwrites both fields, so only the last request waiting in nextState survives.
     */
    public void requestState(byte newState, byte newAction) {
        this.nextState = newState;
        this.requestedAction = newAction;
        if (canTransition(newState)) {
            updateAction();
        }
    }

    /**
     * State 9 is always accepted. State 8 is refused while in 8, 3 or 4. State 6 is refused from 3
     * or 4, and from 5 while action 19 plays. Otherwise the change is accepted only while frame is
     * below the move's speed. Accepting paths first settle the interrupted move's
     * displacement.
     */
    public boolean canTransition(byte newState) {
        if (newState == (byte) 9) {
            advanceAttackMove();
            return true;
        }
        if (newState == (byte) 8) {
            if (this.state != (byte) 8 && this.state != (byte) 3 && this.state != (byte) 4) {
                advanceAttackMove();
                return true;
            }
            return false;
        }
        if (newState == (byte) 6 && this.state == (byte) 5) {
            if (this.action == 19) {
                return false;
            }
            advanceAttackMove();
            return true;
        }
        if (newState == (byte) 6 && (this.state == (byte) 3 || this.state == (byte) 4)) {
            return false;
        }
        if (newState == (byte) 2 || newState == (byte) 1 || newState == (byte) 0) {
            if (this.state == (byte) 8) {
                // Read as: a walk, or idle when the state before the hit was a walk. An idle
                // request after any other state falls through to the frame check.
                if (newState == (byte) 2 || newState == (byte) 1 || newState == (byte) 0 && (this.prevState == (byte) 2 || this.prevState == (byte) 1)) {
                    advanceAttackMove();
                    return true;
                }
            } else if (this.state != (byte) 2 && this.state != (byte) 1 && this.state != (byte) 0) {
                return false;
            }
        }
        // speed is how many leading frames may be cut short: with speed 3, frames 0 to 2 accept
        // the change. This path settles no remaining displacement.
        if (this.frame < this.data.frames[this.action].speed) {
            return true;
        }
        return false;
    }

    // Applies the remaining displacement of the current move at once.
    private void advanceAttackMove() {
        // CHECK_ACTION_COUNT is the CHECK_ACTIONS length. The sum starts after the current frame
        // because that frame's displacement was already applied: two frames left with dx 3 and 2
        // move 50 world units, mirrored for side 1.
        for (int i = 0; i < CHECK_ACTION_COUNT; i++) {
            if (this.action == CHECK_ACTIONS[i]) {
                int dx = 0;
                int dy = 0;
                for (int index = getFrame() + 1; index < this.data.frames[this.action].count; index++) {
                    dx += this.data.frames[this.action].data[(index * 4) + 1];
                    dy += this.data.frames[this.action].data[(index * 4) + 2];
                }
                if (this.side == (byte) 1) {
                    dx = -dx;
                }
                tryMove(dx * 10, dy * 10);
                break;
            }
        }
    }

    /**
     * nextState is set to 7 so that update treats the pause as having no request. The pause lasts
     * until stunTimer reaches duration: 2 ends on the second update, 0 or 1 on the first.
     */
    public void startHitPause(int duration) {
        this.prevState = this.state;
        this.state = (byte) 7;
        this.nextState = this.state;
        this.stunTimer = 0;
        this.stunDuration = duration;
        this.savedFrame = this.frame;
    }

    /**
     * Returns true when the two are under 40 pixels apart, neither is jumping and this fighter is
     * neither knocked out nor celebrating. hitFlag is then set only while walking toward the
     * opponent (walk right on side 0, walk left on side 1) or striking.
     */
    public boolean updateHitFlag() {
        boolean inRange = false;
        this.hitFlag = false;
        if (!(this.state == (byte) 3 || this.opponent.state == (byte) 3 || this.state == (byte) 9 || this.state == (byte) 10 || !isInRange())) {
            inRange = true;
            if ((this.side == (byte) 0 && this.state == (byte) 1) || (this.side == (byte) 1 && this.state == (byte) 2) || this.state == (byte) 5) {
                this.hitFlag = true;
            }
        }
        return inRange;
    }

    /**
     * x and y are pixels and are scaled to world units. Health starts at 280, and the opening idle
     * animation already applies its frame-0 displacement through tryMove, which reads the
     * opponent's worldX.
     */
    public void init(byte side, int x, int y, Fighter opponent) {
        this.state = (byte) 0;
        this.nextState = (byte) 0;
        this.prevState = (byte) 0;
        this.side = side;
        this.opponent = opponent;
        this.toggle = (byte) 0;
        this.guardState = (byte) 0;
        this.pendingAction = Byte.MAX_VALUE;
        this.stance = (byte) 1;
        this.health = (short) 280;
        this.wonRound = (byte) 0;
        this.streak = (byte) 0;
        this.sinceAction = (byte) 0;
        this.counterFlag = (byte) 1;
        setPosition(x * 10, y * 10);
        updateAction();
        this.hitFlag = false;
    }

    // Horizontal moves are limited by the distance to the opponent and the arena bounds.
    public boolean tryMove(int dx, int dy) {
        boolean moved = false;
        // Example: worldX 2000, opponent at 3000, dx 200 leaves a gap of 800, under 1100, so the
        // step is taken if it also stays inside the lastWorldX window. The vertical part is
        // applied either way.
        if (Math.abs((this.worldX + dx) - this.opponent.worldX) < 1100 && (this.worldX + dx) - this.lastWorldX < 5100 && (this.worldX + dx) - this.lastWorldX > 100) {
            this.worldX += dx;
            this.screenX = this.worldX / 10;
            this.attackX = (this.worldX + (this.stanceOffset * 10)) + 200;
            moved = true;
        }
        this.worldY += dy;
        this.screenY = this.worldY / 10;
        return moved;
    }

    /**
     * The same updates as tryMove, without the opponent distance and window limits.
     */
    public void moveBy(int dx, int dy) {
        this.worldX += dx;
        this.screenX = this.worldX / 10;
        this.attackX = (this.worldX + (this.stanceOffset * 10)) + 200;
        this.worldY += dy;
        this.screenY = this.worldY / 10;
    }

    /**
     * Arguments are world units; init passes pixels × 10.
     */
    public void setPosition(int x, int y) {
        this.worldX = x;
        this.screenX = this.worldX / 10;
        this.attackX = (this.worldX + (this.stanceOffset * 10)) + 200;
        this.worldY = y;
        this.screenY = this.worldY / 10;
    }

    /**
     * Result in pixels: screenX plus the frame's shadow offset, mirrored for side 1, plus 12 (4 in
     * stance 0). screenX 100, offset 6, side 1, stance 1 gives 106.
     */
    public int getShadowX() {
        int offset = this.frameData[((getFrame() * 4) + 3)];
        if (this.side == (byte) 1) {
            offset = -offset;
        }
        int margin = 12;
        if (this.stance == (byte) 0) {
            margin = 4;
        }
        return (this.screenX + offset) + margin;
    }

    /**
     * Called once per tick. In the hit pause it counts stunTimer and then applies the waiting
     * state. In a running animation it moves one frame each time frameTimer reaches zero. Once an
     * animation has stopped, it only waits for a new state.
     */
    public void update() {
        if (this.sinceAction < 100) {
            this.sinceAction = (byte) (this.sinceAction + 1);
        }
        // Fires on each update spent on frame 2 of a strike; with frameTimer 1 that is one update.
        if (this.state == (byte) 5 && this.frame == (byte) 2) {
            playSound(FightCanvas.attackSound);
        }
        int dx;
        if (this.state == (byte) 7) {
            this.stunTimer++;
            if (this.stunTimer >= this.stunDuration) {
                // The AI always returns to idle. For the player a held direction key beats a
                // request made during the pause, and with no key and no request the player goes
                // idle.
                if (this.playerControl == (byte) 1) {
                    this.nextState = (byte) 0;
                } else if (FightCanvas.heldKey == FightCanvas.keyRight) {
                    this.nextState = (byte) 1;
                } else if (FightCanvas.heldKey == FightCanvas.keyLeft) {
                    this.nextState = (byte) 2;
                } else if (this.state == this.nextState) {
                    this.nextState = (byte) 0;
                }
                updateAction();
            }
        } else if (this.frameStart != Byte.MAX_VALUE) {
            this.frameTimer = (byte) (this.frameTimer - 1);
            if (this.frameTimer == (byte) 0) {
                this.frame = (byte) (this.frame + 1);
                checkFrameEnd();
                // A combo break has already started its own animation, so the normal step is
                // skipped.
                if (!tryBreakCombo()) {
                    if (this.frameEnded && this.state != this.nextState) {
                        updateAction();
                    } else if (this.frameEnded && this.pendingAction != Byte.MAX_VALUE) {
                        resetToIdle();
                    } else if (this.frameStart != Byte.MAX_VALUE) {
                        // The new frame holds for one update, or two while knocked out, and its dx
                        // and dy are applied now, mirrored on side 1.
                        this.frameTimer = (byte) 1;
                        if (this.state == (byte) 9) {
                            this.frameTimer = (byte) 2;
                        }
                        dx = this.frameData[((this.frame * 4) + 1)];
                        if (this.side != (byte) 0) {
                            dx = -dx;
                        }
                        tryMove(dx * 10, this.frameData[((this.frame * 4) + 2)] * 10);
                    }
                }
            }
        } else if (this.state != this.nextState) {
            updateAction();
        }
    }

    /**
     * toggle flips on each call for idle and walks, so their image index alternates between base
     * and base + 4. Indices at or above data.firstCount are stance 1 (80×52 images), the others
     * stance 0 (56×75). Entering stance 0 moves 120 world units right and 230 up; entering stance
     * 1 moves the opposite way.
     */
    public void updateStance() {
        byte oldStance;
        int animOffset = 0;
        for (int i = 0; i < HOLD_STATE_COUNT; i++) {
            if (this.action == HOLD_STATES[i]) {
                this.toggle = (byte) (~this.toggle & 1);
                animOffset = this.toggle * 4;
                break;
            }
        }
        oldStance = this.stance;
        this.stance = (byte) 0;
        this.animIndex = this.frameData[getFrame() * 4] + animOffset;
        if (this.animIndex >= this.data.firstCount) {
            this.stance = (byte) 1;
        }
        if (this.stance == (byte) 0) {
            this.stanceOffset = (byte) 8;
            if (oldStance != this.stance) {
                tryMove(120, -230);
            }
        } else if (this.stance == (byte) 1) {
            this.stanceOffset = (byte) 20;
            if (oldStance != this.stance) {
                tryMove(-120, 230);
            }
        }
    }

    /**
     * Sides swap only once attackX passes the opponent's by more than 300 world units (30 pixels),
     * so small overlaps keep the sides. A jump or crouch keeps its side until its animation has
     * ended.
     */
    public void updateFacing() {
        int margin = 300;
        if (this.frameEnded || !(this.state == (byte) 3 || this.state == (byte) 4)) {
            if (this.side == (byte) 0) {
                if (this.attackX > this.opponent.attackX + margin) {
                    // After the swap the same walk state leads away from the opponent, so the
                    // toward-walk action 1 becomes action 2.
                    if (this.state == (byte) 1 && this.action == 1) {
                        setAnimation(2, (byte) 0, (byte) 0);
                    }
                    this.side = (byte) 1;
                }
            } else if (this.attackX < this.opponent.attackX - margin) {
                if (this.state == (byte) 2 && this.action == 1) {
                    setAnimation(2, (byte) 0, (byte) 0);
                }
                this.side = (byte) 0;
            }
        }
        // On frame 0 of any animation the fighter is put back at screenY 61 (world 610), dropping
        // vertical displacement left over from earlier frames.
        if (getFrame() == (byte) 0 && this.screenY != 61) {
            setPosition(this.worldX, 610);
        }
    }

    /**
     * Returns 0 when nothing is judged, 1 for a block, 2 for a hit and 3 for a miss. It acts from
     * frame 4 of a strike, or of a hit pause taken from one, and only while guardState is 0, which
     * setAnimation sets when a strike starts. Every outcome sets guardState, so a strike is judged
     * once.
     */
    public byte attackOpponent() {
        int result = 0;
        byte hitValue = (byte) 0;
        int pairIndex = 0;
        if (this.guardState == (byte) 0 && ((this.state == (byte) 5 || (this.state == (byte) 7 && this.prevState == (byte) 5)) && getFrame() >= (byte) 4)) {
            // An action missing from ATTACK_PAIRS keeps row 0.
            for (int i = 0; i < ATTACK_PAIR_COUNT; i++) {
                if (this.action == ATTACK_PAIRS[i * 2]) {
                    pairIndex = i;
                    break;
                }
            }
            // Reach is 500 world units between the attackX values. Out of reach, hitValue stays 0
            // and counts as a miss; in reach it comes from the row's table, indexed by the
            // opponent's current image index.
            if (Math.abs(this.attackX - this.opponent.attackX) <= 500) {
                hitValue = FightCanvas.damageLists[pairIndex][this.opponent.frameData[this.opponent.getFrame() * 4]];
            }
            if (hitValue == (byte) 0) {
                result = 3;
                this.guardState = HIT_LIGHT;
            }
        }
        if (hitValue != (byte) 0) {
            this.guardState = hitValue;
            // Byte.MAX_VALUE with the opponent in the answering guard is a block costing 2 health,
            // for example a crouch attack (7) against guard low (12).
            if (hitValue == Byte.MAX_VALUE && this.opponent.action == ATTACK_PAIRS[(pairIndex * 2) + 1]) {
                this.opponent.health = (short) (this.opponent.health - 2);
                for (int i = 0; i < HIT_ROW_COUNT; i++) {
                    if (this.action == HIT_TABLE[i * 4]) {
                        this.effectX = HIT_TABLE[(i * 4) + 1];
                        if (this.side == (byte) 1) {
                            this.effectX = HIT_TABLE[(i * 4) + 2];
                        }
                        this.effectY = HIT_TABLE[(i * 4) + 3];
                        result = HIT_LIGHT;
                        break;
                    }
                }
            } else {
                // Any other nonzero value is a hit, Byte.MAX_VALUE included, which then deals 127
                // percent. Damage uses integer math: forward attack base 20 at hitValue 50 gives
                // 10, doubled to 20 when comboFlag is 0.
                this.opponent.requestState(STATE_HIT, ACTION_HIT);
                for (int i = 0; i < DAMAGE_ROW_COUNT; i++) {
                    if (this.action == DAMAGE_TABLE[i * 6]) {
                        this.effectX = DAMAGE_TABLE[(i * 6) + 1];
                        if (this.side == (byte) 1) {
                            this.effectX = DAMAGE_TABLE[(i * 6) + 2];
                        }
                        this.effectY = DAMAGE_TABLE[(i * 6) + 3];
                        result = HIT_MEDIUM;
                        int damage = (DAMAGE_TABLE[(i * 6) + 4] * hitValue) / 100;
                        if ((this.action == ACTION_FORWARD_ATTACK || this.action == ACTION_BACK_ATTACK) && this.comboFlag == (byte) 0) {
                            damage *= 2;
                        }
                        this.opponent.health = (short) (this.opponent.health - damage);
                        if (this.opponent.playerControl == (byte) 0) {
                            applyDamageHook(DAMAGE_TABLE[(i * 6) + 5]);
                        }
                        break;
                    }
                }
            }
            // Health at or below zero requests the knockout, which canTransition always accepts,
            // with this strike's fall from LETHAL_TABLE; it runs after the hit request and
            // replaces it.
            if (this.opponent.health <= (short) 0) {
                for (int i = 0; i < LETHAL_ROW_COUNT; i++) {
                    if (this.action == LETHAL_TABLE[i * 2]) {
                        this.opponent.requestState(STATE_KNOCKED_OUT, LETHAL_TABLE[(i * 2) + 1]);
                    }
                }
                if (this.opponent.playerControl == (byte) 0) {
                    applyDamageHook(300);
                }
                playSound(FightCanvas.victorySound);
            }
        }
        return (byte) result;
    }

    /**
     * Stance 0 images are drawn 56×75 and stance 1 images 80×52; 8192 is
     * DirectGraphics.FLIP_HORIZONTAL, mirroring side 1, and 4444 is the 16-bit ARGB 4444 pixel
     * format.
     */
    public void render(DirectGraphics g) {
        short[] source = this.data.decodedData[this.animIndex];
        // For playerControl 1 the image is decoded into the shared pixelBuffer on every draw;
        // other fighters use pre-decoded images.
        if (this.playerControl == (byte) 1) {
            this.data.decodeRawBlock(this.stance, this.animIndex);
            source = this.data.pixelBuffer;
        }
        if (this.stance == (byte) 0) {
            if (this.side == (byte) 0) {
                g.drawPixels(source, MainClass.transparency, 0, 56, this.screenX, this.screenY, 56, 75, 0, 4444);
            } else {
                g.drawPixels(source, MainClass.transparency, 0, 56, this.screenX, this.screenY, 56, 75, 8192, 4444);
            }
        } else if (this.stance == (byte) 1) {
            if (this.side == (byte) 0) {
                g.drawPixels(source, MainClass.transparency, 0, 80, this.screenX, this.screenY, 80, 52, 0, 4444);
            } else {
                g.drawPixels(source, MainClass.transparency, 0, 80, this.screenX, this.screenY, 80, 52, 8192, 4444);
            }
        }
    }

    private void applyDamageHook(int amount) {
    }

    /**
     * Compares body positions in pixels (screenX + stanceOffset); true when they are less than 40
     * apart, equal positions included.
     */
    private boolean isInRange() {
        boolean inRange = false;
        int ownX = this.screenX + this.stanceOffset;
        int otherX = this.opponent.screenX + this.opponent.stanceOffset;
        if (ownX > otherX) {
            if (ownX < otherX + 40) {
                inRange = true;
            }
        } else if (otherX < ownX + 40) {
            inRange = true;
        }
        return inRange;
    }

    /**
     * Starts at frame startFrame + skip and at once applies the displacement of frames startFrame
     * through startFrame + skip, plus the old action's offsetX and offsetY, mirrored on side 1:
     * skip 2 from frame 0 sums frames 0, 1 and 2. Closing actions from RETREAT_PAIRS leave out the
     * old offset. startFrame + skip must be below the new action's frame count.
     */
    private void setAnimation(int newAction, byte startFrame, byte skip) {
        int oldAction = this.action;
        this.action = newAction;
        this.comboFlag = (byte) 0;
        for (int i = 0; i < ATTACK_PAIR_COUNT; i++) {
            if (this.action == ATTACK_PAIRS[i * 2]) {
                // A quick follow-up to a matching attack starts further into the move.
                if (this.sinceAction <= 8 && (COMBO_PAIRS[i * 2] == this.lastAction || COMBO_PAIRS[(i * 2) + 1] == this.lastAction)) {
                    skip = (byte) 2;
                    this.comboFlag = (byte) 1;
                }
                // Starting any strike reopens it for attackOpponent and restarts the follow-up
                // window.
                this.guardState = HIT_NONE;
                this.sinceAction = (byte) 0;
                break;
            }
        }
        this.frameData = this.data.frames[this.action].data;
        this.frame = (byte) (startFrame + skip);
        this.frameStart = startFrame;
        // frameTimer 1 makes the next update move to the following frame.
        this.frameTimer = (byte) 1;
        int dx = 0;
        int dy = 0;
        for (int i = 0; i < skip + 1; i++) {
            dx += this.frameData[((startFrame + i) * 4) + 1];
            dy += this.frameData[((startFrame + i) * 4) + 2];
        }
        byte shiftX = this.data.frames[oldAction].offsetX;
        byte shiftY = this.data.frames[oldAction].offsetY;
        for (int i = 0; i < RETREAT_PAIR_COUNT; i++) {
            if (this.action == RETREAT_PAIRS[(i * 2) + 1]) {
                shiftX = 0;
                shiftY = 0;
                break;
            }
        }
        int moveX = dx + shiftX;
        int moveY = dy + shiftY;
        if (this.side != (byte) 0) {
            moveX = -moveX;
        }
        tryMove(moveX * 10, moveY * 10);
        this.frameEnded = false;
    }

    /**
     * pendingAction is cleared first because startDefault may queue it again.
     */
    private void updateAction() {
        this.pendingAction = Byte.MAX_VALUE;
        if (this.playerControl == (byte) 0) {
            selectAction();
        } else {
            updateAiState();
        }
    }

    /**
     * Player path: turns nextState into an action from the current state, side and FightCanvas
     * input flags, then commits the state.
     */
    private void selectAction() {
        byte startFrame = this.frame;
        switch (this.nextState) {
            case 0:
                startDefault();
                break;
            case 1:
                // Re-entering the same walk below frame 4 keeps the walk cycle's frame; otherwise
                // it restarts at 0. Walking right is action 1 on side 0 and action 2 on side 1.
                if (this.prevState != this.nextState || startFrame >= (byte) 4) {
                    startFrame = (byte) 0;
                }
                if (this.side == (byte) 0) {
                    setAnimation(1, startFrame, (byte) 0);
                } else {
                    setAnimation(2, startFrame, (byte) 0);
                }
                break;
            case 2:
                if (this.prevState != this.nextState || startFrame >= (byte) 4) {
                    startFrame = (byte) 0;
                }
                if (this.side == (byte) 1) {
                    setAnimation(1, startFrame, (byte) 0);
                } else {
                    setAnimation(2, startFrame, (byte) 0);
                }
                break;
            case 3:
                // A jump while walking, or just after with quickTap, goes toward (4) or away (16)
                // by walk direction and side; a standing jump plays 6 unless it is already
                // playing.
                if (this.state == (byte) 1 || (this.prevState == (byte) 1 && FightCanvas.quickTap)) {
                    if (this.side == (byte) 0) {
                        setAnimation(4, (byte) 0, (byte) 0);
                    } else {
                        setAnimation(16, (byte) 0, (byte) 0);
                    }
                } else if (this.state == (byte) 2 || (this.prevState == (byte) 2 && FightCanvas.quickTap)) {
                    if (this.side == (byte) 1) {
                        setAnimation(4, (byte) 0, (byte) 0);
                    } else {
                        setAnimation(16, (byte) 0, (byte) 0);
                    }
                } else if (this.action != 6) {
                    setAnimation(6, (byte) 0, (byte) 0);
                }
                break;
            case 4:
                setAnimation(14, (byte) 0, (byte) 0);
                break;
            case 5:
                // The strike starts from the current frame capped at 3, or from 0 when the
                // animation had ended; jump and crouch attacks begin one frame later.
                if (this.frameEnded) {
                    startFrame = (byte) 0;
                }
                if (startFrame > (byte) 3) {
                    startFrame = (byte) 3;
                }
                // Airborne and crouched strikes come before walking ones; a walk toward the
                // opponent gives forward attack 3, a walk away back attack 17, and otherwise plain
                // attack 5.
                if (this.state == (byte) 3 || (this.prevState == (byte) 3 && FightCanvas.quickTap)) {
                    setAnimation(19, (byte) (startFrame + 1), (byte) 0);
                } else if (this.state == (byte) 4 || this.prevState == (byte) 4) {
                    setAnimation(7, (byte) (startFrame + 1), (byte) 0);
                } else if (this.state == (byte) 1 || (this.prevState == (byte) 1 && FightCanvas.quickTap)) {
                    if (this.side == (byte) 1) {
                        setAnimation(17, (byte) 0, (byte) 0);
                    } else {
                        setAnimation(3, (byte) 0, (byte) 0);
                    }
                } else if (this.state == (byte) 2 || (this.prevState == (byte) 2 && FightCanvas.quickTap)) {
                    if (this.side == (byte) 0) {
                        setAnimation(17, (byte) 0, (byte) 0);
                    } else {
                        setAnimation(3, (byte) 0, (byte) 0);
                    }
                } else {
                    setAnimation(5, (byte) 0, (byte) 0);
                }
                // Example: 5 then 5 raises streak; 5, 3, 5 swaps the pair back to last 5 and prev
                // 3 with streak unchanged; any other strike resets streak.
                if (this.action == this.lastAction) {
                    if (this.streak < (byte) 5) {
                        this.streak = (byte) (this.streak + 1);
                    }
                } else if (this.action == this.prevAction) {
                    byte swapped = this.lastAction;
                    this.lastAction = this.prevAction;
                    this.prevAction = swapped;
                } else {
                    this.streak = (byte) 0;
                    this.prevAction = this.lastAction;
                    this.lastAction = (byte) this.action;
                }
                break;
            case 6:
                startGuard();
                break;
            case 8:
                setAnimation(this.requestedAction, (byte) 0, (byte) 0);
                break;
            case 9:
                setAnimation(this.requestedAction, (byte) 0, (byte) 0);
                break;
            case 10:
                setAnimation(20, (byte) 0, (byte) 0);
                break;
            default:
                break;
        }
        // A hit taken while walking keeps the walk in nextState, so update resumes it once the hit
        // animation ends.
        if (this.nextState == (byte) 8 && (this.state == (byte) 1 || this.state == (byte) 2)) {
            this.prevState = this.state;
            this.state = this.nextState;
            this.nextState = this.prevState;
        } else {
            this.prevState = this.state;
            this.state = this.nextState;
        }
    }

    /**
     * Plays once, only when the sound exists, effects are on and getState() is not 0.
     */
    private void playSound(Sound sound) {
        if (sound != null) {
            if (MainClass.instance.sfxEnabled) {
                if (sound.getState() != 0) {
                    sound.play(1);
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Picks the guard answering the opponent's current strike, guard high (10) when none matches.
     * When the guard is longer than the strike has left, frames are skipped so both end together:
     * a 6-frame guard against frame 3 of a 6-frame strike (2 left) skips 3 and sets counterFlag.
     */
    private void startGuard() {
        byte reply = ATTACK_PAIRS[1];
        byte skip = (byte) 0;
        this.counterFlag = (byte) 0;
        for (int i = 0; i < ATTACK_PAIR_COUNT; i++) {
            if (this.opponent.action == ATTACK_PAIRS[i * 2]) {
                reply = ATTACK_PAIRS[(i * 2) + 1];
                int remaining = this.opponent.data.frames[this.opponent.action].count - (this.opponent.getFrame() + 1);
                byte replyFrames = this.data.frames[reply].count;
                if (replyFrames > remaining) {
                    skip = (byte) ((replyFrames - remaining) - 1);
                    this.counterFlag = (byte) 1;
                }
                break;
            }
        }
        setAnimation(reply, (byte) 0, skip);
    }

    /**
     * While guarding with no catch-up skip yet, a new strike by the opponent settles the guard's
     * remaining displacement and restarts the guard matched to that strike.
     */
    public void checkCounterMove() {
        if (this.state == (byte) 6 && this.counterFlag == (byte) 0) {
            if (this.opponent.state == (byte) 5) {
                advanceAttackMove();
                startGuard();
            }
        }
    }

    /**
     * Skips attackFrames − remaining, one frame more than startGuard: 6 against 4 skips 2. With
     * no frames remaining nothing is skipped.
     */
    private void startAiGuard() {
        byte skip = (byte) 0;
        int remaining = this.opponent.data.frames[this.opponent.action].count - (this.opponent.getFrame() + 1);
        byte attackFrames = this.data.frames[this.requestedAction].count;
        if (attackFrames >= remaining && remaining != 0) {
            skip = (byte) (attackFrames - remaining);
        }
        setAnimation(this.requestedAction, (byte) 0, skip);
    }

    /**
     * AI path: requestedAction plays from frame 0, except idle through startDefault and guard
     * through startAiGuard; the state is committed without the walk-resume rule of selectAction.
     */
    private void updateAiState() {
        if (this.nextState == (byte) 0) {
            startDefault();
        } else if (this.nextState == (byte) 6) {
            startAiGuard();
        } else {
            setAnimation(this.requestedAction, (byte) 0, (byte) 0);
        }
        this.prevState = this.state;
        this.state = this.nextState;
    }

    /**
     * From a crouch or guard it plays the closing action and queues action 0, which update starts
     * when that ends; from anything else idle starts at once.
     */
    private void startDefault() {
        byte idleAction = (byte) 0;
        for (int i = 0; i < RETREAT_PAIR_COUNT; i++) {
            if (this.action == RETREAT_PAIRS[i * 2]) {
                idleAction = RETREAT_PAIRS[(i * 2) + 1];
                this.pendingAction = (byte) 0;
                break;
            }
        }
        setAnimation(idleAction, (byte) 0, (byte) 0);
    }

    /**
     * Clears all three states so no waiting request survives, then starts the queued action.
     */
    private void resetToIdle() {
        this.state = (byte) 0;
        this.nextState = (byte) 0;
        this.prevState = (byte) 0;
        setAnimation(this.pendingAction, (byte) 0, (byte) 0);
        this.pendingAction = Byte.MAX_VALUE;
    }

    /**
     * A strike requested when a forward jump reaches frame 5 becomes a jump attack started at
     * frame 3. frame steps back to 4 first because frame 5's displacement is not yet applied, so
     * advanceAttackMove includes it.
     */
    private boolean tryBreakCombo() {
        boolean broken = false;
        if (this.action == 4 && this.frame == (byte) 5 && this.nextState == (byte) 5) {
            this.frame = (byte) (this.frame - 1);
            advanceAttackMove();
            setAnimation(19, (byte) 0, (byte) 3);
            this.prevState = this.state;
            this.state = this.nextState;
            playSound(FightCanvas.attackSound);
            broken = true;
        }
        return broken;
    }

    private void checkFrameEnd() {
        this.frameEnded = false;
        // The frame is held on the last frame. loop becomes frameStart: Byte.MAX_VALUE stops
        // the animation, and any other value restarts it at frame 0.
        if (this.frame >= this.data.frames[this.action].count) {
            this.frameStart = this.data.frames[this.action].loop;
            this.frame = (byte) (this.frame - 1);
            this.frameEnded = true;
            // Player control 1: a strike pauses 1 update while unjudged or 2 − hitCount once
            // judged, a guard 2 − hitCount; a stopped animation goes idle except in knockout and
            // victory.
            if (this.playerControl == (byte) 1) {
                if (this.state == (byte) 5) {
                    byte pause = (byte) 1;
                    if (this.guardState != HIT_NONE) {
                        pause = (byte) (2 - this.hitCount);
                    }
                    startHitPause(pause);
                } else if (this.state == (byte) 6) {
                    startHitPause(2 - this.hitCount);
                } else if (this.state != (byte) 9 && this.state != (byte) 10 && this.frameStart == Byte.MAX_VALUE) {
                    this.nextState = (byte) 0;
                }
            } else if (this.state == (byte) 5) {
                int pause = 1;
                if (this.guardState != HIT_NONE) {
                    pause = 2;
                }
                startHitPause(pause);
            } else if (this.state == (byte) 6) {
                startHitPause(2);
                this.counterFlag = (byte) 0;
            } else if (this.action != 14 && this.state != (byte) 9 && this.state != (byte) 10 && this.frameStart == Byte.MAX_VALUE && this.state == this.nextState) {
                this.nextState = (byte) 0;
            } else if (this.action == 6 && this.nextState == (byte) 5) {
                this.nextState = (byte) 0;
            }
            if (this.frameStart != Byte.MAX_VALUE) {
                this.frame = (byte) 0;
            }
        }
    }
}
