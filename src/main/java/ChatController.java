/*
 * Drives a small chat client with a sign-in form, a list of other users and a chat screen, all
 * talking to one HTTP endpoint through query-string requests. Button presses in onCommand set
 * screenType and call buildRequest, which records the request kind in currentState, assembles the
 * URL and hands it to sendRequest, which starts an HttpThread. The only route into the private
 * handleResponse is the static dispatchResponse. handleResponse reads XML tags according to
 * currentState and then either shows a screen or issues the next request, so status checks and
 * chat polls chain one after another. connectionState decides whether a request goes out, and
 * replaceForm decides whether a wait alert covers the screen.
 */
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ChatController
  implements CommandHandler, ItemChangeListener {

  String nicknamePrompt = "Enter Nickname";
  MIDlet midlet;
  boolean loggedIn = false;

  /**
   * When true, a screenType 3 request carries pollCount as chatid; when false, chatid is sent
   * empty.
   */
  boolean sendingMessage;
  boolean sessionReady;
  /**
   * chatRunning marks a chat opened from the list and awaitingAccept one accepted from an incoming
   * request; each picks the chat title, and when both are set awaitingAccept wins because its
   * title is set last.
   */
  boolean chatRunning;
  boolean awaitingAccept;

  FormScreen loginForm = new FormScreen("Sign in", Styles.loginScreen);
  FormScreen chatForm = new FormScreen("", Styles.chatScreen);
  FormScreen connectingForm = new FormScreen("Connecting...", Styles.connectingScreen);
  ListScreen chatListForm;
  ListScreen smileyList = new ListScreen("Insert Smiley", List.IMPLICIT);

  public XmlParser xmlParser = new XmlParser();

  String url;
  String nickname;
  String sex;
  String screenTypeParam;
  /**
   * Made in startSession and passed as the appcode parameter of every request; it may be negative,
   * so it can begin with a minus sign.
   */
  String randomId;
  String responseBody;
  String listLength;
  String selectedNickname;
  String selectedAppCode;
  String sessionId;
  String messageText;
  String pendingMessage;
  /**
   * receivedChatId holds the ReceivedChatID of the latest chat reply and pendingId that of the
   * last message shown; both start as "-1".
   */
  String receivedChatId;
  String pendingId;
  String otherNickname;

  int screenType;
  int sexIndex;
  /**
   * Kind of the last request built: 0 status check, 1 sign-in with list reply, 2 open a chat with
   * a listed user, 3 send, 4 poll. handleResponse uses it to decide how to read the reply.
   */
  int currentState;
  int listIndex;
  int selectedIndex;

  /**
   * Counted up on each reply to a screenType 3 request and sent as chatid when a message is sent.
   */
  int pollCount;
  /**
   * A value of 1 lets sendRequest start a request. sendRequest sets it to 0 while one is out, and
   * only screenType 2 requests pass while it is 0.
   */
  int connectionState;

  /**
   * A value of 1 makes sendRequest show a wait alert in place of the current screen; showChatList
   * resets it to 0.
   */
  int replaceForm;
  int pendingOffset;
  int pendingLimit;

  String baseUrl;

  TextInput nicknameField;
  TextEditor chatInput;
  TextInput messageField;
  ChoiceField sexChoice;
  ChoiceField optionChoice;

  /**
   * Parallel arrays: index i of each holds the i-th chat list entry, which is also its row in
   * chatListForm; 400 is the most entries shown.
   */
  public String[] nicknames;
  public String[] appCodes;
  public String[] sexes;

  private MenuCommand chatButton;
  private MenuCommand startChatButton;
  private MenuCommand sendButton;
  private MenuCommand endChatButton;
  private MenuCommand backButton;
  private MenuCommand backToListButton;
  private MenuCommand exitButton;
  private MenuCommand okButton;
  private MenuCommand insertSmileyButton;

  HttpThread httpThread;
  private DisplayManager displayManager;

  public ChatController(MIDlet midlet)
  {
    receivedChatId = "-1";
    pendingId = "-1";

    pollCount = 0;

    connectionState = 1;

    replaceForm = 0;

    pendingOffset = 0;

    pendingLimit = 0;

    // Ends with '?' so buildRequest appends the parameters directly.
    baseUrl = "http://chatservice.example/chat/chatappdemo.aspx?";

    nicknameField = new TextInput("", null, 30, TextField.ANY);
    chatInput = new TextEditor("", "");
    messageField = new TextInput("", null, 500, TextField.ANY, Styles.messageInput);
    sexChoice = new ChoiceField("", Choice.POPUP, new String[] { "Male", "Female" }, null);
    optionChoice = new ChoiceField("", Choice.EXCLUSIVE);

    nicknames = new String[400];
    appCodes = new String[400];
    sexes = new String[400];

    chatButton = new MenuCommand("Chat", Command.EXIT, 1);

    startChatButton = new MenuCommand("Start Chat", Command.EXIT, 1);

    sendButton = new MenuCommand("Send", Command.EXIT, 1);

    endChatButton = new MenuCommand("EndChat", Command.SCREEN, 2);

    backButton = new MenuCommand("Back", Command.SCREEN, 2);

    backToListButton = new MenuCommand("Back", Command.SCREEN, 2);

    exitButton = new MenuCommand("Exit", Command.SCREEN, 2);

    okButton = new MenuCommand("OK", Command.SCREEN, 2);

    insertSmileyButton = new MenuCommand("Insert smiley", Command.SCREEN, 2);

    this.midlet = midlet;
    // midlet must be set first, because initForms gets the DisplayManager for it.
    initForms();
  }

  public void startSession()
  {
    Random random = new Random();
    // The first value is discarded; the second becomes randomId.
    random.nextInt();
    int j = random.nextInt();

    System.out.println(new StringBuffer().append("Generated Random Number").append(j).toString());
    randomId = Integer.toString(j);
    screenType = 1;

    buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
  }

  private void initForms() {
    displayManager = DisplayManager.getInstance(midlet);

    chatListForm = new ListScreen("Chatlist", List.IMPLICIT, Styles.chatListScreen);
    loginForm.appendText("Login", Styles.loginTitle);
    loginForm.appendText("Nickname", Styles.nicknameLabel);
    loginForm.appendItem(nicknameField, Styles.nicknameInput);

    loginForm.appendText("Sex", Styles.sexLabel);
    loginForm.appendItem(sexChoice, Styles.sexChoice);
    loginForm.setListener(this);
    loginForm.addCommand(chatButton);
    loginForm.addCommand(exitButton);
    displayManager.setCurrent(loginForm);
  }

  public void onCommand(MenuCommand command, Screen screen)
  {
    if (screen == loginForm)
    {
      if (command == chatButton)
      {
        nickname = nicknameField.getText();

        if ("".equals(nickname))
        {
          AlertScreen alert = new AlertScreen("", Styles.nicknameAlert);
          alert.setText(nicknamePrompt);
          // With an empty nickname only the alert is shown, returning to loginForm, and no request
          // is made.
          AlertScreen.show(displayManager, alert, loginForm);
        }
        else {
          replaceForm = 1;

          sexIndex = sexChoice.getSelectedIndex();
          System.out.println(new StringBuffer().append("selected m/f").append(sexIndex).toString());
          // Index 0 is "Male" and 1 is "Female" in sexChoice; the words sent are lowercase.
          if (sexIndex == 0)
          {
            sex = "male";
          }if (sexIndex == 1)
          {
            sex = "female";
          }
          // Reopen the request gate so the sign-in request is not dropped.
          connectionState = 1;

          startSession();
        }
      }

      if (command == exitButton)
        midlet.notifyDestroyed();
    }
    else if (screen == chatListForm)
    {
      if (command == startChatButton)
      {
        chatRunning = true;
        // List rows were appended in array order, so the row index also selects the app code.
        selectedIndex = chatListForm.getSelectedIndex();
        selectedNickname = chatListForm.getString(selectedIndex);

        selectedAppCode = appCodes[selectedIndex];

        // screenType 2 URLs pass the sendRequest gate even while another request is out.
        screenType = 2;
        buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
      }

      if (command == exitButton)
        midlet.notifyDestroyed();
    }
    else if ((screen == connectingForm) && 
      (command == okButton))
    {
      awaitingAccept = true;
      showAcceptedChat();
    }

    if (screen == chatForm)
    {
      if (command == sendButton)
      {
        messageText = messageField.getText();
        messageField.setText("");

        // An empty send still goes out as a screenType 3 request, with sendingMessage false so
        // chatid is empty, and its reply is handled like any chat reply.
        if ("".equals(messageText))
        {
          connectionState = 1;
          sendingMessage = false;
          screenType = 3;
          buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
        }
        else
        {
          connectionState = 1;
          sendingMessage = true;
          chatInput.removeCommand(sendButton);
          // Own messages show as "nickname-text" in the style matching the user's own sex, before
          // the request is sent.
          MessageItem chatBubble = null;
          if (sexIndex == 0)
          {
            chatBubble = new MessageItem(null, new StringBuffer().append(nickname).append("-").append(messageText).toString(), null, Styles.maleMessage);
          }

          if (sexIndex == 1)
          {
            chatBubble = new MessageItem(null, new StringBuffer().append(nickname).append("-").append(messageText).toString(), null, Styles.femaleMessage);
          }

          chatForm.scroll(-40);
          chatForm.appendMessage(chatBubble);
          // Encode before adding to the URL; the displayed bubble keeps the unencoded text.
          messageText = urlEncode(messageText);
          messageText = messageText.trim();
          System.out.println(new StringBuffer().append("Sending string=").append(messageText).toString());
          screenType = 3;
          buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
        }
      }

      if (command == sendButton)
        clearInput();

      if (command == backButton)
      {
        displayManager.setCurrent(chatListForm);
      }

      if (command == endChatButton)
      {
        // Both screens are cleared and screenType 1 is sent again, so the reply rebuilds the list;
        // showChatList appends rows, so without deleteAll the old entries would stay.
        chatListForm.deleteAll();
        replaceForm = 1;
        connectionState = 1;
        chatForm.deleteAll();
        screenType = 1;
        buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
      }
    }
  }

  /**
   * Replaces every occurrence of target in text, left to right, without rescanning inserted text:
   * replaceAll("~~~", "\n", "a~~~b") gives "a\nb". target must be non-empty, since an empty target
   * is found at index 0 on every pass and the loop would not end.
   */
  public static String replaceAll(String target, String replacement, String text)
  {
    StringBuffer buffer = new StringBuffer();
    int j;
    while ((j = text.indexOf(target)) != -1) {
      buffer.append(new StringBuffer().append(text.substring(0, j)).append(replacement).toString());
      text = text.substring(j + target.length());
    }
    buffer.append(text);
    return buffer.toString();
  }

  // percent-encodes the UTF-8 bytes of text for a query value, all but letters, digits and -_.
  public static String urlEncode(String text)
  {
    StringBuffer buffer = new StringBuffer();
    byte[] bytes;
    try {
      bytes = text.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      bytes = text.getBytes();
    }
    for (int i = 0; i < bytes.length; i += 1) {
      // Masking turns the signed byte into 0 to 255, so the two hex digits index the table: "é" is
      // bytes 0xC3 0xA9 and becomes "%C3%A9", and a space becomes "%20".
      char ch = (char) (bytes[i] & 0xff);
      if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || ((ch >= '0') && (ch <= '9')) || ("-_.".indexOf(ch) != -1))
        buffer.append(ch);
      else
        buffer.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 15));
    }
    return buffer.toString();
  }

  // Same as replaceAll, but the replacement is trimmed first.
  public static String replaceAllTrimmed(String target, String replacement, String text)
  {
    StringBuffer buffer = new StringBuffer();
    int j;
    while ((j = text.indexOf(target)) != -1) {
      buffer.append(new StringBuffer().append(text.substring(0, j)).append(replacement.trim()).toString());
      text = text.substring(j + target.length());
    }
    buffer.append(text);
    return buffer.toString();
  }

  public void sendRequest(String requestUrl)
  {
    // The URL is lowercased for the match, and the index is above 0 because baseUrl comes first.
    if ((connectionState == 1) || (requestUrl.toLowerCase().indexOf("screentype=2") > 0))
    {
      AlertScreen alert = new AlertScreen("", Styles.waitAlert);
      alert.setText("Please Wait....");
      if (replaceForm == 1)
        displayManager.setCurrent(alert);
      url = requestUrl;
      // Closes the gate; while it stays 0, other requests only print "CONNECTION ON".
      connectionState = 0;
      httpThread = new HttpThread(this);
      httpThread.start();
    }
    else
    {
      System.out.println("CONNECTION ON");
    }
  }

  private void showChatList()
  {
    System.out.println(new StringBuffer().append("Listlength=").append(listLength).toString());
    // lengthoflist must be a decimal number; it is capped at the 400-slot arrays, so 500 shows 400
    // rows.
    int j = Integer.parseInt(listLength);
    j = Math.min(j, Math.min(appCodes.length, Math.min(nicknames.length, sexes.length)));

    chatListForm.setListener(this);
    chatListForm.setSelectCommand(startChatButton);
    chatListForm.addCommand(exitButton);

    for (listIndex = 0; listIndex <= j - 1; listIndex += 1)
    {
      // Entry i is read from tags numbered with i, e.g. appcode0, nickname0 and sex0 for the first
      // row.
      appCodes[listIndex] = xmlParser.getTagValue(responseBody, new StringBuffer().append("appcode").append(listIndex).toString());

      nicknames[listIndex] = xmlParser.getTagValue(responseBody, new StringBuffer().append("nickname").append(listIndex).toString());

      sexes[listIndex] = xmlParser.getTagValue(responseBody, new StringBuffer().append("sex").append(listIndex).toString());

      System.out.println(new StringBuffer().append("Appcode=").append(appCodes[listIndex]).toString());
      System.out.println(new StringBuffer().append("Nickname=").append(nicknames[listIndex]).toString());
      System.out.println(new StringBuffer().append("Sex=").append(sexes[listIndex]).toString());
      chatListForm.append(nicknames[listIndex], null, Styles.chatListEntry);
    }

    // Later requests no longer cover the list with a wait alert; requestStatus then starts the
    // status checks that wait for an incoming chat.
    replaceForm = 0;
    displayManager.setCurrent(chatListForm);
    requestStatus();
  }

  /**
   * Parameters are filled by position: appCode receives randomId, nameAppCode the selected user's
   * app code, and chatId pollCount. Each case records currentState before sendRequest, so
   * handleResponse reads the reply as the right kind.
   */
  private void buildRequest(String nickname, String sex, int screenType, String appCode, String nameAppCode, int chatId, String lastReceivedChatId, String sessionId, String talkString)
  {
    System.out.println(new StringBuffer().append("screen: ").append(screenType).toString());

    switch (screenType) {
    case 0:
      currentState = 0;
      screenTypeParam = "screenType=0";
      url = new StringBuffer().append(baseUrl).append(screenTypeParam).append("&appcode=").append(appCode).toString();

      sendRequest(url);
      break;
    case 1:
      currentState = 1;
      screenTypeParam = "screenType=1";
      // Only the nickname is encoded; sex is one of the fixed words set in onCommand.
      url = new StringBuffer().append(baseUrl).append(screenTypeParam).append("&appcode=").append(appCode).append("&nickname=").append(urlEncode(nickname)).append("&sex=").append(sex).toString();

      sendRequest(url);
      break;
    case 2:
      currentState = 2;
      screenTypeParam = "screenType=2";
      url = new StringBuffer().append(baseUrl).append(screenTypeParam).append("&appcode=").append(appCode).append("&nameappcode=").append(nameAppCode).toString();

      sendRequest(url);
      break;
    case 3:
      currentState = 3;
      screenTypeParam = "screenType=3";
      // Both branches trim talkString; only the sending branch fills chatid.
      if (sendingMessage)
      {
        url = new StringBuffer().append(baseUrl).append(screenTypeParam).append("&appcode=").append(appCode).append("&sessionid=").append(sessionId).append("&chatid=").append(chatId).append("&lastReceivedchatID=").append(lastReceivedChatId).append("&talkstring=").append(talkString.trim()).toString();
      }
      else if (!sendingMessage)
      {
        url = new StringBuffer().append(baseUrl).append(screenTypeParam).append("&appcode=").append(appCode).append("&sessionid=").append(sessionId).append("&chatid=").append("").append("&lastReceivedchatID=").append(lastReceivedChatId).append("&talkstring=").append(talkString.trim()).toString();
      }

      sendRequest(url);
      break;
    case 4:
      // polling uses the chat request with an empty talk string
      currentState = 4;
      screenTypeParam = "screenType=3";
      url = new StringBuffer().append(baseUrl).append(screenTypeParam).append("&appcode=").append(appCode).append("&sessionid=").append(sessionId).append("&chatid=").append("").append("&lastReceivedchatID=").append(lastReceivedChatId).append("&talkstring=").append("").toString();

      sendRequest(url);
    }
  }

  private void showChatScreen()
  {
    chatForm.setListener(this);
    chatForm.addCommand(sendButton);
    chatForm.addCommand(endChatButton);
    chatForm.attachInput(Graphics.BOTTOM, messageField, Styles.messageInput);

    if (chatRunning) {
      chatForm.setTitle(selectedNickname);
    }
    if (awaitingAccept)
      chatForm.setTitle(otherNickname);
    displayManager.setCurrent(chatForm);
  }

  private void showAcceptedChat()
  {
    chatForm.setListener(this);
    chatForm.addCommand(sendButton);
    chatForm.addCommand(backButton);
    chatForm.addCommand(endChatButton);
    chatForm.attachInput(Graphics.BOTTOM, messageField);
    if (chatRunning) {
      chatForm.setTitle(selectedNickname);
    }
    if (awaitingAccept) {
      chatForm.setTitle(otherNickname);
    }
    displayManager.setCurrent(chatForm);

    // Unlike showChatScreen, this starts polling at once; on the list path, polling begins with
    // the reply to the first send.
    scheduleNextPoll();
  }

  private void requestStatus()
  {
    screenType = 0;

    buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
  }

  private void scheduleNextPoll()
  {
    screenType = 4;
    try
    {
      // Sleeping 0 ms adds no delay, so each poll is sent as soon as the previous reply is
      // handled.
      Thread.sleep(0L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    buildRequest(nickname, sex, screenType, randomId, selectedAppCode, pollCount, receivedChatId, sessionId, messageText);
  }

  private void showNewMessages()
  {
    MessageItem chatBubble = null;
    // The reply marks line breaks with "~~~".
    pendingMessage = replaceAll("~~~", "\n", pendingMessage);
    for (int i = 1; i < 2; i += 1) {
      // Incoming bubbles use the style for the other sex than the user's own.
      if (sexIndex == 0)
      {
        chatBubble = new MessageItem(null, pendingMessage.trim(), null, Styles.femaleMessage);
      }

      if (sexIndex == 1)
      {
        chatBubble = new MessageItem(null, pendingMessage.trim(), null, Styles.maleMessage);
      }

      chatForm.scroll(-40);
      chatForm.appendMessage(chatBubble);
    }

    // Remember this ID so a later reply with the same ReceivedChatID is not shown again.
    pendingId = receivedChatId;
    System.out.println(new StringBuffer().append("Printmsgpendingid=").append(pendingId).toString());
    System.out.println(new StringBuffer().append("Printstring=").append(pendingMessage).toString());
    pendingMessage = "";
    System.out.println("Msg Printed");
    scheduleNextPoll();
  }

  public void onUpdate(Item item) {
  }

  private void clearInput()
  {
  }

  /**
   * Each branch may build a new request, which changes currentState before the later checks run.
   * The else before the state 4 check keeps a state 3 reply, whose poll switches currentState to
   * 4, from being handled twice.
   */
  private void handleResponse(String response)
  {
    if (currentState == 0)
    {
      sessionId = xmlParser.getTagValue(response, "sessionid");
      otherNickname = xmlParser.getTagValue(response, "othernickname");
      // A session exists unless the tag text is the word "null"; in that case the status check is
      // simply repeated.
      int i = "null".compareTo(sessionId);
      System.out.println(i);
      if (i == 0)
      {
        System.out.println("No session Id");
        requestStatus();
      }
      else {
        awaitingAccept = true;
        sendingMessage = false;
        connectingForm.setListener(this);
        connectingForm.addCommand(okButton);
        connectingForm.appendText(new StringBuffer().append(otherNickname).append(" ").append("want to connect with u.Press Ok to Continue").toString(), Styles.connectRequestText);
        displayManager.setCurrent(connectingForm);
      }
    }

    if (currentState == 1)
    {
      listLength = xmlParser.getTagValue(response, "lengthoflist");
      showChatList();
    }

    // Opening a chat yields the session ID and shows the chat screen.
    if (currentState == 2)
    {
      sendingMessage = true;
      sessionId = xmlParser.getTagValue(response, "sessionid");
      System.out.println("SESSION ID received");

      sessionReady = true;
      showChatScreen();
    }

    if (currentState == 3)
    {
      sessionId = xmlParser.getTagValue(response, "sessionid");
      receivedChatId = xmlParser.getTagValue(response, "ReceivedChatID");
      pendingMessage = xmlParser.getTagValue(response, "talkstring");
      System.out.println(new StringBuffer().append("pendingstring").append(pendingMessage).toString());
      System.out.println(new StringBuffer().append("pendingid").append(pendingId).toString());

      pollCount += 1;

      // Example: with pendingId "7", a reply with talkstring "hi" and ReceivedChatID "7" is
      // treated as already shown; with ID "8" it is displayed.
      if (pendingMessage.compareTo("") == 0)
      {
        System.out.println("Empty msg");
        System.out.println(new StringBuffer().append("conn=").append(connectionState).toString());
        scheduleNextPoll();
      }
      else if (pendingId.compareTo(receivedChatId) == 0)
      {
        System.out.println("no msg");
        System.out.println(new StringBuffer().append("conn=").append(connectionState).toString());
        scheduleNextPoll();
      }
      else
      {
        System.out.println("newmsg");
        System.out.println(new StringBuffer().append("conn=").append(connectionState).toString());
        showNewMessages();
      }
    }

    else if (currentState == 4)
    {
      sessionId = xmlParser.getTagValue(response, "sessionid");
      receivedChatId = xmlParser.getTagValue(response, "ReceivedChatID");
      pendingMessage = xmlParser.getTagValue(response, "talkstring");
      System.out.println(new StringBuffer().append("pendingstring").append(pendingMessage).toString());
      System.out.println(new StringBuffer().append("pendingid").append(pendingId).toString());

      if (pendingMessage.compareTo("") == 0)
      {
        System.out.println("Empty msg");
        System.out.println(new StringBuffer().append("conn=").append(connectionState).toString());
        scheduleNextPoll();
      }
      else if (pendingId.compareTo(receivedChatId) == 0)
      {
        System.out.println("no msg");
        System.out.println(new StringBuffer().append("conn=").append(connectionState).toString());
        scheduleNextPoll();
      }
      else
      {
        System.out.println("state4Newmsg");
        System.out.println(new StringBuffer().append("conn=").append(connectionState).toString());
        showNewMessages();
      }
    }
  }

  /**
   * Static entry into the private handleResponse, so code outside this class can deliver reply
   * text.
   */
  static void dispatchResponse(ChatController target, String data) {
    target.handleResponse(data);
  }
}
