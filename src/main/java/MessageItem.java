import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A text in its style, its lines wrapped to the width. label and image: none of its callers gives one.
public class MessageItem extends Item
{
  String text;
  private Vector lines = new Vector();

  public MessageItem(String label, String text, Image image, Style style)
  {
    this.text = text;
    this.style = style;
  }

  int measure(int width)
  {
    Font font = Font.getDefaultFont();
    // Lines are made again on every measure; paint draws those of the last measure.
    lines.removeAllElements();
    int start = 0;
    int space = -1;
    // i runs up to text.length() so the last line is added. Empty text still gives one line, and a
    // trailing newline gives an empty last line.
    for (int i = 0; i <= text.length(); i += 1) {
      if ((i == text.length()) || (text.charAt(i) == '\n')) {
        lines.addElement(text.substring(start, i));
        start = i + 1;
        space = -1;
      } else if ((i > start) && (font.substringWidth(text, start, i + 1 - start) > width)) {
        // breaks at the last space of the line, else inside the word
        int end = space > start ? space : i;
        lines.addElement(text.substring(start, end));
        // A break at a space drops the space itself. A break inside a word moves the character at
        // i to the next line.
        start = end == space ? end + 1 : end;
        space = text.charAt(i) == ' ' ? i : -1;
      } else if (text.charAt(i) == ' ') {
        space = i;
      }
    }
    return lines.size() * font.getHeight();
  }

  void paint(Graphics g, int x, int y)
  {
    paintBox(g, x, y);
    for (int i = 0; i < lines.size(); i += 1)
      g.drawString((String) lines.elementAt(i), x + xOffset, y + yOffset + i * Font.getDefaultFont().getHeight(), Graphics.TOP | Graphics.LEFT);
  }
}
