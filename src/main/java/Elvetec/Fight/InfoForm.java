package Elvetec.Fight;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

//La clase InfoForm extiende Form, que es la pantalla más completa
//que puede mostrar ZigKlon, a pesar de todo lo único que muestra es
//información.

//Los varios tipos de información que puede mostrar son:
/*
Instrucciones.
Pantalla de opciones de dificultad.
Pantalla de opciones de sonido.
Pantalla de records.
Pantalla de nuevo record.
*/

public class InfoForm
extends Form
implements CommandListener, FightConstants{

  String[] labels;
  TextField nameField;
  ChoiceGroup difficultyGroup;
  ChoiceGroup soundGroup;

  public InfoForm(){
    super(""); //La cadena vacia es para rellenar la posición
    //del título en el constructor de la clase padre.

    labels=new String[10];
    labels[0]="Instrucciones";
    labels[1]="Volver";
    labels[2]="Dificultad";
    labels[3]="Ok";
    labels[4]="Records";
    labels[5]="Volver";
    labels[6]="Opciones";
    labels[7]="Ok";
    labels[8]="Nuevo Record";
    labels[9]="Ok";

    // Any exception while building, such as a screenType outside 1 to 5 indexing past labels, is
    // dropped and leaves the form as built up to that point.
    try{buildScreen();}catch(Exception e){}

  }

  private void buildScreen()
  throws Exception{

    System.gc();
    // Each screenType from 1 to 5 owns two labels: the title at (type-1)*2 and the back command's
    // label right after it. For type 3 these are labels[4] "Records" and labels[5] "Volver".
    setTitle(labels[(MainClass.instance.screenType-1)*2]);

    setCommandListener(this);
    addCommand(new Command(labels[(MainClass.instance.screenType-1)*2+1],Command.BACK,0));

    //Si estamos en Instrucciones.
    if(MainClass.instance.screenType==1){
      String texto="";
      texto=texto.concat("Lucha al mejor de 3");
      texto=texto.concat(" rounds."); texto+="\n";
      texto+="Completa los 8 niveles.";
      texto+="\n\nMOVIMIENTOS:"; texto+="\n";
      texto+=" Saltar.       5"; texto+="\n";
      texto+=" Agacharse.   8"; texto+="\n";
      texto+=" Izquierda.    7"; texto+="\n";
      texto+=" Derecha.     9"; texto+="\n";
      texto+=" Salto Largo."; texto+="\n";
      texto+=" (7 ó 9) + Salto"; texto+="\n";
      texto+="\nATAQUE: (1 ó 3)"; texto+="\n";
      texto+="\nATAQUE COMBINADO:"; texto+="\n";
      texto+="movimiento + ataque";
      texto+="\n\nDEFENSA: (4 ó 6)";
      append(texto);
    }

    //Si estamos en Dificultad.
    else if (MainClass.instance.screenType==2){
      String[] cadenas={"Fácil",
			"Intermedio",
			"Experto"};
      difficultyGroup=new ChoiceGroup("",
				      Choice.EXCLUSIVE,
				      cadenas,
				      null);
      append(difficultyGroup);
      // The stored difficulty is used as an index, so it must be 0, 1 or 2.
      difficultyGroup.setSelectedIndex(MainClass.instance.difficulty,true);
    }

    //Si estamos en Opciones
    else if(MainClass.instance.screenType==4){
      //Construcción de casillas de verificación.
      String[] cadenas={"Sonido"};
      soundGroup=new ChoiceGroup("",
				  Choice.MULTIPLE,
				  cadenas,
				  null);
      append(soundGroup);
      soundGroup.setSelectedIndex(0,MainClass.instance.sfxEnabled);
    }

    //Si estamos en Records.
    else if(MainClass.instance.screenType==3){
      addCommand(new Command("Borrar",Command.SCREEN,1));

      String aux="";
      aux+="   1º.  "+MainClass.instance.playerName1+" ----- ";
      aux+=Integer.toString(MainClass.instance.bestScore)+"\n";
      append(aux);
      aux="";
      aux+="   2º.  "+MainClass.instance.playerName2+" ----- ";
      aux+=Integer.toString(MainClass.instance.secondScore)+"\n";
      append(aux);
      aux="";
      aux+="   3º.  "+MainClass.instance.playerName3+" ----- ";
      aux+=Integer.toString(MainClass.instance.thirdScore)+"\n";
      append(aux);
    }

    //Si estamos en Nuevo Record.
    else if(MainClass.instance.screenType==5){
      // Names are limited to 6 characters, the same width the padding in commandAction fills to.
      nameField=new TextField("Nombre? ","",6,TextField.ANY);
      append(nameField);
    }

  }

  //Se puede hacer esto porque contruyo siempre un formulario nuevo.
  public void commandAction (Command command, Displayable screen){
    // Screens are told apart by screenType, not by command, so any command here saves the choice.
    if(MainClass.instance.screenType==2){

      MainClass.instance.difficulty=difficultyGroup.getSelectedIndex();
      //Siempre habrá cambios cuando volvemos a la pantalla de opciones
      //para no perder como va leyendo los datos, se escriben ahora.
      MainClass.instance.saveRecord((byte)0);
    }
    else if(MainClass.instance.screenType==4){
      MainClass.instance.sfxEnabled=soundGroup.isSelected(0);

      //Guarda las opciones hechas en sonido y dificultad.
      MainClass.instance.saveRecord((byte)0);
    }

    //Si es el boton de borrar.
    else if(MainClass.instance.screenType==3 && command.getCommandType()==Command.SCREEN){

      // Scores are restored in descending order so the table stays sorted for later insertions.
      MainClass.instance.playerName1="******";
      MainClass.instance.playerName2="******";
      MainClass.instance.playerName3="******";
      MainClass.instance.bestScore=4000;
      MainClass.instance.secondScore=2000;
      MainClass.instance.thirdScore=1000;
      MainClass.instance.saveRecord((byte)0);

      // Rebuilding the Records screen shows the new values, and the return skips screen 6.
      MainClass.instance.showScreen((byte)3);
      return;
    }


    else if(MainClass.instance.screenType==5){
      String ayuda=nameField.getString();
      String guio="      ";
      //Rellena el nombre con espacios hasta 6 caracteres.
      if(nameField.getString().length()<6){
	// Short names are padded to 6 with spaces. "Ana" gets 3 spaces, and an empty name becomes 6
	// spaces.
	ayuda=new String(guio.toCharArray(),0,
			 6-nameField.getString().length());
	ayuda=nameField.getString().concat(ayuda);
      }
      // The comparison is strict, so a tie ranks below the existing record. Entries shift down and
      // the old third is dropped.
      if(MainClass.instance.score>MainClass.instance.bestScore){
	MainClass.instance.playerName3=MainClass.instance.playerName2;
	MainClass.instance.playerName2=MainClass.instance.playerName1;
	MainClass.instance.playerName1=ayuda;
	MainClass.instance.thirdScore=MainClass.instance.secondScore;
	MainClass.instance.secondScore=MainClass.instance.bestScore;
	MainClass.instance.bestScore=MainClass.instance.score;
      }
      else if(MainClass.instance.score>MainClass.instance.secondScore){
	MainClass.instance.playerName3=MainClass.instance.playerName2;
	MainClass.instance.playerName2=ayuda;
	MainClass.instance.thirdScore=MainClass.instance.secondScore;
	MainClass.instance.secondScore=MainClass.instance.score;
      }
      else {
	MainClass.instance.playerName3=ayuda;
	MainClass.instance.thirdScore=MainClass.instance.score;
      }

      MainClass.instance.saveRecord((byte)0);
      MainClass.instance.showScreen((byte)3);
      return;

    }

    // Every other case, including leaving Instructions or Records by the back command, goes to
    // screen 6.
    MainClass.instance.showScreen((byte)6);
    return;
  }
}
