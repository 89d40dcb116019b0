/**
 * Returns the text between the first <tag> and the next </tag>, or an empty string if either is
 * missing.
 */
public class XmlParser
{
  public String getTagValue(String text, String tag)
  {
    int start = text.indexOf("<" + tag + ">");
    int end = text.indexOf("</" + tag + ">", start);
    if ((start < 0) || (end < 0))
      return "";
    return text.substring(start + tag.length() + 2, end);
  }
}
