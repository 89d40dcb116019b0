/*
 * A focusable one-line selector: Screen hands it keys, keyPressed moves selected through elements,
 * and paint draws the chosen element between arrows inside the style's box.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Shows the chosen element between arrows; LEFT, RIGHT and FIRE change it.
public class ChoiceField extends Item
{
  private String[] elements;
  private int selected;

  public ChoiceField(String label, int type)
  {
    this(label, type, new String[0], null);
  }

  public ChoiceField(String label, int type, String[] elements, Image[] images)
  {
    this.elements = elements;
    focusable = true;
  }

  public int getSelectedIndex()
  {
    return selected;
  }

  boolean keyPressed(int keyCode, int gameAction)
  {
    if ((gameAction != Canvas.LEFT) && (gameAction != Canvas.RIGHT) && (gameAction != Canvas.FIRE))
      return false;
    // LEFT adds length-1, which modulo length steps back with wrap: with 3 elements, 0 becomes 2;
    // RIGHT or FIRE adds 1, so 2 becomes 0.
    selected = (selected + (gameAction == Canvas.LEFT ? elements.length - 1 : 1)) % elements.length;
    return true;
  }

  int measure(int width)
  {
    // One line of the default font; Item.layout adds the padding above and below.
    return Font.getDefaultFont().getHeight();
  }

  void paint(Graphics g, int x, int y)
  {
    paintBox(g, x, y);
    g.drawString("< " + elements[selected] + " >", x + xOffset, y + yOffset, Graphics.TOP | Graphics.LEFT);
  }
}
