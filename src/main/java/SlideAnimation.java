/*
 * Slides a container's content into place. startAnimation sets an initial offset from the
 * slideDirection style value (property 307), and each draw call moves offsetX and offsetY toward
 * zero through computeStep until both reach it. While an offset is non-zero, paintChildren shifts
 * and clips the children, and the drawChild overrides shift and shrink backgrounds and borders by
 * the same amount. activate starts the slide when slideHeight is non-zero, and layout restarts it
 * when restartPending is set.
 */
import javax.microedition.lcdui.Graphics;

public class SlideAnimation
  extends ContainerWidget
{
  private boolean finished;
  private int offsetX;
  private int offsetY;
  private int slideDirection;
  /**
   * Smallest per-frame move in pixels; maxStep -1 means no upper cap, and durationMs -1 disables
   * the time bound.
   */
  private int minStep = 2;
  private int maxStep = -1;
  private int durationMs = 1600;
  private long startTime;

  public void draw(long currentTime, RepaintRegion region)
  {
    super.draw(currentTime, region);

    // Both offsets are stepped before the padded area is queued for repaint; once both are zero,
    // finished stops further work.
    if (!finished) {
      int newOffsetX = 0;
      int newOffsetY = 0;
      if (offsetY != 0) {
        newOffsetY = computeStep(offsetY, 0, currentTime, slideHeight);
      }
      if (offsetX != 0) {
        newOffsetX = computeStep(offsetX, 0, currentTime, slideWidth);
      }

      content.addRepaintArea(region, -2, -2, content.getWidth() + 4, content.getHeight() + 4);

      offsetX = newOffsetX;
      offsetY = newOffsetY;

      if ((offsetX == 0) && (offsetY == 0)) {
        finished = true;
      }
    }
  }

  // Moves the offset towards the target, but never slower than a linear slide over durationMs.
  protected int computeStep(int current, int desired, long currentTime, int maxDim)
  {
    // Example: current 90, desired 0, 800 of 1600 ms elapsed, maxDim 90. The step is max(2, 30) =
    // 30, giving 60, but the linear bound 90 - 45 = 45 is lower, so 45 is returned; for current
    // -90 the result is -45.
    boolean positive = (current > 0) || (desired > 0);
    int step = positive ? Math.max(minStep, current / 3) : Math.max(minStep, -current / 3);

    if ((maxStep != -1) && (step > maxStep)) {
      step = maxStep;
    }

    boolean decreasing = desired < current;
    int newValue = decreasing ? current - step : current + step;
    if (decreasing) {
      if (newValue < desired)
        newValue = desired;
    }
    else if (newValue > desired) {
      newValue = desired;
    }

    if (durationMs != -1) {
      long elapsed = currentTime - startTime;

      if (elapsed > durationMs) {
        return desired;
      }

      int expectedValue = (int)(elapsed * maxDim / durationMs);
      if (decreasing) {
        if (maxDim - expectedValue < newValue)
          newValue = maxDim - expectedValue;
      }
      else if (expectedValue - maxDim > newValue) {
        newValue = expectedValue - maxDim;
      }
    }

    return newValue;
  }

  protected void startAnimation() {
    // A positive offset draws the content further right or down: direction 2 starts it one width
    // to the right, 1 one height above, and the default one height below.
    switch (slideDirection) {
    case 2:
      offsetX = slideWidth;
      offsetY = 0;
      break;
    case 3:
      offsetX = -slideWidth;
      offsetY = 0;
      break;
    case 4:
      offsetX = slideWidth;
      offsetY = slideHeight;
      break;
    case 5:
      offsetX = -slideWidth;
      offsetY = slideHeight;
      break;
    case 6:
      offsetX = slideWidth;
      offsetY = -slideHeight;
      break;
    case 7:
      offsetX = -slideWidth;
      offsetY = -slideHeight;
      break;
    case 1:
      offsetX = 0;
      offsetY = -slideHeight;
      break;
    default:
      offsetX = 0;
      offsetY = slideHeight;
    }

    restartPending = false;
    finished = false;
    // startTime anchors the elapsed-time bound in computeStep.
    startTime = System.currentTimeMillis();
  }

  public void activate() {
    super.activate();
    if (slideHeight != 0)
      startAnimation();
  }

  protected void layout(Item owner, int v, int width, int height)
  {
    super.layout(owner, v, width, height);

    if (restartPending)
      startAnimation();
  }

  protected void paintChildren(Container container, Item[] items, int x, int y, int left, int right, int clipX, int clipY, int width, int height, Graphics g)
  {
    boolean offset = (offsetY != 0) | (offsetX != 0);

    if (offset) {
      // The clip covers the slide area plus one pixel on each side and is reset afterwards to the
      // region passed in.
      g.clipRect(x - 1, y - 1, right - left + 2, slideHeight + 2);

      right += offsetX;
      left += offsetX;
      x += offsetX;
      y += offsetY;
    }

    super.paintChildren(container, items, x, y, left, right, clipX, clipY, width, height, g);

    if (offset)
      g.setClip(clipX, clipY, width, height);
  }

  public void drawChild(Background background, int x, int y, int width, int height, Graphics g)
  {
    int oX = offsetX;
    int oY = offsetY;
    int w2 = width;
    int h2 = height;

    // The background is moved and trimmed to the uncovered part: width 100 with offsetX 30 paints
    // at x+30 with width 70, and with offsetX -30 at x with width 70.
    if (oX >= 0) {
      x += oX;
      w2 -= oX;
    } else {
      w2 += oX;
    }

    if (oY >= 0) {
      y += oY;
      h2 -= oY;
    } else {
      h2 += oY;
    }

    super.drawChild(background, x, y, w2, h2, g);
  }

  public void drawChild(Border border, int x, int y, int width, int height, Graphics g)
  {
    int oX = offsetX;
    int oY = offsetY;
    int w2 = width;
    int h2 = height;

    if (oX >= 0) {
      x += oX;
      w2 -= oX;
    } else {
      w2 += oX;
    }

    if (oY >= 0) {
      y += oY;
      h2 -= oY;
    } else {
      h2 += oY;
    }

    super.drawChild(border, x, y, w2, h2, g);
  }

  protected void applyStyle(Style css) {
    super.applyStyle(css);
    Integer prop = css.getIntProperty(307);

    if (prop != null)
      slideDirection = prop.intValue();
  }
}
