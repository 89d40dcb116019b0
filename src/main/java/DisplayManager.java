/*
 * Keeps one DisplayManager per MIDlet in a static table keyed by the MIDlet, each wrapping that
 * MIDlet's Display so screens are switched through setCurrent.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DisplayManager
{
  private static Hashtable managers = new Hashtable();
  private Display display;

  /**
   * synchronized so two threads asking at once can't make two managers for one MIDlet.
   */
  public static synchronized DisplayManager getInstance(MIDlet midlet)
  {
    DisplayManager manager = (DisplayManager) managers.get(midlet);
    if (manager == null) {
      manager = new DisplayManager();
      manager.display = Display.getDisplay(midlet);
      managers.put(midlet, manager);
    }
    return manager;
  }

  public void setCurrent(Screen screen)
  {
    display.setCurrent(screen);
  }
}
