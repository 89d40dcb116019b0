/*
 * The base of every widget: layout fixes padding and size from the style, with measure giving the
 * content height, and paint draws at a position; parent links give absolute coordinates and the
 * Painter at the root.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Item
{
  public int xOffset;
  public int yOffset;
  public int itemWidth;
  public int itemHeight;
  int x;
  int y;
  boolean focusable;
  Style style;
  Container parent;
  Painter painter;

  public int getAbsoluteX()
  {
    // Adds each ancestor's position and padding: a parent at absolute x 10 with xOffset 4 and an
    // own x of 0 gives 14.
    return parent == null ? x : parent.getAbsoluteX() + parent.xOffset + x;
  }

  public int getAbsoluteY()
  {
    return parent == null ? y : parent.getAbsoluteY() + parent.yOffset + y;
  }

  public Painter getPainter()
  {
    return parent == null ? painter : parent.getPainter();
  }

  // the padding of the style is where the content starts inside the item
  void layout(int width)
  {
    // One padding value serves both axes; with width 240 and padding 4, measure gets 232, and a
    // result of 15 makes itemHeight 23.
    xOffset = yOffset = style == null ? 0 : style.padding.resolve(width);
    itemWidth = width;
    itemHeight = measure(width - 2 * xOffset) + 2 * yOffset;
  }

  // paints the background and border of the style and sets its colour
  void paintBox(Graphics g, int x, int y)
  {
    if ((style != null) && (style.background != null))
      style.background.paint(x, y, itemWidth, itemHeight, g);
    if ((style != null) && (style.border != null))
      style.border.paint(x, y, itemWidth, itemHeight, g);
    g.setColor(style == null ? 0 : style.color);
  }

  boolean keyPressed(int keyCode, int gameAction)
  {
    // Returning false lets Screen use UP and DOWN to move the focus.
    return false;
  }

  abstract int measure(int width);

  abstract void paint(Graphics g, int x, int y);
}
