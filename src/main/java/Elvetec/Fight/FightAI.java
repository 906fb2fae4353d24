/*
 * Drives a computer-controlled fighter by issuing requestState calls on its own Fighter, using
 * both fighters' health, positions, states and actions. Each update tries a retreat or re-plan, an
 * attack, and a counter, in that order, and falls back to a walk or idle choice only when none of
 * them acted. A private energy value rises on landed attacks and idle ticks and falls on hits,
 * guards and misses. The five public callbacks return either 0, with hitCount set, or a small
 * random delay that grows as energy is spent. Skill, derived in configure, scales every chance
 * roll.
 */
package Elvetec.Fight;

import java.util.Random;

/**
 * Computer opponent for one fighter. Call setFighters before configure, because configure reads
 * enemy.wonRound. Call configure before update, because configure sets skill and the chances
 * derived from it.
 */
public class FightAI implements FightConstants {
    private Fighter ownFighter;
    private Fighter enemy;
    private Random random;
    private int absDistanceX;
    private int idleTicks;
    private int distanceX;
    private int randomBias;
    private int blockChance;
    /**
     * Set when both fighters are in state 5 with our frame ahead, or when tryAttack picks a
     * counter move.
     */
    private byte counterFlag;
    /**
     * Starts at 100; rollDamage clamps it to 0..200 and rollAttack raises it to at least 0.
     */
    private int energy;
    private int skill;
    /**
     * 0 walks toward the enemy, 1 requests state 0/0, 2 backs off, 3 follows a retreat and is
     * re-rolled on the next call, and 4 follows an attack or counter.
     */
    private byte state;
    private int healthDelta;
    /**
     * Absolute health difference as a percentage of 280; for example, 200 against 60 gives 140 *
     * 100 / 280 = 50.
     */
    private int healthGapPercent;
    /**
     * chooseMovement retreats while energy is below this.
     */
    private int gapThreshold;
    private int dodgeFactor;
    private byte aggression;

    public void setFighters(Fighter ownFighter, Fighter enemy) {
        this.ownFighter = ownFighter;
        this.enemy = enemy;
        this.random = new Random();
        this.idleTicks = 0;
        this.state = 4;
    }

    public void configure(byte strength, byte style) {
        // Defaults for difficulty 1; the branch below overrides them for 0 and 2.
        aggression = 2;
        dodgeFactor = 60;
        int base = 15;
        if (MainClass.instance.difficulty == 2) {
            base = 10;
        }
        // For example, strength 3 and style 2 at difficulty 1 give 3 * 15 + 2 * 5 = 55. If the
        // enemy did not win the last round this drops to 40, and the result is clamped to 0..100.
        skill = strength * base + style * 5;
        if (enemy.wonRound == 0) {
            skill -= 15;
        }
        if (MainClass.instance.difficulty == 0) {
            skill -= 30;
            aggression = 3;
        } else if (MainClass.instance.difficulty == 2) {
            skill += 40;
            aggression = 1;
            dodgeFactor = 40;
        }
        if (skill < 0) {
            skill = 0;
        }
        if (skill > 100) {
            skill = 100;
        }
        energy = 100;
        // Ranges from 0 to aggression; for example, skill 40 with aggression 2 gives 60 * 2 / 100
        // = 1.
        randomBias = (100 - skill) * aggression / 100;
        // Skill 55 gives 38; skill 40 gives 28, which is raised to the floor of 30.
        blockChance = 70 * skill / 100;
        if (blockChance < 30) {
            blockChance = 30;
        }
    }

    /**
     * Costs 10 energy, plus 10% of any energy above 100, before the roll.
     */
    public byte guarded() {
        drainEnergy(10, 10);
        return rollAttack();
    }

    public byte wasHit() {
        drainEnergy(20, 20);
        return rollAttack();
    }

    /**
     * Energy above 100 costs extra. A hit taken at 150 energy costs 20 + 20 * 50 / 100 = 30,
     * leaving 120.
     */
    private void drainEnergy(int baseCost, int excessCost) {
        int excess = energy - 100;
        if (excess < 0) {
            excess = 0;
        }
        energy -= baseCost + excessCost * excess / 100;
    }

    private byte rollAttack() {
        // The chance is 10 plus 60% of skill; skill 55 gives 10 + 55 - 22 = 43 out of 100.
        if (randomScaled(100) < 10 + (skill - 40 * skill / 100)) {
            ownFighter.hitCount = 1;
            return 0;
        } else {
            ownFighter.hitCount = 0;
            if (energy < 0) {
                energy = 0;
            }
            int spent = 100 - energy;
            // At 100 or more nothing counts as spent, so the delay rests on randomBias alone.
            if (energy >= 100) {
                spent = 0;
            }
            // At energy 40 with randomBias 1: spent 60, 3 * 60 / 100 + 1 = 2, so the result is 5
            // or 6.
            return (byte) (randomScaled(3 * spent / 100 + randomBias) + 5);
        }
    }

    public byte attackMissed() {
        drainEnergy(10, 20);
        return rollDamage();
    }

