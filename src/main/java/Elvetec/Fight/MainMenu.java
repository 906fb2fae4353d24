package Elvetec.Fight;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu: Uses MIDP List component with 5 items.
 *
 * The selected index is passed to MainClass.showScreen():
 * <ul>
 *    <li>0: FightCanvas — Start game</li>
 *    <li>1: InfoForm — Instructions</li>
 *    <li>2: InfoForm — Difficulty</li>
 *    <li>3: InfoForm — Records</li>
 *    <li>4: InfoForm — Options</li>
 * </ul>
 */
public class MainMenu extends List implements CommandListener
{
  /** Menu item labels */

  private static final String[] menuItems = {
    "Comenzar Partida","Instrucciones","Dificultad","Records","Opciones"
  };

  public MainMenu()
  {
    // IMPLICIT makes selecting an item fire List.SELECT_COMMAND. Each label's position, 0 to 4,
    // becomes the index passed to showScreen. null means the items have no images.
    super("Laserblade Combat", Choice.IMPLICIT, menuItems, null);
    try { initCommands();
    } catch (Exception e) {}
  }

  /** Registers the OK (Selección) and Exit commands. */
  private void initCommands() throws Exception
  {
    setCommandListener(this);
    addCommand(new Command("Selección", Command.OK, 1));
    addCommand(new Command("Salir", Command.EXIT, 2));
  }

  /**
   * Handles menu item selection and exit.
   * On EXIT: delegates to MainClass.exit() to quit the MIDlet.
   * On any other command: delegates to MainClass.showScreen() with the selected index.
   */
  public void commandAction(Command c, Displayable d)
  {
    // Every command other than EXIT, including SELECT_COMMAND and Selección, opens the screen at
    // the selected index. With five fixed items that index is always 0 to 4, so screenClasses
    // entries 5 and 6 are never reached from this menu.
    if (c.getCommandType() == Command.EXIT) MainClass.exit();
    else MainClass.instance.showScreen((byte) getSelectedIndex());
  }

}
