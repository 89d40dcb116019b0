import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

// A screen that edits one text in its input at the bottom.
public class TextEditor extends FormScreen
{
  public TextEditor(String title, String text)
  {
    super(title, null);
    // Holds up to 500 characters; a null text starts empty.
    attachInput(Graphics.BOTTOM, new TextInput("", text, 500, TextField.ANY));
  }
}
