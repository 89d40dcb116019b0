import java.util.Hashtable;

public class Style
{
  public int layout;
  int color;
  Background background;
  Border border;
  CssLength padding;
  ContainerWidget view;
  Hashtable properties = new Hashtable();

  // background and border are colours, -1 for none; padding is a CSS length such as "4px" or "2.5%"
  public Style(int color, int background, int border, String padding)
  {
    this.color = color;
    if (background >= 0)
      this.background = new Background(background);
    if (border >= 0)
      this.border = new Border(border);
    // padding is always set, which Item.layout relies on when it resolves it without a null check.
    this.padding = new CssLength(padding);
  }

  public Integer getIntProperty(int key)
  {
    // Keys and values are boxed Integers; a key that is not set gives null.
    return (Integer) properties.get(new Integer(key));
  }
}
