/*
 * Starts the game, restores saved settings and scores from the "HighScore" record store, and loads
 * every shared asset into static fields of FightCanvas before the first screen is shown. startApp
 * calls loadRecord, which reads or creates the record, then loads sounds, the palette table,
 * sprites, fighters, the AI and the damage lists, in that order. The palettes must come before any
 * Sprite is decoded, because Sprite looks colors up in MainClass.palettes. Screens are built by
 * reflection from a class-name table, with screenType telling each new screen which entry chose
 * it. saveRecord and loadRecord share one byte layout.
 */
package Elvetec.Fight;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * <b>Main MIDlet class</b> — loads all game resources and manages screen transitions.
 */
public class MainClass extends MIDlet implements FightConstants
{
  /** Static reference to the single MIDlet instance */
  public static MainClass instance;

  /** Stored difficulty value (0 by default) */
  public int difficulty;

  /** Index of the currently active screen */
  public byte screenType;

  public int score;
  public byte fromFront;

  /** RMS RecordStore for persistent data */
  public static RecordStore recordStore;

  /** High scores */
  public int bestScore;
  /**
   * Stored right after bestScore in the record; a fresh store sets this to 2000 and thirdScore to
   * 1000.
   */
  public int secondScore;
  public int thirdScore;
  /**
   * Both flags are the last two bytes of the record, music first then sfx; a fresh store sets both
   * to true.
   */
  public boolean sfxEnabled;
  public boolean musicEnabled;

  /**
   * The three names are the first three UTF strings of the record, and a fresh store fills each
   * with six asterisks. saveRecord writes them with writeUTF, so all three must be non-null before
   * it is called.
   */
  public String playerName1;
  public String playerName2;
  public String playerName3;

  /** Global palette array (loaded from paletas.bin) */
  public static short[][] palettes;

  /**
   * Replaced on every showScreen call by a newly built screen instance.
   */
  private Displayable currentDisplay;

  static {
    // Runs once when the class is loaded, before the constructor or startApp.
    System.gc();
  }

  public static boolean transparency = true;

  /** Class names of all game screens in order */
  private static final String[] screenClasses = {
      "Elvetec.Fight.FightCanvas",
      "Elvetec.Fight.InfoForm",
      "Elvetec.Fight.InfoForm",
      "Elvetec.Fight.InfoForm",
      "Elvetec.Fight.InfoForm",
      "Elvetec.Fight.InfoForm",
      "Elvetec.Fight.MainMenu"
  };

  /**
   * Stores the MIDlet in the static field, so the static exit() and showScreen callers such as
   * MainMenu can reach the running instance.
   */
  public MainClass() {
    instance = this;
  }

  /**
   * loadRecord does both the persistence work and all asset loading, so screen 0 is shown only
   * after everything is in memory. If startApp runs again, every asset is loaded again and
   * replaces the previous one.
   */
  public void startApp() {
    loadRecord();
    System.gc();
    fromFront = 1;
    // Index 0 of screenClasses is FightCanvas, so play starts directly on the game canvas rather
    // than the menu.
    showScreen((byte) 0);
  }

  /**
   * MainMenu passes its list's selected index here, so its five items map to table entries 0 to 4.
   */
  public void showScreen(byte index) {
    try {
      screenType = index;
      // screenType is set before the screen is constructed, so the new screen can read which
      // entry chose it. Indices 1 to 5 share one class name and differ only by this value. Every
      // call builds a new instance. Any exception, including an index outside 0 to 6, is swallowed
      // and leaves the current display in place.
      currentDisplay = (Displayable) Class.forName(screenClasses[index]).newInstance();
      Display.getDisplay(instance).setCurrent(currentDisplay);
    } catch (Exception e) {}
  }

  public void pauseApp() {}

  /**
   * Cancels the timer that FightCanvas holds statically, then counts 300000 iterations as a short
   * delay before returning. The unconditional flag is not read.
   */
  public void destroyApp(boolean unconditional) {
    FightCanvas.gameTimer.cancel();
    int spin = 0;

    // Brief delay
    for (int i = 0; i < 300000; i++) {
      spin++;
    }

  }

