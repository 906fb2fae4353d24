/*
 * Runs a one-on-one fighting game on an MIDP canvas as a small state machine driven by a 16 ms
 * timer. States 6 and 0 run when the game is entered from the front screen, 1 shows the phase and
 * round, 2 is the fight, 4 shows the round result, and 3 and 7 are the end screens. Each tick
 * advances the current state and sets frameReady, then paint draws that frame and clears the flag,
 * so game logic never runs more than one frame ahead of drawing. Key handlers, tick and render are
 * synchronized on the canvas and share the static fighters, sprites and counters. setState(127)
 * means "go to whatever follows the current state", and endPhase stops the timer and hands control
 * to MainClass with screen 5 or 6.
 */
package Elvetec.Fight;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightCanvas extends Canvas implements CommandListener, FightConstants {

	public static FighterSprites gameData;
	/**
	 * Sprites are switched by setting filePath and paletteIndex and calling reload(); their frame
	 * arrays are indexed by counters such as groundFrame (0..7) and sparkFrame (0..3).
	 */
	public static Sprite backgroundSprite, groundSprite, columnSprite, stageEndSprite, 
			shadowSprite,flashSprite;
	public static Sprite bloodSprite, hudSprite, roundNumberSprite, phaseCountSprite;
	public static Sprite sphereSprite,  interPhaseSprite;

	/**
	 * Refilled every round by loadBackground from backgroundSprite's pixels and drawn at cameraX,
	 * with mirrorBuffer placed directly to its right.
	 */
	public static
			Image backgroundBuffer;
	public static Image mirrorBuffer;
	
	//NOMBRE DE LOS FONDOS
	public static String[] phaseFolders = {"fase0/", "fase1/", "fase2/"};
	
	/*
	 * Coordenadas iniciales de la nubes superiores
	 */
	public static short[] initialColumnX, columnX;
	/**
	 * resetRound copies the four initialColumnX and two initialStageEndX values into the working
	 * arrays; updateCamera then shifts columns 5 px and stage ends 3 px per unit of camera speed.
	 */
	public static short[] initialStageEndX, stageEndX;
	
	public
			static Image[] imageCache;

	public static Fighter playerOne, playerTwo;
	public static FightAI battle;

	public static byte[] attackBack, attackDown, attackUp, attackJump;
	public static byte[][] damageLists;
	
	public static Sound introSound, menuSound, hitSound, victorySound, attackSound;
	/**
	 * Index into MainClass.palettes, taken from OPPONENT_PALETTES[phase - 1].
	 */
	public static byte opponentPalette;
	/**
	 * 512 entries: for each byte value j, entries 2j and 2j+1 hold the palette colours of its high
	 * and low nibble, e.g. j = 0x3A fills entries 116 and 117 with colours 3 and 10.
	 */
	public static short[] paletteTable;
	/**
	 * Created only by startTimer, which only initGame calls, so once endPhase cancels it this
	 * canvas stops ticking.
	 */
	public static Timer gameTimer;

	/**
	 * pauseFlag is 0 while running and -1 while paused; lastPauseFlag is the value tick last acted
	 * on, so commands are swapped once per change.
	 */
	public static byte pauseFlag, lastPauseFlag;
	

	/**
	 * Both use the BACK type; tick swaps one for the other whenever pauseFlag changes.
	 */
	public static Command pauseCommand, resumeCommand;

	
	/**
	 * Cached once in initGame; camera thresholds and centred text depend on the width.
	 */
	private int canvasWidth, canvasHeight;
	
	/**
	 * OK ends the game from any state but 0 and 6, picking screen 5 when score has reached
	 * thirdScore and 6 otherwise, the same rule setState applies when leaving states 3 and 7.
	 */
	public void commandAction(Command cmd, Displayable disp) {
		// BACK is pause/resume, OK is "Nueva partida".
		if (cmd.getCommandType() == Command.BACK) {
			// Pausing is only accepted in states 1, 2 and 4, the states whose countdowns freeze
			// while paused.
			if (state == 2 || state == 1 || state == 4)
				pauseFlag = (byte) ~pauseFlag;
		}else if (cmd.getCommandType() == Command.OK && state != 0 && state != 6) {
			if (MainClass.instance.thirdScore <= MainClass.instance.score) 
				endPhase((byte)5);
			else
				endPhase((byte)6);
			
		}
	}
	
	public void endPhase(byte win) {
		
		// The timer is cancelled before the next screen is shown, so no further tick runs against
		// this canvas; win is passed through as the screen number.
		gameTimer.cancel();
		MainClass.instance.showScreen(win);
	}
	
	protected void paint(Graphics g) {
		render(g);
	}
	
	protected void hideNotify() {
		// Only the fight is paused when the canvas is hidden; other states keep running.
		if (state == 2)
			pauseFlag = -1;
	}

	/**
	 * Background scroll in pixels, started at -200 each round and kept strictly between -400 and
	 * -5 by updateCamera.
	 */
	private int scrollOffset;
	/**
	 * Always scrollOffset + 32, written by setScroll.
	 */
	private int cameraX;
	/**
	 * Ground animation frame 0..7, stepped against cameraVelocity and wrapped.
	 */
	private byte groundFrame;
	/**
	 * Set from FightAI after each hit check, counted down once per fight tick and passed to
	 * battle.update.
	 */
	private byte reactionDelay;
	/**
	 * Counts every tick that gets past the frameReady check, paused or not; keyPressed compares it
	 * with lastFrameCount.
	 */
	private int
			frameCount;
	private static final byte WALL_MARGIN = 32;
	private byte
			cameraMode;
	private int cameraVelocity;
	private boolean
			sparkActive;
	private boolean bloodActive;


	private static final byte MAX_ROUNDS = 4;
	private byte roundNumber;
	private byte perfectFlag;
	/**
	 * One of 0, 1, 2, 3, 4, 6 or 7; 127 is only ever an argument to setState, never stored.
	 */
	private byte state;
	private boolean
			frameReady;

	
	/*
	 * TECLAS PARA MANEJAR A TAUF
	 */
	public static byte keyLeft, keyAltLeft;
	public static byte keyRight, keyAltRight;
	public static byte keyUp, keyAltUp;
	public static byte keyDown, keyAltDown;
	public static byte keyFire1, keyFire2, keyFire3, keyFire4;
	/**
	 * Holds the left or right key code while it is down, -1 otherwise; any other press clears it.
	 */
	public static int heldKey;
	public static boolean quickTap;
	
	/**
	 * resetRound uses the static fighters, battle, sprites, buffers, sounds and column arrays, so
	 * they must exist before this canvas is built.
	 */
	public FightCanvas()
	{
		try
		{
			initGame();
		}
		catch (Exception e) { }
	}

	protected synchronized void keyPressed(int keyCode) {
		// Outside the fight, or during its first WAIT_TICKS ticks, any key calls setState(127) to
		// skip the current screen; in state 2 that call changes nothing.
		if(state == 2 && stateTicks > WAIT_TICKS ) {
			if (pauseFlag != 0) 
				return;
			// With STEP_LIMIT 3: a previous press at frame 100 makes a press at 103 quick and one
			// at 104 not.
			quickTap = (frameCount <= lastFrameCount + STEP_LIMIT);
			lastFrameCount = frameCount;
			
			// While either fighter is in or about to enter state 9, input is ignored.
			if (playerOne.state == 9 || playerTwo.state == 9 || playerOne.nextState == 9 || playerTwo.nextState == 9)
				return;

			FightCanvas.heldKey = -1;
			// Right and left request states 1 and 2, up 3, down 4, keys 1 and 3 state 5, keys 4
			// and 6 state 6.
			if (keyCode == keyRight || keyCode == keyAltRight) {
				playerOne.requestState((byte) 1);
				FightCanvas.heldKey = keyCode;
			}
			else if (keyCode == keyLeft || keyCode == keyAltLeft) {
				playerOne.requestState((byte) 2);
				FightCanvas.heldKey = keyCode;
			}
			else if (keyCode == keyUp || keyCode == keyAltUp) {
				playerOne.requestState((byte) 3);
			}
			else if (keyCode == keyDown || keyCode == keyAltDown) {
				playerOne.requestState((byte) 4);
			}
			else if (keyCode == keyFire1 || keyCode == keyFire2) {
				playerOne.requestState((byte) 5);
			}
			else if (keyCode == keyFire3 || keyCode == keyFire4) {
				playerOne.requestState((byte) 6);
			}
		}else setState((byte)127);
	}


	/**Cuando se suelta una tecla*/
	protected synchronized void keyReleased(int keyCode) {
		// Releases are ignored before the countdown ends and outside the fight.
		if(state == 2 && stateTicks > WAIT_TICKS ) {
			if (playerOne.state == 9 || playerTwo.state == 9 || playerOne.nextState == 9 || playerTwo.nextState == 9)
				return;
			// heldKey is cleared only when the released key is the one being held.
			if (keyCode == heldKey) {
				heldKey = -1;
			}
			// Releasing any key stops the walking/crouching states 1, 2, 4 and 8.
			if (playerOne.state == 1 || playerOne.state == 2 || playerOne.state == 4 || playerOne.state == 8) {
				playerOne.requestState((byte) 0);
			}
		}
	}
	
	private int lastFrameCount;
	private static final byte STEP_LIMIT = 3;
	private static final byte WAIT_TICKS = 20;
	private static final byte HIT_DELAY = 8;

	
	/**
	 * Fonts and key codes are set first; roundNumber and phaseNumber must be set before
	 * resetRound, which passes them to FightAI and loadBackground.
	 */
	private void initGame()
			throws Exception
	{
		System.gc();

		setCommandListener(this);
		
		pauseFlag = 0;
		lastPauseFlag = 0;
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		
		bannerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

		//las flechas usan los códigos negativos del teclado Nokia
		keyLeft = Canvas.KEY_NUM7;
		keyAltLeft = -3;
		keyRight = Canvas.KEY_NUM9;
		keyAltRight = -4;
		keyUp = Canvas.KEY_NUM5;
		keyAltUp = -1;
		keyDown = Canvas.KEY_NUM8;
		keyAltDown = -2;
		keyFire1 = Canvas.KEY_NUM1;
		keyFire2 = Canvas.KEY_NUM3;
		keyFire3 = Canvas.KEY_NUM4;
		keyFire4 = Canvas.KEY_NUM6;
		roundNumber = 1;
		phaseNumber = 1;
		resetRound();
		
		// roundsWon is cleared here once per game; setState clears it again when a phase is
		// decided.
		playerOne.roundsWon = 0;
		playerTwo.roundsWon = 0;

		MainClass.instance.score = 0;
		pauseCommand = new Command("Pausa", Command.BACK, 1);
		resumeCommand = new Command("Seguir", Command.BACK, 1);
		
		//Chequea desde dónde viene
		//viene del front
		if(MainClass.instance.fromFront == 1) {
			setState((byte)6);
		} else {
			addCommand(pauseCommand);
			addCommand(new Command("Nueva partida", Command.OK, 2));
			setState((byte)1);
		}
		
		// The timer starts last, so the first tick sees a complete setup.
		startTimer();
	}

	
	

	private void resetRound()
	{
		// Runs at game start and each time state 1 becomes 2.
		frameReady = false;
		System.gc();
		frameCount = 0;
		stateTicks = 0;
		perfectFlag = 0;
		// Gives cameraX -168 and fighter lastWorldX -2000 tenths.
		scrollOffset = -200;
		setScroll(scrollOffset);
		
		for (int i = 0; i < 4; i++) {
			columnX[i] = initialColumnX[i];
		}
		for (int i = 0; i < 2; i++) {
			stageEndX[i] = initialStageEndX[i];
		}
		
		groundFrame = 0;
		bloodActive = false;
		sparkActive = false;
		cameraMode = 0;
		
		// FightAI is set up for the current phase and round before the fighters are placed; init
		// puts them at x 0 and 100 with 84 and gives each the other as opponent.
		battle.setFighters(playerTwo, playerOne);
		battle.configure(phaseNumber, roundNumber);
		playerOne.init((byte) 0, 0, 84, playerTwo);
		playerOne.updateStance();
		playerTwo.init((byte) 1, 100, 84, playerOne);
		playerTwo.updateStance();
		loadBackground(this.phaseNumber);
		// After a 196-byte skip the resource holds three WAV clips back to back, 7884, 6378 and
		// 5784 bytes, loaded into hitSound, attackSound and victorySound; each Sound is released
		// before it is reinitialised, and an IOException ends loading at the clip it hits.
		byte[] soundData = new byte[7884];
		try
		{
			DataInputStream soundStream = new DataInputStream(getClass().getResourceAsStream("/Elvetec/Fight/Images/sound/sound.bin"));
			soundStream.skipBytes(196);
			soundStream.readFully(soundData);
			hitSound.release();
			hitSound.init(soundData, Sound.FORMAT_WAV);
			soundData = new byte[6378];
			soundStream.readFully(soundData);
			attackSound.release();
			attackSound.init(soundData, Sound.FORMAT_WAV);
			soundData = new byte[5784];
			soundStream.readFully(soundData);
			victorySound.release();
			victorySound.init(soundData, Sound.FORMAT_WAV);
			soundStream.close();
		}
		catch (IOException e) { }
	}


	/**
	 * A value other than 127 is stored directly; 127 moves 6 to 0, 0 to endPhase(6), 1 to 2 with a
	 * fresh round, and 4 to 1, 3 or 7, while 3 and 7 end the game by score.
	 */
	private void setState(byte newState)
	{

		System.gc();
		if (newState != 127) {	
			state = newState;
			stateTicks = 0;
		}else if (state == 6) {
			menuSound.release();
			state = 0;
			stateTicks = 0;
		}else if (state == 0) {
			introSound.release();
			MainClass.instance.fromFront = 0;
			endPhase((byte) 6);
		} else if (state == 1) {
			state = 2;
			stateTicks = 0;
			resetRound();
		}
		else if (state != 3 && state != 7) {
			// Two roundsWon points, or a lead of two, decide a phase. The player winning it moves up a
			// phase, and phase 9 shows the congratulations screen (7). The CPU winning it resets
			// to phase 1 and shows game over (3). roundNumber is incremented before either reset.
			if (state == 4) {
				roundNumber++;
				if (playerOne.wonRound == 1) {
					if (playerOne.roundsWon - playerTwo.roundsWon == 2 || playerOne.roundsWon == 2) {
						phaseNumber++;
						roundNumber = 1;
						playerOne.roundsWon = 0;
						playerTwo.roundsWon = 0;
					}
					if (phaseNumber == 9)
						state = 7;
					else
						state = 1;
				}
				else if (playerTwo.roundsWon - playerOne.roundsWon == 2 || playerTwo.roundsWon == 2) {
					phaseNumber = 1;
					roundNumber = 1;
					playerOne.roundsWon = 0;
					playerTwo.roundsWon = 0;
					state = 3;
				}
				else {
					state = 1;
				}
				stateTicks = 0;
			}
		}
		else {
			stateTicks = 0;
			if (MainClass.instance.thirdScore <= MainClass.instance.score)
				endPhase((byte)5);
			else {
				endPhase((byte)6);
			}
		}
		// The interstitial image is reloaded for the state just entered; states 2 and 6 reuse
		// whatever is loaded.
		if(state == 0){
			interPhaseSprite.filePath = "/Elvetec/Fight/Images/InterPhase/presentacion_60.bin";
			interPhaseSprite.paletteIndex = 7;
			interPhaseSprite.reload();
		}
		if (state == 1) {
			interPhaseSprite.filePath = "/Elvetec/Fight/Images/InterPhase/stage_60.bin";
			interPhaseSprite.paletteIndex = 8;
			interPhaseSprite.reload();
		} else if (state == 4) {
			// Chooses by playerOne.wonRound, the flag the state 4 branch above used.
			if (playerOne.wonRound == 1) {
				interPhaseSprite.filePath = "/Elvetec/Fight/Images/InterPhase/you win_60.bin";
				interPhaseSprite.paletteIndex = 10;
			} else {
				interPhaseSprite.filePath = "/Elvetec/Fight/Images/InterPhase/you lose_60.bin";
				interPhaseSprite.paletteIndex = 9;
			}
			interPhaseSprite.reload();
		} else if (state == 3 || state == 7) {
			interPhaseSprite.filePath = "/Elvetec/Fight/Images/InterPhase/game_over_60.bin";
			interPhaseSprite.paletteIndex = 6;
			interPhaseSprite.reload();
		}
	}

	private void loadBackground(byte phase)
	{
		// phase 1 uses fase1, 2 fase2, 3 fase0, 4 fase1 again; the palette lookup below uses phase
		// - 1, so phase must be at least 1.
		int index = phase % 3;
		backgroundSprite.filePath = "/Elvetec/Fight/Images/" + phaseFolders[index] + "fondo_60.bin";
		backgroundSprite.paletteIndex = FightConstants.BACKGROUND_PALETTES[index];
		backgroundSprite.reload();
		DirectGraphics directGraphics = DirectUtils.getDirectGraphics(backgroundBuffer.getGraphics());
		DirectGraphics directGraphics2 = DirectUtils.getDirectGraphics(mirrorBuffer.getGraphics());
		// The same pixels go into both buffers, the second with manipulation 8192 instead of 0.
		directGraphics.drawPixels(backgroundSprite.pixels, false, 0, backgroundSprite.width, 0, 0, backgroundSprite.width, backgroundSprite.height, 0, 4444);
		directGraphics2.drawPixels(backgroundSprite.pixels, false, 0, backgroundSprite.width, 0, 0, backgroundSprite.width, backgroundSprite.height, 8192, 4444);
		opponentPalette = FightConstants.OPPONENT_PALETTES[phase - 1];
		for(int j = 0; j < 256; j++)  {
			paletteTable[j * 2] = MainClass.palettes[opponentPalette][j >> 4];
			paletteTable[j * 2 + 1] = MainClass.palettes[opponentPalette][j & 0xf];
		}

	}

	private void setScroll(int i)
	{
		// Fighter lastWorldX is in tenths of a pixel, hence i * 10.
		cameraX = i + 32;
		playerOne.lastWorldX = i * 10;
		playerTwo.lastWorldX = i * 10;

	}


	private void startTimer(){
		gameTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				tick();
			}
		};
		long delay = 16L;
		// Timer.schedule runs at fixed delay, so a slow tick pushes later ones back rather than
		// bunching them.
		gameTimer.schedule(timerTask, delay, delay);
	}

	private synchronized void tick() {
		// Commands are swapped before the frameReady check, so pause feedback is not held back by
		// an unpainted frame.
		if (lastPauseFlag != pauseFlag) {
			if (pauseFlag != 0) {
				removeCommand(pauseCommand);
				addCommand(resumeCommand);
			}
			else {
				removeCommand(resumeCommand);
				addCommand(pauseCommand);
			}
			lastPauseFlag = pauseFlag;
		}
		
		
		if (frameReady) {
			return;
		}


		
		frameCount++;
		// stateTicks freezes while paused and is capped so it cannot overflow.
		if (pauseFlag == 0 && stateTicks < 0x1fffffff) {
			stateTicks++;
		}
		// State 6 plays the menu sound at tick 5 and moves on after 170 ticks; state 0 plays the
		// intro at tick 5 and ends after 220; state 1 waits WAIT_TICKS and state 4 waits 30;
		// states 3 and 7 wait for a key.
		if (state == 6) {
			if (stateTicks == 5) {
				playSound(menuSound);
			}
			if (stateTicks > 170) {
				setState((byte) 127);
			}
		} else
			if (state == 0) {
				if (stateTicks == 5) {
					playSound(introSound);
				}
				if (stateTicks > 220) {
					MainClass.instance.fromFront = 0;
					setState((byte) 127);
				}
			} else
				if (state == 1 && pauseFlag == 0) {
					if (stateTicks > WAIT_TICKS) {
						setState((byte) 127);
					}
				} else
					if (state == 4 && pauseFlag == 0) {
						if (stateTicks > 30) {
							setState((byte) 127);
						}
					} else
						if (state == 2 && pauseFlag == 0) {


							if (reactionDelay > 0) {
								reactionDelay--;
							}

							// Both fighters move, then are pushed apart, before the counter-move
							// check, AI, effects, hit resolution and camera run on the new
							// positions.
							playerOne.update();
							playerOne.updateStance();
							playerOne.updateFacing();
							playerTwo.update();
							playerTwo.updateStance();
							playerTwo.updateFacing();
							separateFighters();
							playerOne.checkCounterMove();

							// The AI stays idle during the opening WAIT_TICKS, matching the
							// "¿Preparado?" banner.
							if (stateTicks > WAIT_TICKS) {
								battle.update(reactionDelay);
							}
							advanceSpark();
							advanceBlood();
							resolveHits();
							updateCamera();
						}
		frameReady = true;
		repaint();
	}


	private synchronized void render(Graphics g){
		
		if (!frameReady) {
			return;
		}
		
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		try {

			// State 3 shows the game-over image until a key press.
			if (state == 6 || state == 0 || state == 3) {
				dg.drawPixels(interPhaseSprite.pixels, false, 0, interPhaseSprite.width, 0, 0, interPhaseSprite.width, interPhaseSprite.height, 0, 4444);
			}else if (state == 1) {
				dg.drawPixels(interPhaseSprite.pixels, false, 0, interPhaseSprite.width, 0, 0, interPhaseSprite.width, interPhaseSprite.height, 0, 4444);
				// Phase and round digits come from frames phaseNumber - 1 and roundNumber - 1.
				dg.drawPixels(phaseCountSprite.frames[phaseNumber-1], false, 0, phaseCountSprite.width, 19, 26, phaseCountSprite.width, phaseCountSprite.height, 0, 4444);
				dg.drawPixels(phaseCountSprite.frames[roundNumber-1], false, 0, phaseCountSprite.width, 19, 82, phaseCountSprite.width, phaseCountSprite.height, 0, 4444);
				if (pauseFlag != 0) {
					drawBanner("Pausa", g, 0x0FFFFF00);
				}
			} else if (state == 4) {
				dg.drawPixels(interPhaseSprite.pixels, false, 0, interPhaseSprite.width, 0, 0, interPhaseSprite.width, interPhaseSprite.height, 0, 4444);
				
				g.setFont(textFont);
				g.setColor(0x0FAEFFFA);
				// roundNumber is only incremented when state 4 ends, so this shows the round just
				// played.
				g.drawString(Integer.toString(roundNumber), 78, 72, 0);
				g.setColor(0x0FAEFFFA);
				g.drawString(Integer.toString(MainClass.instance.score), 2, 124, Graphics.TOP | Graphics.LEFT);
				if (pauseFlag != 0) {
					drawBanner("Pausa", g, 0x0FFFFF00);
				}
			} else if (state == 7) {
				g.setColor(0);
				g.fillRect(0,0, canvasWidth, canvasHeight);
				// Only a 26-pixel-high band of the image is drawn, at y 95 over the black fill.
				dg.drawPixels(interPhaseSprite.pixels, false, 0, interPhaseSprite.width, 0, 95, interPhaseSprite.width, 26, 0, 4444);
				g.setFont(textFont);
				g.setColor(0xffffffff);
				g.drawString("¡FELICIDADES!", canvasWidth / 2, 15, Graphics.TOP | Graphics.HCENTER);
				g.drawString("La paz ha vuelto", canvasWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
				g.drawString("a la Galaxia", canvasWidth / 2, 65, Graphics.TOP | Graphics.HCENTER);
			}
			else if (state == 2) {
				
				//AQUI LA IMAGEN DEL FONDO
				g.drawImage(backgroundBuffer, cameraX, 0, 0);
				g.drawImage(mirrorBuffer, cameraX + backgroundSprite.width, 0, 0);
					
				// Draw order sets layering: ground, stage ends, shadows, fighters, effects,
				// columns, then the HUD on top.
				dg.drawPixels(groundSprite.frames[groundFrame], MainClass.transparency, 0, groundSprite.width, 0, 126, groundSprite.width, groundSprite.height, 0, 4444);
				dg.drawPixels(stageEndSprite.pixels, MainClass.transparency, 0, stageEndSprite.width, stageEndX[0], 0, stageEndSprite.width, stageEndSprite.height, 0, 4444);
				dg.drawPixels(stageEndSprite.pixels, MainClass.transparency, 0, stageEndSprite.width, stageEndX[1], 0, stageEndSprite.width, stageEndSprite.height, 0x2000, 4444);
				
				dg.drawPixels(shadowSprite.pixels, MainClass.transparency, 0, shadowSprite.width,  playerOne.getShadowX(), 132, shadowSprite.width, shadowSprite.height, 0, 4444);
				dg.drawPixels(shadowSprite.pixels, MainClass.transparency, 0, shadowSprite.width,  playerTwo.getShadowX(), 132, shadowSprite.width, shadowSprite.height, 0, 4444);
				playerOne.render(dg);
			
				playerTwo.render(dg);

				if (sparkActive) {
					// Effect positions are in tenths, hence the division by 10.
					dg.drawPixels(flashSprite.frames[sparkFrame], MainClass.transparency, 0, flashSprite.width, sparkX / 10, sparkY / 10, flashSprite.width, flashSprite.height, 0, 4444);
				}
				if (bloodActive) {
					dg.drawPixels(bloodSprite.frames[bloodFrame], MainClass.transparency, 0, bloodSprite.width, bloodX / 10, bloodY / 10, bloodSprite.width, bloodSprite.height, 0, 4444);
				}
				
				//DIBUJA NUBES
				for(int i =0; i<4; i++) {
					dg.drawPixels(columnSprite.pixels, MainClass.transparency, 0, columnSprite.width, columnX[i], 0, columnSprite.width, columnSprite.height, 0, 4444);
				}
				
				dg.drawPixels(hudSprite.frames[0], MainClass.transparency, 0, hudSprite.width, 9, 4, hudSprite.width, hudSprite.height, 0, 4444);
				g.setColor(0xff00ff00);
				// Bar width is health / 5: 280 gives 56 px; below 56 health the bar turns red.
				if(playerOne.health<56) g.setColor(0xffff0000);
				g.fillRect(13, 13, playerOne.health/5, 4);
				dg.drawPixels(hudSprite.frames[1], MainClass.transparency, 0, hudSprite.width, 102, 4, hudSprite.width, hudSprite.height, 0, 4444);
				g.setColor(0xff00ff00);
				if(playerTwo.health<56) g.setColor(0xffff0000);
				// Right-aligned: health 100 gives a 20-px bar starting at x 142 and ending at 162,
				// the same end as a full bar from 106.
				g.fillRect(106+(56-playerTwo.health/5), 13, playerTwo.health/5, 4);
				dg.drawPixels(roundNumberSprite.frames[roundNumber - 1], MainClass.transparency, 0, roundNumberSprite.width, 79, 10, roundNumberSprite.width, roundNumberSprite.height, 0, 4444);
				// Player frames go 0, 1, 3 for 0, 1, 2 wins; CPU frames 0, 2, 3.
				byte playerSphere = playerOne.roundsWon;
				if (playerSphere > 1) {
					++playerSphere;
				}
				dg.drawPixels(sphereSprite.frames[playerSphere], MainClass.transparency, 0, sphereSprite.width, 10, 22, sphereSprite.width, sphereSprite.height, 0, 4444);
				
				byte cpuSphere = playerTwo.roundsWon;
				if (cpuSphere > 0) {
					++cpuSphere;
				}
				dg.drawPixels(sphereSprite.frames[cpuSphere], MainClass.transparency, 0, sphereSprite.width, 149, 22, sphereSprite.width, sphereSprite.height, 0, 4444);
				if (pauseFlag != 0) {
					drawBanner("Pausa", g, 0x0FFFFF00);
				} else {

				if (stateTicks < WAIT_TICKS) {	
						drawBanner("¿Preparado?", g, 0x0FAEFFFA);
					}
				if (perfectFlag == 1) {
						drawBanner("¡Perfecto!", g, 0x0FFFBB18);
					}
				}
			}
		}catch (Exception e) {
			
		}
		// Cleared even after an exception, so tick keeps producing frames.
		frameReady = false;
	}


//-------------------MENU DE TEXTOS
	private void drawBanner(String text, Graphics g, int blue) {
		// The 112x16 black box around a 110x14 fill leaves a 1-pixel border; the fill colour is
		// passed as blue.
		g.setColor(0);
		g.fillRoundRect(32, 40, 112, 16, 16, 10);
		g.setColor(blue);
		g.fillRoundRect(33, 41, 110, 14, 16, 10);
		g.setFont(bannerFont);
		g.setColor(0);
		g.drawString(text, canvasWidth / 2, 43, Graphics.TOP | Graphics.HCENTER);
	}
	
	
	private void resolveHits() {
		// A finished state 10 ends the round. A finished state 9 puts the other fighter into
		// state 10 and gives them a roundsWon point.
		if(playerOne.state == 10) {
			if(playerOne.frameEnded)
				setState((byte)4);
		} else if(playerTwo.state == 10) {
			if(playerTwo.frameEnded)
				setState((byte)4);
		}
		else if (playerOne.state == 9) {
			if (playerOne.frameEnded) {
				playerTwo.requestState((byte) 10, (byte) 20);
				playerTwo.roundsWon++;
			}
		} else if (playerTwo.state == 9) {
			if (playerTwo.frameEnded) {
				playerOne.requestState((byte) 10);
				playerOne.wonRound = 1;
				playerOne.roundsWon++;						
				// A health of 280, the value that fills the 56-pixel bar, adds 1000 + 1000 *
				// difficulty.
				if (playerOne.health == 280) {
					this.perfectFlag = 1;
					MainClass.instance.score += 1000 + 1000 * MainClass.instance.difficulty;
				}
				// Clamping keeps the time bonus from going negative; e.g. 400 ticks at difficulty
				// 2 gives 6000 + 6000 * 60 / 100 = 9600 points.
				if (this.stateTicks > 1000) {
					stateTicks = 1000;
				}
				int timeBonus = (1000 - stateTicks) * 10;
				int totalBonus = timeBonus + timeBonus * (MainClass.instance.difficulty * 30) / 100;
				MainClass.instance.score += totalBonus;
			}
		}
		else {
			// attackOpponent returns 1 for a spark with sound, 2 for blood and, for playerTwo, 3
			// for a miss; each outcome lets FightAI set reactionDelay.
			byte result = playerOne.attackOpponent();
			if (result == 1) {
				startSpark(playerOne.worldX + playerOne.effectX, playerOne.effectY);
				reactionDelay  = battle.guarded();
				playSound(hitSound);
			}
			else if (result == 2) {

				startBlood(playerTwo.worldX + playerOne.effectX, playerOne.effectY);
				reactionDelay  = battle.wasHit();
			}
			// playerTwo's result runs second, so it overwrites reactionDelay whenever it returns 1
			// to 3.
			result = playerTwo.attackOpponent();


			if (result == 1) {
				startSpark(playerTwo.worldX + playerTwo.effectX, playerTwo.effectY);
				reactionDelay = battle.attackGuarded();
				playSound(hitSound);
			}
			else if (result == 2) {
				startBlood(playerOne.worldX + playerTwo.effectX, playerTwo.effectY);
				reactionDelay = battle.attackLanded();
			}
			else if (result == 3) {
				reactionDelay = battle.attackMissed();
			}
		}
	}

	private void playSound(Sound sound) {
		// A null sound is skipped; otherwise, when sound effects are on, attackSound and the clip
		// are stopped and the clip plays once.
		if (sound == null) {
			return;
		}
		if (MainClass.instance.sfxEnabled) {
			attackSound.stop();
			sound.stop();
			sound.play(1);
		}
	}
	
	private void separateFighters() {
		// Nothing moves unless at least one fighter's updateHitFlag returns true.
		boolean oneInRange = playerOne.updateHitFlag();
		boolean twoInRange = playerTwo.updateHitFlag();
		int oneDelta = 0;
		int twoDelta = 0;
		int direction = 1;
		if (oneInRange || twoInRange) {
			int padding;
			if (playerOne.screenX < playerTwo.screenX) {
				// padding is how far the left fighter's edge plus 40 reaches past the right one's,
				// in pixels; direction is -1 when playerTwo is on the left.
				padding = (playerOne.screenX + playerOne.stanceOffset) + 40 - (playerTwo.screenX + playerTwo.stanceOffset);
			}
			else {
				padding = (playerTwo.screenX + playerTwo.stanceOffset) + 40 - (playerOne.screenX + playerOne.stanceOffset);
				direction = -1;
			}
			// When both or neither are flagged the push is split, e.g. padding 15 moves one
			// fighter 7 and the other 8; otherwise only the unflagged fighter is pushed.
			if ((playerOne.hitFlag && playerTwo.hitFlag) || (!playerOne.hitFlag && !playerTwo.hitFlag)) {
				int half = padding / 2;
				oneDelta = -half * direction;
				twoDelta = (padding - half) * direction;
			}
			else if (playerOne.hitFlag) {
				twoDelta = padding * direction;
			}
			else {
				oneDelta = -padding * direction;
			}
			// Moves are in tenths; if one fighter cannot move, the other is pushed the opposite
			// way instead.
			if (!playerOne.tryMove((oneDelta * 10), 0)) {
				playerTwo.tryMove(-oneDelta * 10, 0);
			}
			if (!playerTwo.tryMove((twoDelta * 10), 0)) {
				playerOne.tryMove(-twoDelta * 10, 0);
			}
		}
	}


	private void updateCamera() {
		int left, right;
		// attackX values are in tenths, compared against canvas edges times 10 and against 200 and
		// 320.
		if (playerOne.attackX < playerTwo.attackX) {
			left = playerOne.attackX;
			right = playerTwo.attackX;
		} else {
			left = playerTwo.attackX;
			right = playerOne.attackX;
		}

		if (cameraMode == 0) {
			if (right > (canvasWidth - 20) * 10 && left >= 320) {
				cameraMode = 1;
			} else if (left < 200 && right <= (canvasWidth - WALL_MARGIN) * 10) {
				cameraMode = 2;
			}
		}
		cameraVelocity = 0;
		if (cameraMode == 1) {
			if (right >= (canvasWidth - WALL_MARGIN) * 10 && left >= 320) {
				int overshoot = right - (canvasWidth - 20) * 10;
				// Speed grows one unit per 80 tenths of overshoot: an overshoot of 170 gives -(170
				// / 80 + 1) = -3.
				cameraVelocity = -((overshoot < 0 ? 0 : overshoot) / 80 + 1);
			} else {
				cameraMode = 0;
			}
		} else if (cameraMode == 2) {
			if (left <= 320 && right <= (canvasWidth - WALL_MARGIN) * 10) {
				int overshoot = (200 - left);
				cameraVelocity = (overshoot < 0 ? 0 : overshoot) / 80 + 1;
			} else {
				cameraMode = 0;
			}
		}
		// A step that would leave the range -400..-5 is dropped and the camera returns to mode 0.
		if (scrollOffset + cameraVelocity * 3 > -400 && scrollOffset + cameraVelocity * 3 < -5) {
			// Parallax: background and stage ends move 3 px per unit of speed, columns and fighters
			// 5 px (50 tenths).
			scrollOffset += cameraVelocity * 3;
			setScroll(scrollOffset);
			for (int i = 0; i < 4; i++) {
			columnX[i] += cameraVelocity * 5;
			}
			playerOne.moveBy(cameraVelocity * 50, 0);
			playerTwo.moveBy(cameraVelocity * 50, 0);
			for (int i = 0; i < 2; i++) {
				stageEndX[i] += cameraVelocity * 3;
			}
			moveSpark(cameraVelocity * 50, 0);
			moveBlood(cameraVelocity * 50, 0);
			// Wraps only to the nearest end: below 0 becomes 7 and above 7 becomes 0.
			groundFrame -= cameraVelocity;
			if (groundFrame < 0) {
				groundFrame = 7;
			}
			else if (groundFrame > 7) {
				groundFrame = 0;
			}
		} else {
			cameraMode = 0;
		}
	}
	
	private void startSpark(int x, int y) {
		// A new spark is ignored while one is showing; coordinates are in tenths.
		if (!sparkActive) {
			sparkX = x;
			sparkY = y;
			sparkFrame = 0;
			sparkDelay = 1;
			sparkActive = true;
		}
	}
	
	private void advanceSpark() {
		// Frames advance every call, so a spark lasts 4 ticks, frames 0 to 3.
		if (--sparkDelay == 0) {
			if (++sparkFrame >= 4) {
				sparkActive = false;
			}
			sparkDelay = 1;
		}
	}
	
	private void moveSpark(int dx, int dy) {
		sparkX += dx;
		sparkY += dy;
	}
	
	private void startBlood(int x, int y) {
		// Same rule as the spark: one blood effect at a time, 4 frames long.
		if (!bloodActive) {
			bloodX = x;
			bloodY = y;
			bloodFrame = 0;
			bloodDelay = 1;
			bloodActive = true;
		}
	}

	private void advanceBlood() {
		if (--bloodDelay == 0) {
			if (++bloodFrame >= 4) {
				bloodActive = false;
			}
			bloodDelay = 1;
		}
	}
	
	private void moveBlood(int dx, int dy) {
		bloodX += dx;
		bloodY += dy;
	}

	/*
	 * COLISIONES
	 */

	private static final byte MAX_HITS = 4;
	/**
	 * All effect positions are in tenths of a pixel, moved with the fighters by the camera.
	 */
	private int sparkX, sparkY;
	private byte sparkFrame, sparkDelay;
	private int bloodX, bloodY;
	private byte bloodFrame, bloodDelay;

	/*
	 * LUCHA
	 */
	private byte phaseNumber;


	private Font bannerFont, textFont;
	/**
	 * Ticks in the current state, reset by setState and frozen while paused.
	 */
	private int stateTicks;

}
