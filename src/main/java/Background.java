/*
 * Fills a rectangle with one colour, painted behind an item before its content.
 */
import javax.microedition.lcdui.Graphics;

public class Background
{
  private int color;

  public Background(int color)
  {
    this.color = color;
  }

  public void paint(int x, int y, int width, int height, Graphics g)
  {
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }
}
