/**
 * Shared Style instances for the app's screens, items and alerts, each a text colour, optional
 * background and border colours, and a padding; one object serves every item given it.
 */
public class Styles
{
  public static final Style loginScreen = new Style(0x000000, -1, -1, "4px");
  public static final Style chatScreen = new Style(0x000000, -1, -1, "2px");
  public static final Style connectingScreen = new Style(0x000000, -1, -1, "4px");
  /**
   * Its padding is a percentage, handed to CssLength with the width at layout.
   */
  public static final Style chatListScreen = new Style(0x000000, 0xEEF3FA, 0x336699, "2.5%");
  public static final Style loginTitle = new Style(0x336699, -1, -1, "2");
  public static final Style nicknameLabel = new Style(0x000000, -1, -1, "2");
  public static final Style nicknameInput = new Style(0x000000, 0xFFFFFF, 0x888888, "3px");
  public static final Style sexLabel = new Style(0x000000, -1, -1, "2");
  public static final Style sexChoice = new Style(0x000000, 0xFFFFFF, 0x888888, "3px");
  public static final Style messageInput = new Style(0x000000, 0xFFFFFF, 0x336699, "3px");
  public static final Style nicknameAlert = new Style(0x990000, 0xFFF0F0, -1, "5%");
  public static final Style waitAlert = new Style(0x000000, -1, -1, "5%");
  public static final Style maleMessage = new Style(0x000000, 0xD8E8FF, 0x6699CC, "4px");
  public static final Style femaleMessage = new Style(0x000000, 0xFFE0EC, 0xCC6699, "4px");
  public static final Style chatListEntry = new Style(0x000000, 0xFFFFFF, 0xAABBCC, "1.5%");
  public static final Style connectRequestText = new Style(0x000000, -1, -1, "4px");

  static {
    // the Chatlist's entries slide in from the right (direction 2) each time it is shown
    chatListScreen.view = new SlideAnimation();
    // With SlideAnimation in view, each Container built with this style uses it instead of a new
    // ContainerWidget; the static block runs before any code can read the style.
    chatListScreen.properties.put(new Integer(307), new Integer(2));
  }
}
