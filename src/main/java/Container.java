/*
 * An Item holding other Items in a Vector, with focus as the index of the focused one or -1; its
 * ContainerWidget view lays them out and paints them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Item
{
  Vector items = new Vector();
  int focus = -1;
  ContainerWidget view;

  Container(Style style)
  {
    this.style = style;
    // A view set on the style is shared by every Container built with that style, and each new one
    // rebinds its content and owner.
    view = (style != null) && (style.view != null) ? style.view : new ContainerWidget();
    view.content = this;
    view.owner = this;
    view.enable(style, 0);
  }

  void add(Item item)
  {
    item.parent = this;
    items.addElement(item);
    // The first focusable item added takes the focus; later ones leave it.
    if ((focus < 0) && item.focusable)
      focus = items.size() - 1;
  }

  void moveFocus(int step)
  {
    // Goes to the nearest focusable item in the step's direction without wrapping; if there is
    // none, focus stays.
    for (int i = focus + step; (i >= 0) && (i < items.size()); i += step) {
      if (((Item) items.elementAt(i)).focusable) {
        focus = i;
        return;
      }
    }
  }

  Item focused()
  {
    return focus < 0 ? null : (Item) items.elementAt(focus);
  }

  public void addRepaintArea(RepaintRegion region, int x, int y, int width, int height)
  {
    region.add(getAbsoluteX() + x, getAbsoluteY() + y, width, height);
  }

  public int getWidth()
  {
    return itemWidth;
  }

  public int getHeight()
  {
    return itemHeight;
  }

  int measure(int width)
  {
    // Uses itemWidth, which Item.layout sets before it calls measure, not the width argument.
    view.place(this, 0, itemWidth, 0);
    return view.slideHeight;
  }

  void paint(Graphics g, int x, int y)
  {
    view.paint(this, x, y, itemWidth, itemHeight, g);
  }
}
