/*
 * Outlines a rectangle in one colour; width-1 and height-1 keep the outline inside it.
 */
import javax.microedition.lcdui.Graphics;

public class Border
{
  private int color;

  public Border(int color)
  {
    this.color = color;
  }

  public void paint(int x, int y, int width, int height, Graphics g)
  {
    g.setColor(color);
    g.drawRect(x, y, width - 1, height - 1);
  }
}
