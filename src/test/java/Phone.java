import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Test helper: the chat service's stand-in from stubs/, and the MIDlet running in MicroEmulator's Headless mode.
class Phone
{
  static String chatUrl;

  // starts the stand-in once, as the README does, on a port it picks
  static synchronized String chatUrl() throws Exception
  {
    if (chatUrl == null) {
      // Port 0 lets the service pick a free port; the first line it prints is read as ending with
      // that port.
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatService.java", "0").redirectErrorStream(true).start();
      String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
      // The service process is destroyed when the test JVM exits.
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
      chatUrl = "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1) + "/chat/chatappdemo.aspx?";
    }
    return chatUrl;
  }

  // starts the MIDlet as the emulator does, with a JAD whose Chat-Url points at the stand-in
  static ChatMidlet start() throws Exception
  {
    File jad = File.createTempFile("chat", ".jad");
    jad.deleteOnExit();
    try (FileWriter out = new FileWriter(jad)) {
      // A minimal JAD: one MIDlet entry and the Chat-Url that ChatMidlet.startApp reads.
      out.write("MIDlet-1: Chat, , ChatMidlet\nChat-Url: " + chatUrl() + "\n");
    }
    Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "ChatMidlet"});
    return (ChatMidlet) MIDletBridge.getCurrentMIDlet();
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current()
  {
    return display().getCurrent();
  }

  static void key(int keyCode)
  {
    display().keyPressed(keyCode);
  }

  static void type(String text)
  {
    for (char ch : text.toCharArray())
      key(ch);
  }

  // chooses the command with that label on the current screen, as a soft key does
  static void command(String label) throws Exception
  {
    // getCommands is not public, so it is called by reflection. Every command with the label is
    // fired.
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object command : (Vector) commands.invoke(current()))
      if (((Command) command).getLabel().equals(label))
        display().commandAction((Command) command, current());
  }

  static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // Polls every 10 ms for about 5 seconds, then checks once more before failing.
    for (int i = 0; i < 500 && !condition.call(); i++)
      Thread.sleep(10);
    if (!condition.call())
      throw new AssertionError("timed out");
  }

  // plays the other user: one request to the chat service
  static String ask(String query) throws Exception
  {
    // With \A as the delimiter, next() returns the whole body; an empty body gives "".
    try (Scanner in = new Scanner(new URL(chatUrl() + query).openStream()).useDelimiter("\\A")) {
      return in.hasNext() ? in.next() : "";
    }
  }
}
