/*
 * Stacks a Container's items at its width less ownerX on each side, then paints the style's
 * background and border, each item at its place, and an orange frame on the focused one.
 */
import javax.microedition.lcdui.Graphics;

// The plain view of a Container: its items stacked from the top, the focused one framed.
public class ContainerWidget extends Widget
{
  protected Container content;
  protected int slideWidth;
  protected int slideHeight;
  protected boolean restartPending;

  protected void layout(Item owner, int v, int width, int height)
  {
    refresh(content.style, false);
    slideWidth = width - 2 * ownerX;
    slideHeight = 0;
    // Each item is laid out at the slide width and placed at the running total: heights 20 and 30
    // give y 0 and 20 and a slideHeight of 50.
    for (int i = 0; i < content.items.size(); i += 1) {
      Item item = (Item) content.items.elementAt(i);
      item.layout(slideWidth);
      item.y = slideHeight;
      slideHeight += item.itemHeight;
    }
  }

  protected void paint(Item owner, int x, int y, int width, int height, Graphics g)
  {
    Style css = content.style;
    if ((css != null) && (css.background != null))
      drawChild(css.background, x, y, width, height, g);
    if ((css != null) && (css.border != null))
      drawChild(css.border, x, y, width, height, g);

    // Painting works on a fixed copy of the item list.
    Item[] items = new Item[content.items.size()];
    content.items.copyInto(items);
    paintChildren(content, items, x + ownerX, y + ownerY, x + ownerX, x + ownerX + slideWidth, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), g);
  }

  protected void paintChildren(Container container, Item[] items, int x, int y, int left, int right, int clipX, int clipY, int clipWidth, int clipHeight, Graphics g)
  {
    for (int i = 0; i < items.length; i += 1) {
      items[i].paint(g, x + items[i].x, y + items[i].y);
      if (i == container.focus) {
        g.setColor(0xFF8000);
        // The frame spans right minus left, the slide width, at the focused item's y.
        g.drawRect(x, y + items[i].y, right - left - 1, items[i].itemHeight - 1);
      }
    }
  }

  public void activate()
  {
    restartPending = true;
  }
}
