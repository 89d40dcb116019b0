/*
 * Base for widgets attached to an Item: place stores the owner and size and then calls the
 * subclass layout, while enable and disable set attached and reapply the style. applyStyle copies
 * the owner's offsets, decodes the style's layout flags into selected and highlighted, then calls
 * refresh. Input handlers and isActive return false here, so draw adds nothing to the repaint
 * region unless a subclass reports itself active.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
  protected int x;
  protected int y;
  protected int width;
  protected int height;
  protected int ownerY;
  protected int ownerX;
  protected int flags;
  protected boolean selected;
  protected boolean highlighted;
  protected transient Item owner;
  protected boolean attached;

  protected void place(Item owner, int v, int width, int height)
  {
    this.owner = owner;
    this.width = width;
    this.height = height;
    layout(owner, v, width, height);
  }

  protected abstract void layout(Item owner, int v, int width, int height);

  protected abstract void paint(Item owner, int x, int y, int width, int height, Graphics g);

  public void enable(Style css, int pseudoClassMask)
  {
    attached = true;

    if (css != null)
      applyStyle(css);
  }

  protected void disable(Style css)
  {
    attached = false;

    if (css != null)
      applyStyle(css);
  }

  protected void applyStyle(Style css)
  {
    if (owner != null) {
      ownerX = owner.xOffset;
      ownerY = owner.yOffset;
    }

    flags = css.layout;

    // Only the low two bits count: 3 gives selected, 2 gives highlighted, and 0 or 1 gives
    // neither; for example, 0x6 has low bits 2, so it is highlighted.
    if ((flags & 0x3) == 3) {
      selected = true;
      highlighted = false;
    } else {
      selected = false;

      if ((flags & 0x2) == 2)
        highlighted = true;
      else {
        highlighted = false;
      }
    }

    // Passing true tells refresh that the owner offsets were just read, so it does not read them
    // again.
    refresh(css, true);
  }

  protected void refresh(Style css, boolean ownerUpdated) {
    if ((!ownerUpdated) && (owner != null)) {
      ownerX = owner.xOffset;
      ownerY = owner.yOffset;
    }
  }

  public void draw(long currentTime, RepaintRegion region) {
    if (isActive())
      drawElement(owner, region);
  }

  protected void drawElement(Item item, RepaintRegion region)
  {
    // Queues the item's whole absolute area for repaint.
    region.add(item.getAbsoluteX(), item.getAbsoluteY(), item.itemWidth, item.itemHeight);
  }

  public boolean isActive() {
    return false;
  }

  public void activate()
  {
  }

  public void deactivate() {
  }

  protected Painter getPainter() {
    return owner.getPainter();
  }

  public boolean onPress(int x, int y)
  {
    return false;
  }

  public boolean onRelease(int x, int y)
  {
    return false;
  }

  public boolean onDrag(int x, int y)
  {
    return false;
  }

  public boolean onMove(int x, int y)
  {
    return false;
  }

  public boolean onHold(int x, int y)
  {
    return false;
  }

  protected boolean canApply(Item item, Style css)
  {
    return true;
  }

  public void drawChild(Background background, int x, int y, int width, int height, Graphics g)
  {
    background.paint(x, y, width, height, g);
  }

  public void drawChild(Border border, int x, int y, int width, int height, Graphics g)
  {
    border.paint(x, y, width, height, g);
  }
}
