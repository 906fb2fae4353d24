package Elvetec.Fight;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

/**
 * Starts the MIDlet in MicroEmulator without a window, as the phone does, and uses its screens as
 * a player would. One MIDlet a JVM: the build forks one for each test class.
 */
class Phone {

    interface Condition {
        boolean holds() throws Exception;
    }

    static MainClass start() {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Elvetec.Fight.MainClass"});
        return MainClass.instance;
    }

    static Displayable current() {
        return Display.getDisplay(MainClass.instance).getCurrent();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Skips the intro with keys, as a player may, and waits for the menu. */
    static MainMenu menu() throws Exception {
        waitFor("the menu", () -> {
            // Once the intro has ended, a key more would open the menu a second time.
            if (current() instanceof FightCanvas && MainClass.instance.fromFront == 1) {
                ((FightCanvas) current()).keyPressed(Canvas.KEY_NUM5);
            }
            return current() instanceof MainMenu;
        });
        return (MainMenu) current();
    }

    /** Picks a menu entry and presses Selección; returns the screen it opens. */
    static Displayable open(int entry) throws Exception {
        MainMenu menu = menu();
        menu.setSelectedIndex(entry, true);
        press("Selección");
        waitFor("the screen of entry " + entry, () -> current() != menu);
        return current();
    }

    /** Starts a game from the menu and waits until the fight is on, past "¿Preparado?". */
    static FightCanvas fight() throws Exception {
        FightCanvas canvas = (FightCanvas) open(0);
        waitFor("the fight", () -> field(canvas, "state") == 2 && field(canvas, "stateTicks") > 20);
        return canvas;
    }

    /** One step of the player's: walk to the CPU fighter, or strike once in reach. */
    static void attack(FightCanvas canvas) {
        Fighter player = FightCanvas.playerOne;
        Fighter cpu = FightCanvas.playerTwo;
        if (Math.abs(player.attackX - cpu.attackX) > 450) {
            canvas.keyPressed(player.attackX < cpu.attackX ? Canvas.KEY_NUM9 : Canvas.KEY_NUM7);
        } else {
            canvas.keyReleased(Canvas.KEY_NUM9);
            canvas.keyPressed(Canvas.KEY_NUM1);
        }
    }

    /** The command with this label on the screen, or null. */
    static Command command(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        return null;
    }

    static boolean has(Displayable screen, String label) throws Exception {
        return command(screen, label) != null;
    }

    /** Presses the command with this label on the screen shown. */
    static void press(String label) throws Exception {
        Displayable screen = current();
        Command command = command(screen, label);
        if (command == null) {
            fail("no command " + label + " on " + screen);
        }
        ((CommandListener) screen).commandAction(command, screen);
    }

    static int field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return ((Number) field.get(owner)).intValue();
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static void call(Object owner, String name, Object... args) throws Exception {
        for (Method method : owner.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(owner, args);
                return;
            }
        }
        fail("no method " + name);
    }

    /** The HighScore record as stored: three names, three scores, difficulty, music, sound. */
    static String stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("HighScore", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        return in.readUTF() + "|" + in.readUTF() + "|" + in.readUTF() + "|" + in.readInt() + "|" + in.readInt()
                + "|" + in.readInt() + "|" + in.readInt() + "|" + in.readBoolean() + "|" + in.readBoolean();
    }
}
