/*
 * Starts the chat: startApp builds the ChatController, and a Chat-Url JAD property, when present,
 * replaces its baseUrl.
 */
import javax.microedition.midlet.MIDlet;

public class ChatMidlet extends MIDlet
{
  ChatController controller;

  protected void startApp()
  {
    // startApp runs again after a pause, so the check keeps the one controller.
    if (controller == null) {
      controller = new ChatController(this);
      String chatUrl = getAppProperty("Chat-Url");
      if (chatUrl != null)
        controller.baseUrl = chatUrl;
    }
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }
}
