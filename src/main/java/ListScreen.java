/*
 * A list whose entries are focusable MessageItems in the content, so the selection is the
 * Container's focus and UP and DOWN move it; FIRE on a focused entry runs the select command
 * through commandAction.
 */
import javax.microedition.lcdui.Image;

public class ListScreen extends Screen
{
  private MenuCommand selectCommand;

  public ListScreen(String title, int type)
  {
    this(title, type, null);
  }

  // type: only an IMPLICIT list (3) is made, its entries chosen with FIRE
  public ListScreen(String title, int type, Style style)
  {
    super(title, style);
  }

  public void append(String text, Image image, Style style)
  {
    MessageItem entry = new MessageItem(null, text, image, style);
    entry.focusable = true;
    content.add(entry);
    repaint();
  }

  public int getSelectedIndex()
  {
    // -1 while the list is empty.
    return content.focus;
  }

  public String getString(int index)
  {
    // index counts every item of the content, since append adds only MessageItems.
    return ((MessageItem) content.items.elementAt(index)).text;
  }

  public void setSelectCommand(MenuCommand command)
  {
    selectCommand = command;
    addCommand(command);
  }

  protected void keyPressed(int keyCode)
  {
    if ((getGameAction(keyCode) == FIRE) && (selectCommand != null) && (content.focus >= 0))
      commandAction(selectCommand, this);
    else
      super.keyPressed(keyCode);
  }
}
