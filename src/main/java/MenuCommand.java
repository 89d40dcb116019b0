/*
 * A Command; Screen.commandAction casts each command it gets to this type.
 */
import javax.microedition.lcdui.Command;

public class MenuCommand extends Command
{
  public MenuCommand(String label, int type, int priority)
  {
    super(label, type, priority);
  }
}
