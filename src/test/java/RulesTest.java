/*
 * Checks two helpers that need no phone screen: XmlParser.getTagValue, which reads the text
 * between a named tag pair in a flat answer string, and CssLength, which resolves a length against
 * a base width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest
{
  @Test
  public void tagValueIsTheTextBetweenItsTagsOrEmpty()
  {
    XmlParser parser = new XmlParser();
    String answer = "<lengthoflist>12</lengthoflist><nickname1>ann</nickname1>";
    assertEquals("ann", parser.getTagValue(answer, "nickname1"));
    assertEquals("", parser.getTagValue(answer, "nickname0"));
    // The name lengthof only prefixes lengthoflist, so the whole tag name must match to give a
    // value.
    assertEquals("", parser.getTagValue(answer, "lengthof"));
  }

  @Test
  public void cssLengthsResolveInPixelsAndPercent()
  {
    assertEquals(12, new CssLength("12px").resolve(200));
    assertEquals(7, new CssLength("7").resolve(200));
    assertFalse(new CssLength("7").isPercent());
    assertEquals(50, new CssLength("25%").resolve(200));
    assertTrue(new CssLength("25%").isPercent());
    assertEquals(25, new CssLength("12.5%").resolve(200));
  }
}
