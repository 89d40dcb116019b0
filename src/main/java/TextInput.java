import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// label and constraints: the inputs here are unlabelled and take any text
public class TextInput extends Item
{
  private String text;
  private int maxSize;

  public TextInput(String label, String text, int maxSize, int constraints)
  {
    this(label, text, maxSize, constraints, null);
  }

  public TextInput(String label, String text, int maxSize, int constraints, Style style)
  {
    this.text = text == null ? "" : text;
    this.maxSize = maxSize;
    this.style = style;
    focusable = true;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  // a typed character is added up to maxSize; the clear key (Backspace, Delete or CLR) removes the last one
  boolean keyPressed(int keyCode, int gameAction)
  {
    if ((keyCode == 8) || (keyCode == 127) || (keyCode == -8)) {
      if (text.length() > 0)
        text = text.substring(0, text.length() - 1);
      return true;
    }
    // Other control codes and negative codes such as game keys return false, so Screen can move
    // the focus with UP and DOWN.
    if (keyCode < 32)
      return false;
    if (text.length() < maxSize)
      text = text + (char) keyCode;
    return true;
  }

  int measure(int width)
  {
    return Font.getDefaultFont().getHeight();
  }

  // shows the end of a text that is wider than the input
  void paint(Graphics g, int x, int y)
  {
    paintBox(g, x, y);
    Font font = Font.getDefaultFont();
    int start = 0;
    // Leading characters are dropped until the rest fits the content width, so the end of the text
    // stays visible. Empty text fits at once.
    while (font.substringWidth(text, start, text.length() - start) > itemWidth - 2 * xOffset)
      start += 1;
    g.drawString(text.substring(start), x + xOffset, y + yOffset, Graphics.TOP | Graphics.LEFT);
  }
}