    public byte attackGuarded() {
        return rollDamage();
    }

    public byte attackLanded() {
        // Skill 55 adds 20 + 5 = 25 energy.
        energy += 20 + 10 * skill / 100;
        return rollDamage();
    }

    private byte rollDamage() {
        // This works out to skill less dodgeFactor percent of it; skill 55 with dodgeFactor 60
        // gives 55 - 33 = 22.
        if (randomScaled(100) < skill - dodgeFactor * skill / 100) {
            ownFighter.hitCount = 1;
            return 0;
        } else {
            ownFighter.hitCount = 0;
            if (energy > 200) {
                energy = 200;
            }
            if (energy < 0) {
                energy = 0;
            }
            int spent = 200 - energy;
            // Below 100, spent is capped at 100, so the delay never grows past aggression +
            // randomBias extra steps.
            if (energy < 100) {
                spent = 100;
            }
            return (byte) (randomScaled(aggression * spent / 100 + randomBias) + 3);
        }
    }

    public void update(int reactionDelay) {
        // The AI does nothing while either fighter is in state 9.
        if (ownFighter.state == 9 || enemy.state == 9) {
            return;
        }
        healthDelta = ownFighter.health - enemy.health;
        healthGapPercent = Math.abs(healthDelta) * 100 / 280;
        if (healthDelta > 0) {
            gapThreshold = 10;
        } else {
            gapThreshold = healthGapPercent;
        }
        // Its sign picks the walk direction in chooseMovement and decide.
        distanceX = ownFighter.attackX - enemy.attackX;
        absDistanceX = Math.abs(distanceX);
        counterFlag = 0;
        if (ownFighter.state == 5 && enemy.state == 5 && ownFighter.frame > enemy.frame) {
            counterFlag = 1;
        }
        // Short-circuit order matters: the first step that returns 1 ends the tick, and decide
        // runs only when all of them decline and no counterFlag was set.
        if (counterFlag == 0 && chooseMovement() == 0 && tryAttack(reactionDelay) == 0 && tryCounterAttack() == 0) {
            decide();
        }
    }

    private byte chooseMovement() {
        int result = 0;
        // Retreats only when energy is below gapThreshold and the enemy is within 750.
        if (energy < gapThreshold && absDistanceX <= 750) {
            int facing = 0;
            int away = 1;
            // The offset of worldX from lastWorldX outside 600..4300, together with side, sets
            // facing, which swaps the retreat for requestState(3, 4).
            if (ownFighter.worldX - ownFighter.lastWorldX > 4300) {
                if (ownFighter.side == 0) {
                    facing = 0;
                    away = 1;
                } else {
                    facing = 1;
                    away = 0;
                }
            }
            if (ownFighter.worldX - ownFighter.lastWorldX < 600) {
                if (ownFighter.side == 1) {
                    facing = 0;
                    away = 1;
                } else {
                    facing = 1;
                    away = 0;
                }
            }
            if (facing == 1) {
                ownFighter.requestState((byte) 3, (byte) 4);
            } else {
                int moveId = 16;
                // About 39% of rolls (61 to 99) pick move 4 while the gap is under 40%. Energy is
                // then set 10 above the threshold, so the next tick does not retreat again.
                if (randomScaled(100) > 60 && healthGapPercent < 40) {
                    moveId = 4;
                    energy = gapThreshold + 10;
                }
                // The state and direction choice matches decide's approach: state 1 when distanceX
                // is negative, otherwise state 2.
                if (distanceX < 0 && away == 1) {
                    ownFighter.requestState((byte) 1, (byte) moveId);
                } else {
                    ownFighter.requestState((byte) 2, (byte) moveId);
                }
            }
            state = 3;
            result = 1;
        } else if (state == 3) {
            idleTicks = 0;
            int roll = randomScaled(100);
            if (healthDelta > 0) {
                if (healthGapPercent >= 60) {
                    state = 0;
                } else if (healthGapPercent >= 40) {
                    if (roll <= 10) {
                        state = 2;
                    } else if (roll <= 20) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                } else if (roll <= 10) {
                    state = 2;
                } else if (roll <= 30) {
                    state = 1;
                } else {
                    state = 0;
                }
            } else if (healthGapPercent >= 60) {
                state = 2;
            } else if (healthGapPercent >= 40) {
                if (roll <= 20) {
                    state = 0;
                } else if (roll <= 35) {
                    state = 1;
                } else {
                    state = 2;
                }
            } else if (roll <= 30) {
                state = 0;
            } else if (roll <= 45) {
                state = 1;
            } else {
                state = 2;
            }
        }
        if (state == 0 && randomScaled(100) > 60) {
            // decide increments first, so it sees 31 and triggers its idle action, unless tryAttack
            // or tryCounterAttack resets the counter first.
            idleTicks = 30;
        }
        return (byte) result;
    }

