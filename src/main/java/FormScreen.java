/**
 * A Screen whose content grows by appended items: each append sets the item's style, adds it to
 * the content Container and repaints; scroll shifts scrollY, which the next paint clamps to keep
 * content in view, and attachInput sets the input drawn at the bottom.
 */
public class FormScreen extends Screen
{
  public FormScreen(String title, Style style)
  {
    super(title, style);
  }

  public void appendText(String text, Style style)
  {
    appendItem(new MessageItem(null, text, null, style), style);
  }

  public void appendMessage(MessageItem message)
  {
    appendItem(message, message.style);
  }

  public void appendItem(Item item, Style style)
  {
    item.style = style;
    content.add(item);
    repaint();
  }

  public void scroll(int dy)
  {
    scrollY += dy;
    repaint();
  }

  // position: only Graphics.BOTTOM (32) is laid out
  public void attachInput(int position, TextInput input)
  {
    this.input = input;
    repaint();
  }

  public void attachInput(int position, TextInput input, Style style)
  {
    input.style = style;
    attachInput(position, input);
  }
}
