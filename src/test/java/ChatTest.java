/*
 * End-to-end tests: Phone starts ChatMidlet in a headless emulator against the chat service, and
 * each test signs in, then acts as the other user through Phone.ask queries, presses keys and
 * chooses commands, and checks the shown screen, item texts and styles. The MIDlet answers on its
 * own threads, so every step that depends on it waits with Phone.waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

// The MIDlet is one user; the test plays the other over HTTP with the chat service's stand-in.
public class ChatTest
{
  ChatController chat;

  void signIn(String nickname) throws Exception
  {
    chat = Phone.start().controller;
    Phone.waitFor(() -> Phone.current() == chat.loginForm);
    Phone.type(nickname);
    // Typing arrives as key events, so the field is checked before the command is chosen.
    Phone.waitFor(() -> chat.nicknameField.getText().equals(nickname));
    Phone.command("Chat");
  }

  String entries()
  {
    String names = "";
    // Each entry is followed by ';', so a check that includes the ';' can't match a longer name
    // beginning with it.
    for (int i = 0; i < chat.chatListForm.content.items.size(); i++)
      names += chat.chatListForm.getString(i) + ";";
    return names;
  }

  String text(Screen screen, int index)
  {
    return ((MessageItem) screen.content.items.elementAt(index)).text;
  }

  // chooses the other's entry in the Chatlist with the keys, and waits for the chat
  void startChatWith(String nickname) throws Exception
  {
    Phone.waitFor(() -> Phone.current() == chat.chatListForm);
    // getSelectedIndex is the Container's focus, so the loop reads the entry the focus is on.
    while (!chat.chatListForm.getString(chat.chatListForm.getSelectedIndex()).equals(nickname))
      Phone.key(-2);
    Phone.key(-5);
    Phone.waitFor(() -> Phone.current() == chat.chatForm);
  }

  // the other user signs in and opens a session with the MIDlet; the MIDlet is asked to connect
  String connectFrom(String appCode, String nickname) throws Exception
  {
    Phone.waitFor(() -> Phone.current() == chat.chatListForm);
    Phone.ask("screenType=1&appcode=" + appCode + "&nickname=" + nickname + "&sex=female");
    // The session id comes from the sessionid tag of the service's answer and goes into the other
    // user's later queries.
    String session = new XmlParser().getTagValue(Phone.ask("screenType=2&appcode=" + appCode + "&nameappcode=" + chat.randomId), "sessionid");
    Phone.waitFor(() -> Phone.current() == chat.connectingForm);
    return session;
  }

  @Test
  public void signInWaitsThenListsTheOthersOnline() throws Exception
  {
    // zed exists before the sign-in so the Chatlist has an entry to show.
    Phone.ask("screenType=1&appcode=z1&nickname=zed&sex=female");
    signIn("ann & co");
    Phone.waitFor(() -> Phone.current() != chat.loginForm);
    // Whatever screen follows the login form must show the wait text as its first item.
    assertEquals("Please Wait....", text((Screen) Phone.current(), 0));
    Phone.waitFor(() -> Phone.current() == chat.chatListForm);
    assertTrue(entries().contains("zed;"));
    // The list leaves out the signed-in user's own nickname.
    assertFalse(entries().contains("ann & co;"));
    // zed's list holding the whole 'ann & co' shows the ampersand did not cut the MIDlet's query
    // short.
    assertTrue(Phone.ask("screenType=1&appcode=z1&nickname=zed&sex=female").contains("ann & co</nickname"));
  }

  @Test
  public void startChatOpensTheChatWithTheOther() throws Exception
  {
    Phone.ask("screenType=1&appcode=a3&nickname=amy&sex=female");
    signIn("ben");
    startChatWith("amy");
    assertEquals("amy", chat.chatForm.getTitle());
    assertSame(chat.messageField, chat.chatForm.input);
    // The other side's answer now holds ben in its othernickname tag.
    assertTrue(Phone.ask("screenType=0&appcode=a3").contains("<othernickname>ben</othernickname>"));
  }

  @Test
  public void connectRequestThenOkOpensTheChat() throws Exception
  {
    signIn("cat");
    connectFrom("d4", "dan");
    assertEquals("dan want to connect with u.Press Ok to Continue", text(chat.connectingForm, 0));
    Phone.command("OK");
    Phone.waitFor(() -> Phone.current() == chat.chatForm);
    assertEquals("dan", chat.chatForm.getTitle());
  }

  @Test
  public void sendShowsOwnBubbleAndReachesTheOther() throws Exception
  {
    Phone.ask("screenType=1&appcode=e5&nickname=eve&sex=female");
    signIn("fox");
    startChatWith("eve");
    Phone.type("hello & #1 100%");
    Phone.waitFor(() -> chat.messageField.getText().equals("hello & #1 100%"));
    Phone.command("Send");
    // The sender's own message is added at once, prefixed with its nickname and a dash, in
    // maleMessage.
    assertEquals("fox-hello & #1 100%", text(chat.chatForm, 0));
    assertSame(Styles.maleMessage, ((Item) chat.chatForm.content.items.elementAt(0)).style);
    String news = "screenType=3&appcode=e5&sessionid=" + chat.sessionId + "&chatid=&lastReceivedchatID=-1&talkstring=";
    // Polls as the other user until the service holds the text with its '&', '#' and '%' intact.
    Phone.waitFor(() -> Phone.ask(news).contains("<talkstring>hello & #1 100%</talkstring>"));
    // and it goes on asking for news after its own message
    Phone.ask("screenType=3&appcode=e5&sessionid=" + chat.sessionId + "&chatid=1&lastReceivedchatID=0&talkstring=hi%20%C3%A9");
    Phone.waitFor(() -> (chat.chatForm.content.items.size() == 2) && text(chat.chatForm, 1).equals("hi \u00e9"));
  }

  @Test
  public void messagesSentTogetherArriveAsLinesOfOneBubble() throws Exception
  {
    signIn("gil");
    String session = connectFrom("h6", "hep");
    // Both messages reach the service before OK, so the chat opens with them as one item, joined
    // by a newline, in femaleMessage.
    Phone.ask("screenType=3&appcode=h6&sessionid=" + session + "&chatid=1&lastReceivedchatID=-1&talkstring=one");
    Phone.ask("screenType=3&appcode=h6&sessionid=" + session + "&chatid=2&lastReceivedchatID=-1&talkstring=two%20three");
    Phone.command("OK");
    Phone.waitFor(() -> chat.chatForm.content.items.size() == 1);
    assertEquals("one\ntwo three", text(chat.chatForm, 0));
    assertSame(Styles.femaleMessage, ((Item) chat.chatForm.content.items.elementAt(0)).style);
  }

  @Test
  public void emptySendOnlyAsksForNews() throws Exception
  {
    Phone.ask("screenType=1&appcode=i7&nickname=ivy&sex=female");
    signIn("jon");
    startChatWith("ivy");
    Phone.ask("screenType=3&appcode=i7&sessionid=" + chat.sessionId + "&chatid=1&lastReceivedchatID=-1&talkstring=news");
    // With the field empty, Send adds no own item; only the waiting message arrives.
    Phone.command("Send");
    Phone.waitFor(() -> chat.chatForm.content.items.size() == 1);
    assertEquals("news", text(chat.chatForm, 0));
  }

  @Test
  public void backShowsTheChatlist() throws Exception
  {
    signIn("kay");
    connectFrom("l8", "lee");
    Phone.command("OK");
    Phone.waitFor(() -> Phone.current() == chat.chatForm);
    Phone.command("Back");
    Phone.waitFor(() -> Phone.current() == chat.chatListForm);
  }

  @Test
  public void endChatReloadsTheChatlistAndTheNextChatShowsItsMessages() throws Exception
  {
    Phone.ask("screenType=1&appcode=m9&nickname=max&sex=female");
    signIn("ned");
    startChatWith("max");
    Phone.type("bye");
    Phone.waitFor(() -> chat.messageField.getText().equals("bye"));
    Phone.command("Send");
    Phone.ask("screenType=3&appcode=m9&sessionid=" + chat.sessionId + "&chatid=1&lastReceivedchatID=0&talkstring=bye%20ned");
    Phone.waitFor(() -> chat.chatForm.content.items.size() == 2);
    // oli is registered before EndChat, so the reloaded Chatlist has to show a new entry.
    Phone.ask("screenType=1&appcode=o9&nickname=oli&sex=female");
    Phone.command("EndChat");
    Phone.waitFor(() -> (Phone.current() == chat.chatListForm) && entries().contains("oli;"));
    // EndChat emptied the chat, so the next chat starts with only its own messages.
    assertEquals(0, chat.chatForm.content.items.size());
    String session = connectFrom("o9", "oli");
    Phone.ask("screenType=3&appcode=o9&sessionid=" + session + "&chatid=1&lastReceivedchatID=-1&talkstring=again");
    Phone.command("OK");
    Phone.waitFor(() -> (chat.chatForm.content.items.size() == 1) && text(chat.chatForm, 0).equals("again"));
  }

  @Test
  public void answerToAnOlderRequestIsDropped() throws Exception
  {
    chat = Phone.start().controller;
    chat.url = Phone.chatUrl() + "screenType=1&appcode=p1&nickname=pat&sex=male";
    // older captures the first URL; the next assignment builds a new String, which HttpThread's
    // reference check treats as a newer request.
    HttpThread older = new HttpThread(chat);
    chat.url = Phone.chatUrl() + "screenType=0&appcode=p1";
    // Set to 0 so any write of 1 by run would show.
    chat.connectionState = 0;
    // run is called on the test thread, so the checks after it see its finished effect.
    older.run();
    assertEquals(0, chat.connectionState);
    assertNull(chat.responseBody);
  }

  @Test
  public void chatlistEntriesSlideInFromTheRight() throws Exception
  {
    Phone.ask("screenType=1&appcode=q1&nickname=quin&sex=female");
    signIn("rex");
    Phone.waitFor(() -> Phone.current() == chat.chatListForm);
    SlideAnimation slide = (SlideAnimation) chat.chatListForm.content.view;
    // The slide's offsets are private, so they are read by reflection.
    Field offsetX = SlideAnimation.class.getDeclaredField("offsetX");
    Field offsetY = SlideAnimation.class.getDeclaredField("offsetY");
    offsetX.setAccessible(true);
    offsetY.setAccessible(true);
    // offsetX turns positive while offsetY stays 0, so the entries come in sideways, and the slide
    // must end within 1.6 s of being seen.
    Phone.waitFor(() -> offsetX.getInt(slide) > 0);
    assertEquals(0, offsetY.getInt(slide));
    long start = System.currentTimeMillis();
    Phone.waitFor(() -> offsetX.getInt(slide) == 0);
    assertTrue(System.currentTimeMillis() - start < 1600);
  }
}