    /**
     * Acts only when the reaction delay is 0.
     */
    private byte tryAttack(int reactionDelay) {
        int attacked = 0;
        // Only when not already in state 5, with no reaction delay, and within 520.
        if (ownFighter.state != 5 && reactionDelay == 0 && absDistanceX <= 520) {
            idleTicks = 0;
            // If the enemy is attacking and the skill roll succeeds, only actions 3, 19 and 7 get
            // a reply. Any other action leaves attacked at 0, so tryCounterAttack gets the tick.
            if (enemy.state == 5 && randomScaled(99) < skill) {
                if (enemy.action == 3 || enemy.action == 19) {
                    ownFighter.requestState((byte) 5, (byte) 7);
                    attacked = 1;
                    counterFlag = 1;
                } else if (enemy.action == 7) {
                    ownFighter.requestState((byte) 5, (byte) 19);
                    attacked = 1;
                    counterFlag = 1;
                }
            } else {
                // Picks a random attack from the even-indexed entries of ATTACK_PAIRS.
                int pick = randomScaled(ATTACK_PAIR_COUNT);
                ownFighter.requestState((byte) 5, FightConstants.ATTACK_PAIRS[pick * 2]);
                attacked = 1;
            }
        }
        if (attacked == 1) {
            state = 4;
        }
        return (byte) attacked;
    }

    private byte tryCounterAttack() {
        int countered = 0;
        // Only acts against an attacking enemy within 600, when not already in state 6 and no
        // counter was chosen this tick.
        if (ownFighter.state != 6 && enemy.state == 5 && counterFlag == 0 && absDistanceX <= 600) {
            idleTicks = 0;
            for (int i = 0; i < ATTACK_PAIR_COUNT; i++) {
                // Even entries are attacks; the entry after each one is the response requested for
                // it.
                if (enemy.action == FightConstants.ATTACK_PAIRS[i * 2]) {
                    // A matched action still on frame 0 or 1 gets no response, but the loop stops
                    // there.
                    if (enemy.getFrame() > 1) {
                        // For example, blockChance 38 and streak 2 give 38 + 62 * 2 / 5 = 62,
                        // which a comboFlag halves to 31.
                        int threshold = blockChance + (100 - blockChance) * enemy.streak / 5;
                        if (enemy.comboFlag == 1) {
                            threshold /= 2;
                        }
                        if (randomScaled(100) > threshold) {
                            // When the roll beats the threshold, one of the first four pairs'
                            // responses is picked at random instead of the matched one.
                            ownFighter.requestState((byte) 6, FightConstants.ATTACK_PAIRS[randomScaled(4) * 2 + 1]);
                        } else {
                            ownFighter.requestState((byte) 6, FightConstants.ATTACK_PAIRS[i * 2 + 1]);
                        }
                        countered = 1;
                    }
                    break;
                }
            }
        }
        if (countered == 1) {
            state = 4;
        }
        return (byte) countered;
    }

    private void decide() {
        idleTicks++;
        // Energy regenerates outside states 4 and 5, up to 100 plus half of skill. Skill 55 caps
        // it at 127 and adds 8 + 11 = 19 per tick.
        if (state != 5 && state != 4 && energy < 100 + 50 * skill / 100) {
            energy += 8 + 20 * skill / 100;
        }
        // State 4 also walks toward the enemy when farther than 510.
        if (state == 0 || (state == 4 && absDistanceX > 510)) {
            if (state == 4 && idleTicks > 10 && energy > 100) {
                energy -= 3;
            }
            if (idleTicks > 30) {
                ownFighter.requestState((byte) 3, (byte) 4);
                idleTicks = 0;
            } else if (distanceX < 0) {
                // Skips the request if that state is already active, so the walk is not restarted
                // every tick.
                if (ownFighter.state != 1) {
                    ownFighter.requestState((byte) 1, (byte) 1);
                }
            } else if (ownFighter.state != 2) {
                ownFighter.requestState((byte) 2, (byte) 1);
            }
        } else if (state == 2) {
            // Beyond 1050 it requests state 0/0, between 951 and 1049 it does nothing, and within
            // 950 it walks away.
            if (absDistanceX > 950) {
                if (absDistanceX >= 1050) {
                    ownFighter.requestState((byte) 0, (byte) 0);
                }
            } else {
                // Near either end of the worldX offset range it switches to state 1, yet still
                // walks away on this tick.
                if (ownFighter.worldX - ownFighter.lastWorldX > 4800 || ownFighter.worldX - ownFighter.lastWorldX < 300) {
                    state = 1;
                }
                if (distanceX > 0) {
                    if (ownFighter.state != 1) {
                        ownFighter.requestState((byte) 1, (byte) 2);
                    }
                } else if (ownFighter.state != 2) {
                    ownFighter.requestState((byte) 2, (byte) 2);
                }
            }
        } else if (state == 1) {
            ownFighter.requestState((byte) 0, (byte) 0);
        }
    }

    // Random value in [0, scale) built from a percentage roll.
    private int randomScaled(int scale) {
        // Math.abs of nextInt() % 100 lies in 0..99, so scale 3 maps 0..33 to 0, 34..66 to 1 and
        // 67..99 to 2.
        return Math.abs(random.nextInt() % 100) * scale / 100;
    }
}
