/*
 * A Canvas that draws a title bar, the scrolled content Container and an optional input at the
 * bottom, and sends keys to the input or the focused item. Commands go to one CommandHandler.
 * While shown, a ticker thread lets the content's view animate and repaints the region it reports.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A screen of the toolkit: a title bar, the content Container and an input attached at the bottom.
public class Screen extends Canvas
  implements Painter, CommandListener, Runnable
{
  protected Container content;
  protected TextInput input;
  protected int scrollY;
  private CommandHandler listener;
  private RepaintRegion region = new RepaintRegion();
  private volatile Thread ticker;

  public Screen(String title, Style style)
  {
    setTitle(title);
    content = new Container(style);
    content.painter = this;
    setCommandListener(this);
  }

  public void setListener(CommandHandler listener)
  {
    this.listener = listener;
  }

  // a command and the handling of an answer (HttpThread) do not run at once
  public void commandAction(Command command, Displayable displayable)
  {
    if (listener != null) {
      synchronized (listener) {
        listener.onCommand((MenuCommand) command, this);
      }
    }
  }

  public void deleteAll()
  {
    content.items.removeAllElements();
    // Old indices would point past the emptied list, so focus is cleared too.
    content.focus = -1;
    repaint();
  }

  protected void keyPressed(int keyCode)
  {
    int action = getGameAction(keyCode);
    // An attached input gets keys before the focused item; a key that neither uses moves the focus
    // only when it is UP or DOWN.
    Item item = input != null ? input : content.focused();
    if (((item == null) || !item.keyPressed(keyCode, action)) && ((action == UP) || (action == DOWN)))
      content.moveFocus(action == UP ? -1 : 1);
    repaint();
  }

  protected void paint(Graphics g)
  {
    // Holds the lock that Vector's own methods use, so the list can't change between layout and
    // paint.
    synchronized (content.items) {
      int width = getWidth();
      int height = getHeight();
      int titleHeight = Font.getDefaultFont().getHeight() + 4;
      int inputHeight = 0;
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, width, height);
      if (input != null) {
        input.layout(width);
        inputHeight = input.itemHeight;
      }
      content.layout(width);

      // keep the focused item in view, and the content inside the space it has
      int space = height - titleHeight - inputHeight;
      Item item = content.focused();
      if (item != null)
        scrollY = Math.max(Math.min(scrollY, space - content.yOffset - item.y - item.itemHeight), -content.yOffset - item.y);
      scrollY = Math.max(Math.min(scrollY, 0), Math.min(0, space - content.itemHeight));
      content.y = titleHeight + scrollY;
      content.paint(g, 0, content.y);

      if (input != null)
        input.paint(g, 0, height - inputHeight);
      // The title bar is painted last so scrolled content never covers it.
      g.setColor(0x336699);
      g.fillRect(0, 0, width, titleHeight);
      g.setColor(0xFFFFFF);
      g.drawString(getTitle(), 2, 2, Graphics.TOP | Graphics.LEFT);
    }
  }

  protected void showNotify()
  {
    content.view.activate();
    // A new thread on each show; the old one stops at its next check because ticker no longer
    // names it.
    ticker = new Thread(this);
    ticker.start();
  }

  protected void hideNotify()
  {
    content.view.deactivate();
    ticker = null;
  }

  // while shown, lets the content's view draw over time and repaints what it changed
  public void run()
  {
    while (ticker == Thread.currentThread()) {
      content.view.draw(System.currentTimeMillis(), region);
      if (region.width > 0) {
        repaint(region.x, region.y, region.width, region.height);
        // Width 0 marks the region empty, so the view's next draw starts a new one.
        region.width = 0;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