  /**
   * Clearing instance comes last, so destroyApp and notifyDestroyed still run on the live MIDlet.
   */
  public static void exit() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }

  /**
   * Serializes all game data to the HighScore RecordStore.
   * @param saveMode  1 = insert new record, anything else = overwrite record #1
   */
  public void saveRecord(byte saveMode) {
    // The whole record is built in memory first, so the store gets it in a single addRecord or
    // setRecord call.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try { 
      // The field order here is the record layout and must match loadRecord exactly: three names,
      // three scores, difficulty, then music before sfx. With the default names each writeUTF takes 2 +
      // 6 bytes, so the record is 3*8 + 4*4 + 2 = 42 bytes. A null name makes writeUTF throw, and
      // then nothing is stored.
      dos.writeUTF(playerName1);
      dos.writeUTF(playerName2);
      dos.writeUTF(playerName3);
      dos.writeInt(bestScore);
      dos.writeInt(secondScore);
      dos.writeInt(thirdScore);
      dos.writeInt(difficulty); 
      dos.writeBoolean(musicEnabled); 
      dos.writeBoolean(sfxEnabled); 
      // Closing flushes the data stream into baos before toByteArray takes the bytes.
      dos.close();

      byte[] data = baos.toByteArray();
      // The true flag creates the store if it does not exist yet.
      recordStore = RecordStore.openRecordStore("HighScore", true);
      // A new store gives its first added record ID 1. That is the ID the overwrite branch targets
      // and the ID loadRecord reads. loadRecord uses mode 1 only on first run, and later saves
      // should pass any other value so they do not append extra records.
      if (saveMode == 1) recordStore.addRecord(data, 0, data.length);
      else recordStore.setRecord(1, data, 0, data.length);
      // The store is closed after each save, so it is not left open between calls.
      recordStore.closeRecordStore();

    } catch(Exception e){
      // A failed write must not leave the store open.
      try { recordStore.closeRecordStore(); } catch(Exception ex){}
    }
  }

  /**
   * Deserializes all game data from the HighScore RecordStore into memory.
   * Creates a default record if none exists.
   */
  private void loadRecord() {
    // If anything in this block throws, fields already read keep their values and the rest stay at
    // Java defaults: null names, zero scores and false flags. Loading then continues with the
    // assets below.
    try {
      recordStore = RecordStore.openRecordStore("HighScore", true);
      // An empty store means first run. Defaults are set in memory and then written as the first
      // record.
      if (recordStore.getNumRecords() == 0) {
        bestScore = 4000;
        secondScore = 2000;
        thirdScore = 1000;
        playerName1 = playerName2 = playerName3 = "******"; 
        difficulty = 0;
        musicEnabled = sfxEnabled = true;

        // saveRecord opens and closes the store itself, so closing here first keeps each open
        // matched by a close.
        recordStore.closeRecordStore();
        saveRecord((byte) 1); 
      } else {
        // Fields are read in exactly the order saveRecord writes them. A record written with a
        // different layout would shift every later field or throw EOFException.
        byte[] data = recordStore.getRecord(1);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

        playerName1 = dis.readUTF();
        playerName2 = dis.readUTF();
        playerName3 = dis.readUTF();
        bestScore = dis.readInt();
        secondScore = dis.readInt();
        thirdScore = dis.readInt();
        difficulty = dis.readInt(); 
        musicEnabled = dis.readBoolean(); 
        sfxEnabled = dis.readBoolean(); 
        dis.close(); 

        recordStore.closeRecordStore();
      }
    } catch (Exception e) {}

    // Load sound effects from binary file
    byte[] soundBuffer = new byte[81];
    // sound.bin is one stream of blocks laid end to end. Each readFully takes exactly the next
    // block, so the buffer sizes and the read order must match the file. A short file throws
    // EOFException, the remaining sounds are skipped, and those FightCanvas fields stay unset.
    try {
      DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/Elvetec/Fight/Images/sound/sound.bin"));
      is.readFully(soundBuffer);
      // The first two blocks are built in tone format and the last three in WAV format.
      FightCanvas.introSound = new Sound(soundBuffer, Sound.FORMAT_TONE);

      soundBuffer = new byte[115];
      is.readFully(soundBuffer);
      FightCanvas.menuSound = new Sound(soundBuffer, Sound.FORMAT_TONE);

      soundBuffer = new byte[7884];
      is.readFully(soundBuffer);
      FightCanvas.hitSound = new Sound(soundBuffer, Sound.FORMAT_WAV);

      soundBuffer = new byte[6378];
      is.readFully(soundBuffer);
      FightCanvas.attackSound = new Sound(soundBuffer, Sound.FORMAT_WAV);

      soundBuffer = new byte[5784];
      is.readFully(soundBuffer);
      FightCanvas.victorySound = new Sound(soundBuffer, Sound.FORMAT_WAV);

      is.close();
    } catch (IOException e) {}

    // Load global palette table
    DataInputStream dis = null;
    InputStream is = null;
    try {
      is = getClass().getResourceAsStream("/Elvetec/Fight/Images/paletas.bin");
      dis = new DataInputStream(is);
      // 28 palettes of 16 shorts each means 28 * 16 * 2 = 896 bytes are read. There are 16 entries
      // per palette because each pixel is a 4-bit index from 0 to 15. A read failure leaves the
      // remaining rows null, and any Sprite that uses such a row fails to decode inside its own
      // catch.
      int totalPalettes = 28;
      palettes = new short[totalPalettes][];
      for (int pIdx = 0; pIdx < totalPalettes; pIdx++) {
        palettes[pIdx] = new short[16];
        for (int color = 0; color < 16; color++) {
          palettes[pIdx][color] = dis.readShort();
        }
      }
      dis.close();
    } catch (Exception e) {}
    is = null;
    dis = null;

    // Initialize shared buffer
    FightCanvas.paletteTable = new short[512];

    // Load fighter sprite sheets and animation data
    FightCanvas.gameData = new FighterSprites();
    // This runs after the palette table is filled. loadSprites sets the FighterSprites paths and
    // counts, calls load, and then attaches the 24-entry animation table.
    loadSprites();

    // Create background image
    FightCanvas.backgroundSprite = new Sprite();
    FightCanvas.backgroundSprite.filePath = "/Elvetec/Fight/Images/fase0/fondo_60.bin";
    FightCanvas.backgroundSprite.paletteIndex = 1;
    FightCanvas.backgroundSprite.width = 256; FightCanvas.backgroundSprite.height = 126; FightCanvas.backgroundSprite.frameCount = 1;
    // createBuffer decodes a single frame into pixels. For 256 x 126 that is 32256 pixels, read
    // from 32256 / 2 = 16128 bytes, because each byte holds two pixels.
    FightCanvas.backgroundSprite.createBuffer();
    // Both images take their size from the background sprite, so its width and height must already
    // be set here.
    FightCanvas.mirrorBuffer = Image.createImage(FightCanvas.backgroundSprite.width, FightCanvas.backgroundSprite.height);
    FightCanvas.backgroundBuffer = Image.createImage(FightCanvas.backgroundSprite.width, FightCanvas.backgroundSprite.height);

    // Create ground sprite
    FightCanvas.groundSprite = new Sprite();
    FightCanvas.groundSprite.filePath = "/Elvetec/Fight/Images/fase0/suelo_60.bin";
    FightCanvas.groundSprite.paletteIndex = 3; 
    FightCanvas.groundSprite.width = 176; FightCanvas.groundSprite.height = 18; FightCanvas.groundSprite.frameCount = 8;
    // loadFrames fills frames[][] rather than pixels. It reads 8 frames of 176 x 18 = 3168 pixels
    // one after another, which is 8 * 1584 = 12672 bytes in total.
    FightCanvas.groundSprite.loadFrames();

    // Create stage end sprite
    FightCanvas.stageEndSprite = new Sprite();
    FightCanvas.stageEndSprite.filePath = "/Elvetec/Fight/Images/fase0/final_60.bin";
    FightCanvas.stageEndSprite.paletteIndex = 2;
    FightCanvas.stageEndSprite.width = 32; FightCanvas.stageEndSprite.height = 144; FightCanvas.stageEndSprite.frameCount = 1;
    FightCanvas.stageEndSprite.createBuffer();

    // Initialize stage end positions
    FightCanvas.initialStageEndX = new short[]{ -199, 344 };
    // Allocated zeroed, with the same two-entry length as initialStageEndX.
    FightCanvas.stageEndX = new short[2];

    // Create shadow sprite
    FightCanvas.shadowSprite = new Sprite();
    FightCanvas.shadowSprite.filePath = "/Elvetec/Fight/Images/sombra_60.bin";
    FightCanvas.shadowSprite.paletteIndex = 18; FightCanvas.shadowSprite.width = 48; FightCanvas.shadowSprite.height = 10; FightCanvas.shadowSprite.frameCount = 1; FightCanvas.shadowSprite.createBuffer();

    // Create and bind fighter objects
    FightCanvas.playerOne = new Fighter((byte) 0);
    // Both fighters are created only after gameData is loaded and its animation table attached.
    // playerTwo is bound before playerOne.
    FightCanvas.playerTwo = new Fighter((byte) 1);

    FightCanvas.playerTwo.bindData();
    FightCanvas.playerOne.bindData();

    // Create combat flash effect sprite
    FightCanvas.flashSprite = new Sprite();
    FightCanvas.flashSprite.filePath = "/Elvetec/Fight/Images/flash_60.bin";
    // 4 frames of 72 x 40 pixels, each read as 1440 bytes.
    FightCanvas.flashSprite.paletteIndex = 12; FightCanvas.flashSprite.width = 72; FightCanvas.flashSprite.height = 40; FightCanvas.flashSprite.frameCount = 4;
    FightCanvas.flashSprite.loadFrames();

    // Create blood effect sprite
    FightCanvas.bloodSprite = new Sprite();
    FightCanvas.bloodSprite.filePath = "/Elvetec/Fight/Images/blood_60.bin";
    FightCanvas.bloodSprite.paletteIndex = 13; FightCanvas.bloodSprite.width = 56; FightCanvas.bloodSprite.height = 48; FightCanvas.bloodSprite.frameCount = 4;
    FightCanvas.bloodSprite.loadFrames();

    // Create column/pillar sprite
    FightCanvas.columnSprite = new Sprite();
    FightCanvas.columnSprite.filePath = "/Elvetec/Fight/Images/fase0/columna_60.bin";
    FightCanvas.columnSprite.paletteIndex = 11; FightCanvas.columnSprite.width = 16; FightCanvas.columnSprite.height = 144; FightCanvas.columnSprite.frameCount = 1;
    FightCanvas.columnSprite.createBuffer();

    // Initialize column positions
    FightCanvas.initialColumnX = new short[]{ -156, 2, 160, 328 };
    // Allocated zeroed, with the same four-entry length as initialColumnX.
    FightCanvas.columnX = new short[4];

    // Create HUD scoreboard sprite
    FightCanvas.hudSprite = new Sprite();
    FightCanvas.hudSprite.filePath = "/Elvetec/Fight/Images/marcador_60.bin";
    FightCanvas.hudSprite.paletteIndex = 15; FightCanvas.hudSprite.width = 64; FightCanvas.hudSprite.height = 18; FightCanvas.hudSprite.frameCount = 2;
    FightCanvas.hudSprite.loadFrames();

    // Create HUD number sprite
    FightCanvas.roundNumberSprite = new Sprite();
    FightCanvas.roundNumberSprite.filePath = "/Elvetec/Fight/Images/numeritos_60.bin";
    FightCanvas.roundNumberSprite.paletteIndex = 16; FightCanvas.roundNumberSprite.width = 16; FightCanvas.roundNumberSprite.height = 13; FightCanvas.roundNumberSprite.frameCount = 3;
    FightCanvas.roundNumberSprite.loadFrames();

    // Create spheres sprite
    FightCanvas.sphereSprite = new Sprite();
    FightCanvas.sphereSprite.filePath = "/Elvetec/Fight/Images/esferas_60.bin";
    FightCanvas.sphereSprite.paletteIndex = 14; FightCanvas.sphereSprite.width = 16; FightCanvas.sphereSprite.height = 9; FightCanvas.sphereSprite.frameCount = 4;
    FightCanvas.sphereSprite.loadFrames();

    // The AI object is created after both fighters exist.
    FightCanvas.battle = new FightAI();

    // Create interphase screen sprite
    FightCanvas.interPhaseSprite = new Sprite();
    FightCanvas.interPhaseSprite.filePath = "/Elvetec/Fight/Images/InterPhase/topgam_60.bin";
    // The only sprite here that uses palette 0. It is one full 176 x 144 frame, decoded from 12672
    // bytes.
    FightCanvas.interPhaseSprite.width = 176; FightCanvas.interPhaseSprite.height = 144; FightCanvas.interPhaseSprite.paletteIndex = 0; FightCanvas.interPhaseSprite.frameCount = 1; FightCanvas.interPhaseSprite.createBuffer();

    // Create large number sprite
    FightCanvas.phaseCountSprite = new Sprite();
    FightCanvas.phaseCountSprite.filePath = "/Elvetec/Fight/Images/numeros_60.bin";
    FightCanvas.phaseCountSprite.paletteIndex = 17; FightCanvas.phaseCountSprite.width = 24; FightCanvas.phaseCountSprite.height = 24; FightCanvas.phaseCountSprite.frameCount = 8;
    // 8 frames of 24 x 24 pixels, each decoded from 288 bytes.
    FightCanvas.phaseCountSprite.loadFrames();

    // Load attack damage lists
    try {
      // Each list is exactly 83 bytes. One failed read stops the loads that follow, so later lists
      // stay null, and that null is then copied into damageLists.
      DataInputStream dmgStream = null;

      dmgStream = new DataInputStream(getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackBack.bin"));
      FightCanvas.attackBack = new byte[83]; dmgStream.readFully(FightCanvas.attackBack); dmgStream.close();

      dmgStream = new DataInputStream(getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackDown.bin"));
      FightCanvas.attackDown = new byte[83]; dmgStream.readFully(FightCanvas.attackDown); dmgStream.close();

      dmgStream = new DataInputStream(getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackUp.bin"));
      FightCanvas.attackUp = new byte[83]; dmgStream.readFully(FightCanvas.attackUp); dmgStream.close();

      dmgStream = new DataInputStream(getClass().getResourceAsStream("/Elvetec/Fight/Images/damageLists/attackJump.bin"));
      FightCanvas.attackJump = new byte[83]; dmgStream.readFully(FightCanvas.attackJump); dmgStream.close();

    } catch (Exception e) {}

    // Assemble damage list table
    FightCanvas.damageLists = new byte[5][];
    // The table order differs from the load order: slot 0 is up, 1 is jump, 2 is down, and slots 3
    // and 4 both hold the same attackBack array. A change through one of those two slots shows in
    // the other.
    FightCanvas.damageLists[0] = FightCanvas.attackUp;
    FightCanvas.damageLists[1] = FightCanvas.attackJump;
    FightCanvas.damageLists[2] = FightCanvas.attackDown;
    FightCanvas.damageLists[3] = FightCanvas.attackBack;
    FightCanvas.damageLists[4] = FightCanvas.attackBack;

  }

  /**
   * Sets the FighterSprites loading metadata, loads it, and assigns all 24 animations.
   */
  private void loadSprites() {

    // Both paths, both counts and the palette index must be set before load() is called. The
    // frames table is assigned only afterwards, at the end of this method.
    FightCanvas.gameData.pathFirst = "/Elvetec/Fight/Images/estrecha-anim_60.bin";
    FightCanvas.gameData.firstCount = 57;
    FightCanvas.gameData.pathSecond = "/Elvetec/Fight/Images/ancha-anim_60.bin";
    FightCanvas.gameData.secondCount = 21;
    FightCanvas.gameData.paletteIndex = 4;
    FightCanvas.gameData.load();

    // Animation data byte array — 4 bytes per sub-sprite (frame index followed by three signed values)
    byte[] animBytes;

    // Animation 0 (1 sub-sprite)
    animBytes = new byte[]{ 0x00, 0x00, 0x00, 0x00 };
    // In every entry, count must equal data.length / 4. For example, anim1 below has count 4 and
    // 16 bytes.
    AnimationFrame anim0 = new AnimationFrame();
    anim0.count = 1; anim0.speed = 1; anim0.loop = 0; 
    anim0.offsetX = 0; anim0.offsetY = 0; anim0.data = animBytes;

    // Animation 1 (4 sub-sprites)
    animBytes = new byte[]{ 0x01, 0x05,0x00,0x00, 0x02, 0x05,0x00,0x00, 0x03, 0x04,0x00,0x00, 0x00, 0x06,0x00,0x00 };
    AnimationFrame anim1 = new AnimationFrame();
    anim1.count = 4; anim1.speed = 4; anim1.loop = 0;
    anim1.offsetX = 0; anim1.offsetY = 0; anim1.data = animBytes;

    // Animation 2 (4 sub-sprites, reverse order)
    animBytes = new byte[]{ 0x03, -0x06,0x00,0x00, 0x02, -0x04,0x00,0x00, 0x01, -0x05,0x00,0x00, 0x00, -0x06,0x00,0x00 };
    AnimationFrame anim2 = new AnimationFrame();
    anim2.count = 4; anim2.speed = 4; anim2.loop = 0;
    anim2.offsetX = 0; anim2.offsetY = 0; anim2.data = animBytes;

    // Animation 3 (5 sub-sprites)
    animBytes = new byte[]{ 0x11, 0,0,0, 0x08, 0,0,0, 0x09, 0,0,0, 0x0A, 0,0,0, 0x0B, 0x15,0x00,-0x12 };
    AnimationFrame anim3 = new AnimationFrame();
    // Most entries from here on use speed -1 and loop 127. anim4, anim6 and animE carry positive
    // speeds instead, and the first three entries use loop 0.
    anim3.count = 5; anim3.speed = -1; anim3.loop = 127;
    anim3.offsetX = -21; anim3.offsetY = 0; anim3.data = animBytes;

    // Animation 4 (7 sub-sprites)
    animBytes = new byte[]{ 0x11, 0,0,0, 0x0C, 0x11,0,0, 0x0D, 0x05,-0x0A,0x00, 0x0E, 0x0B,-0x0C,0x00, 0x0F, 0x1D,0x0C,0x00, 0x10, 0x0E,0x0A,0x00, 0x00, 0x06,0x00,0x00 };
    AnimationFrame anim4 = new AnimationFrame();
    anim4.count = 7; anim4.speed = 1; anim4.loop = 127;
    anim4.offsetX = 0; anim4.offsetY = 0; anim4.data = animBytes;

    // Animation 5 (wide sprite, 5 sub-sprites)
    animBytes = new byte[]{ 0x1E, 0,0,0, 0x1F, 0,0,0, 0x20, -0x05,0x00,0x05, 0x21, 0x05,0x00,0x00, 0x39, 0x17,0x00,-0x12 };
    AnimationFrame anim5 = new AnimationFrame();
    anim5.count = 5; anim5.speed = -1; anim5.loop = 127;
    anim5.offsetX = -23; anim5.offsetY = 0; anim5.data = animBytes;

    // Animation 6 (7 sub-sprites)
    animBytes = new byte[]{ 0x11, 0,0,0, 0x12, 0,0,0, 0x13, 0,-0x0A,0, 0x14, 0,-0x03,0, 0x14, 0,0x0D,0, 0x15, 0,0,0, 0x00, 0,0,0 };
    AnimationFrame anim6 = new AnimationFrame();
    anim6.count = 7; anim6.speed = 3; anim6.loop = 127;
    anim6.offsetX = 0; anim6.offsetY = 0; anim6.data = animBytes;

    // Animation 7 (wide sprite, 5 sub-sprites)
    animBytes = new byte[]{ 0x37, 0,0,0, 0x3A, -0x03,0,0, 0x3B, -0x07,0,0x04, 0x3C, 0x08,0,-0x02, 0x3D, 0x16,0,-0x06 };
    AnimationFrame anim7 = new AnimationFrame();
    anim7.count = 5; anim7.speed = -1; anim7.loop = 127;
    anim7.offsetX = -20; anim7.offsetY = 0; anim7.data = animBytes;

    // Animation 8 (3 sub-sprites)
    animBytes = new byte[]{ 0x16,0,0,0, 0x17,0,0,0, 0x18,0,0,0 };
    AnimationFrame anim8 = new AnimationFrame();
    anim8.count = 3; anim8.speed = -1; anim8.loop = 127;
    anim8.offsetX = 0; anim8.offsetY = 0; anim8.data = animBytes;

    // Animation 9: Single still frame
    animBytes = new byte[]{ 0x16,0,0,0 };
    AnimationFrame anim9 = new AnimationFrame();
    anim9.count = 1; anim9.speed = -1; anim9.loop = 127;
    anim9.offsetX = 0; anim9.offsetY = 0; anim9.data = animBytes;

    // Animation A (3 sub-sprites)
    animBytes = new byte[]{ 0x11,0,0,0, 0x19,0,0,0, 0x1A,0,0,0 };
    AnimationFrame animA = new AnimationFrame();
    animA.count = 3; animA.speed = -1; animA.loop = 127;
    animA.offsetX = 0; animA.offsetY = 0; animA.data = animBytes;

    // Animation B: Single still frame
    animBytes = new byte[]{ 0x19,0,0,0 };
    AnimationFrame animB = new AnimationFrame();
    animB.count = 1; animB.speed = -1; animB.loop = 127;
    animB.offsetX = 0; animB.offsetY = 0; animB.data = animBytes;

    // Animation C (3 sub-sprites)
    animBytes = new byte[]{ 0x37,0,0,0, 0x1B,0,0,0, 0x1C,-0x03,0,0 };
    AnimationFrame animC = new AnimationFrame();
    animC.count = 3; animC.speed = -1; animC.loop = 127;
    animC.offsetX = 3; animC.offsetY = 0; animC.data = animBytes;

    // Animation D: Single still frame
    animBytes = new byte[]{ 0x1B,0x03,0,0 };
    AnimationFrame animD = new AnimationFrame();
    animD.count = 1; animD.speed = -1; animD.loop = 127;
    animD.offsetX = 0; animD.offsetY = 0; animD.data = animBytes;

    // Animation E (3 sub-sprites)
    animBytes = new byte[]{ 0x37,0,0,0, 0x1D,0,0,0, 0x1D,0,0,0 };
    AnimationFrame animE = new AnimationFrame();
    animE.count = 3; animE.speed = 2; animE.loop = 127;
    animE.offsetX = 0; animE.offsetY = 0; animE.data = animBytes;

    // Animation F: Single still frame
    animBytes = new byte[]{ 0x37,0,0,0 };
    AnimationFrame animF = new AnimationFrame();
    animF.count = 1; animF.speed = -1; animF.loop = 127;
    animF.offsetX = 0; animF.offsetY = 0; animF.data = animBytes;

    // Animation 10 (7 sub-sprites)
    animBytes = new byte[]{ 0x37,0,0,0, 0x2B,-0x1E,0,0, 0x2C,-0x02,0,0, 0x2D,-0x16,0,0, 0x2E,-0x06,0,0, 0x47,-0x10,0,0, 0x00,-0x0E,0,0 };
    // The variable names continue in hexadecimal, so anim10 through anim17 fill array slots 16 to
    // 23, just as animA through animF fill slots 10 to 15.
    AnimationFrame anim10 = new AnimationFrame();
    anim10.count = 7; anim10.speed = -1; anim10.loop = 127;
    anim10.offsetX = 0; anim10.offsetY = 0; anim10.data = animBytes;

    // Animation 11 (5 sub-sprites, wide)
    animBytes = new byte[]{ 0x27,0x00,0x00,0x00, 0x28,0x00,0x00,0x05, 0x29,0x04,0x00,0x0A, 0x2A,0x11,0x00,0x00, 0x46,0x02,0x00,-0x06 };
    AnimationFrame anim11 = new AnimationFrame();
    anim11.count = 5; anim11.speed = -1; anim11.loop = 127;
    anim11.offsetX = -23; anim11.offsetY = 0; anim11.data = animBytes;

    // Animation 12 (4 sub-sprites)
    animBytes = new byte[]{ 0x2F,0x00,0x00,0x00, 0x30,0x00,0x00,0x00, 0x2F,0x00,0x00,0x00, 0x00,0x00,0x00,0x00 }; 
    AnimationFrame anim12 = new AnimationFrame();
    anim12.count = 4; anim12.speed = -1; anim12.loop = 127;
    anim12.offsetX = 0; anim12.offsetY = 0; anim12.data = animBytes;

    // Animation 13 (5 sub-sprites)
    animBytes = new byte[]{ 0x11,0x00,0x00,0x00, 0x12,0x00,0x00,0x00, 0x13,0x00,-0x0E,0x00, 0x48,0x03,-0x1E,0x00, 0x49,0x0F,0x0A,-0x0A };
    AnimationFrame anim13 = new AnimationFrame();
    anim13.count = 5; anim13.speed = -1; anim13.loop = 127;
    anim13.offsetX = -18; anim13.offsetY = 34; anim13.data = animBytes;

    // Animation 14 (19 sub-sprites)
    animBytes = new byte[]{ 
        0x00,0x00,00,0x00, 0x04,0x00,0x00,0x00, 
        0x00,0x00,00,0x00, 0x04,0x00,0x00,0x00, 
        0x00,0x00,00,0x00, 0x04,0x00,0x00,0x00, 
        0x00,0x00,00,0x00, 0x04,0x00,0x00,0x00, 
        0x31,0x00,00,0x00, 0x32,0x00,0x00,0x00, 
        0x33,0x00,00,0x00, 0x34,0x00,0x00,0x00, 
        0x35,0x00,00,0x00, 0x36,0x00,0x00,0x00, 
        0x36,0x00,00,0x00, 0x36,0x00,0x00,0x00, 
        0x36,0x00,00,0x00, 0x36,0x00,0x00,0x00, 
        0x36,0x00,00,0x00 }; 
    // 19 sub-sprites need 19 * 4 = 76 bytes: nine rows of 8 bytes plus one final 4-byte group.
    AnimationFrame anim14 = new AnimationFrame();
    anim14.count = 19; anim14.speed = -1; anim14.loop = 127;
    anim14.offsetX = 0; anim14.offsetY = 0; anim14.data = animBytes;

    // Animation 15 (6 sub-sprites)
    animBytes = new byte[]{ 0x22,0x00,00,0x00, 0x23,0x00,0x00,0x00, 0x3E,0x00,0x02,0x00, 0x3F,0x00,0x02,0x00, 0x40,0x06,0x06,0x00, 0x41,0x04,0x02,0x00 };
    AnimationFrame anim15 = new AnimationFrame();
    anim15.count = 6; anim15.speed = -1; anim15.loop = 127;
    anim15.offsetX = 0; anim15.offsetY = 0; anim15.data = animBytes;

    // Animation 16 (7 sub-sprites)
    animBytes = new byte[]{ 0x24,0x00,00,0x00, 0x25,0x04,0x00,0x00, 0x26,-0x02,0x00,0x00, 0x42,-0x02,0x00,0x00, 0x43,0x00,00,0x00, 0x44,0x00,0x00,0x00, 0x45,0x00,00,0x00 };
    AnimationFrame anim16 = new AnimationFrame();
    anim16.count = 7; anim16.speed = -1; anim16.loop = 127;
    anim16.offsetX = 0; anim16.offsetY = 0; anim16.data = animBytes;

    // Animation 17 (5 sub-sprites)
    animBytes = new byte[]{ 0x38,-0x15,00,0x00, 0x4A,-0x15,0x00,0x00, 0x4B,-0x0C,0x05,0x00, 0x4C,-0x0F,0x06,0x00, 0x4D,-0x0B,0x03,0x00 };
    AnimationFrame anim17 = new AnimationFrame();
    anim17.count = 5; anim17.speed = -1; anim17.loop = 127;
    anim17.offsetX = 0; anim17.offsetY = 0; anim17.data = animBytes;

    // Initialize animations array with all 24 entries
    AnimationFrame[] allAnims = new AnimationFrame[24];


    // An animation's number is its index in this array. Reordering these assignments changes which
    // animation every slot number selects.
    allAnims[0] = anim0;
    allAnims[1] = anim1;
    allAnims[2] = anim2;
    allAnims[3] = anim3;
    allAnims[4] = anim4;
    allAnims[5] = anim5;
    allAnims[6] = anim6;
    allAnims[7] = anim7;
    allAnims[8] = anim8;
    allAnims[9] = anim9;
    allAnims[10] = animA;
    allAnims[11] = animB;
    allAnims[12] = animC;
    allAnims[13] = animD;
    allAnims[14] = animE;
    allAnims[15] = animF;
    allAnims[16] = anim10;
    allAnims[17] = anim11;
    allAnims[18] = anim12;
    allAnims[19] = anim13;
    allAnims[20] = anim14;
    allAnims[21] = anim15;
    allAnims[22] = anim16;
    allAnims[23] = anim17;


    // Assigned after load() has run, replacing whatever frames held before.
    FightCanvas.gameData.frames = allAnims;
  }

}
