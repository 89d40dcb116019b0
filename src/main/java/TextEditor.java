// A screen that edits one text in its input at the bottom.
public class TextEditor extends FormScreen
{
  public TextEditor(String title, String text)
  {
    super(title, null);
    attachInput(32, new TextInput("", text, 500, 0));
  }
}
