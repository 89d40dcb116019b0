/**
 * A FormScreen for short notices: setText adds one more text item rather than replacing any, and
 * show puts the alert up, waits 1.5 s on a new thread, then shows next even if the sleep is
 * interrupted.
 */
public class AlertScreen extends FormScreen
{
  public AlertScreen(String title, Style style)
  {
    super(title, style);
  }

  public void setText(String text)
  {
    appendText(text, null);
  }

  // shows the alert for a moment, then the next screen
  public static void show(final DisplayManager manager, AlertScreen alert, final Screen next)
  {
    manager.setCurrent(alert);
    new Thread() {
      public void run() {
        try {
          sleep(1500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        manager.setCurrent(next);
      }
    }.start();
  }
}
