/**
 * Holds a length that is either a fixed number or a percentage of a total; text such as "12.5%" or
 * "10px" is kept raw and parsed on the first call to resolve or isPercent.
 */
public class CssLength
{
  private int value;
  private boolean isPercent;
  private int scale;
  private String rawText;

  public CssLength(int value)
  {
    this(value, false);
  }

  public CssLength(int value, boolean isPercent)
  {
    this.value = value;
    this.isPercent = isPercent;
    scale = 1;
  }

  public CssLength(String rawText)
  {
    this.rawText = rawText;
  }

  /**
   * scale divides the percentage: value 125 with scale 10 means 12.5%.
   */
  public CssLength(int value, int scale)
  {
    this.value = value;
    this.scale = scale;
    isPercent = true;
  }

  /**
   * Example: 12.5% (value 125, scale 10) of total 200 gives 200*125/1000 = 25; a fixed length
   * ignores total.
   */
  public int resolve(int total) {
    if (rawText != null)
      parseRaw();
    if (isPercent)
      return total * value / (scale * 100);
    return value;
  }

  public boolean isPercent()
  {
    if (rawText != null)
      parseRaw();
    return isPercent;
  }

  private void parseRaw() {
    boolean afterDot = false;
    String str = rawText;
    int j = str.length();
    // For "12.50%" the digits become 1250 and scale 100; parsing stops at a second dot or any
    // other non-digit.
    if (str.charAt(j - 1) == '%') {
      // decimals are kept as digits; scale grows by ten for each digit after the dot
      int decimalScale = 1;
      StringBuffer buffer = new StringBuffer(j);
      for (int m = 0; m < j - 1; m += 1) {
        char ch = str.charAt(m);
        
        if (ch == '.') {
          if (afterDot) {
            break;
          }
          afterDot = true;
          continue;
        } else {
          
          if (!Character.isDigit(ch)) {
            break;
          }
          buffer.append(ch);
        }
        
        if (afterDot) {
          decimalScale *= 10;
        }
      }
      isPercent = true;
      scale = decimalScale;
      value = Integer.parseInt(buffer.toString());
      rawText = null;
      return;
    } else if (str.endsWith("em")) {
      return;
    }

    if (str.endsWith("px"))
      str = str.substring(0, j - 2).trim();
    try
    {
      value = Integer.parseInt(str);
    } catch (NumberFormatException e) {
      StringBuffer buffer = new StringBuffer(j);
      for (int n = 0; n < j - 1; n += 1) {
        char ch = str.charAt(n);
        if (!Character.isDigit(ch))
          break;
        buffer.append(ch);
      }

      value = Integer.parseInt(buffer.toString());
    }

    isPercent = false;
    scale = 1;
    rawText = null;
  }
}
