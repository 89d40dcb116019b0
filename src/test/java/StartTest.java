/*
 * Each test starts a fresh midlet through the Phone helpers, waits for its sign-in form, then
 * issues a command by its label and waits for the screen that follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
  @Test
  public void startShowsSignInWithChatUrl() throws Exception
  {
    ChatMidlet midlet = Phone.start();
    Phone.waitFor(() -> Phone.current() == midlet.controller.loginForm);
    assertEquals(Phone.chatUrl(), midlet.controller.baseUrl);
  }

  @Test
  public void emptyNicknameAlertsThenSignInAgain() throws Exception
  {
    ChatMidlet midlet = Phone.start();
    Phone.waitFor(() -> Phone.current() == midlet.controller.loginForm);
    Phone.command("Chat");
    Phone.waitFor(() -> Phone.current() instanceof AlertScreen);
    assertEquals("Enter Nickname", ((MessageItem) ((AlertScreen) Phone.current()).content.items.elementAt(0)).text);
    // No further command is given here, so the alert must lead back to the sign-in form by itself.
    Phone.waitFor(() -> Phone.current() == midlet.controller.loginForm);
  }

  @Test
  public void exitEndsTheMidlet() throws Exception
  {
    ChatMidlet midlet = Phone.start();
    Phone.waitFor(() -> Phone.current() == midlet.controller.loginForm);
    Phone.command("Exit");
    // Exit has taken effect once the emulator no longer reports this midlet as current.
    Phone.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
