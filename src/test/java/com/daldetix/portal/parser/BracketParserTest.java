/*
 * Registers the bracket parser by class name and parses definition text into a tree of Item
 * objects. The tests read back attributes, modifiers, arrays, function values and nested items,
 * cover input that ends without a newline, and check that a syntax error names what was expected
 * and the line.
 */
package com.daldetix.portal.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bracket.BracketParser;
import com.daldetix.portal.parser.exception.SyntaxError;

import org.junit.Test;

public class BracketParserTest {

  /**
   * Registers the parser again on every call, then returns whatever the factory gives as its
   * default.
   */
  static Parser parser() throws Exception {
    ParserFactory.getInstance().registerParser(BracketParser.class.getName());
    return ParserFactory.getInstance().getDefaultParser();
  }

  @Test
  public void parsesItemsArraysAndFunctions() throws Exception {
    // The input covers a comment line, escaped quotes, a "local:" modifier, an array of a bare and
    // a quoted element, a function call and a nested item. The root item takes the name passed as
    // the first argument.
    Item root = parser().parse("defs/site.def",
        "# a comment\nhome {\n  title = \"Home \\\"page\\\"\"\n  local:tags = [a, \"b\"]\n"
        + "  template = template(\"main\")\n  news { order = \"2\" }\n}\n");
    assertEquals("defs/site.def", root.getName());
    Item home = root.getSubitem("home");
    assertEquals("Home \"page\"", home.getAttributeSimpleValue("title"));
    // "local:tags" is stored under "tags", and its prefix becomes the attribute's modifier.
    assertEquals("local", home.getAttribute("tags").getModifier());
    ArrayValue tags = (ArrayValue) home.getAttributeValue("tags");
    assertEquals("b", tags.getElement(1).getSimpleValue());
    FunctionValue template = (FunctionValue) home.getAttributeValue("template");
    assertEquals("template", template.getName());
    assertEquals("main", template.getSingleValue().getSimpleValue());
    assertEquals("2", home.getSubitem("news").getAttributeSimpleValue("order"));
  }

  @Test
  public void parsesInputEndingWithoutNewlineAndEmptyLists() throws Exception {
    // The last line has no newline, "[]" and "f()" give empty lists, and a bare word is a simple
    // value.
    Item root = parser().parse("end", "a = []\nb = f()\nc = name");
    assertEquals(0, ((ArrayValue) root.getAttributeValue("a")).getElements().size());
    assertEquals(0, ((FunctionValue) root.getAttributeValue("b")).getParameters().size());
    assertEquals("name", root.getAttributeSimpleValue("c"));
    // A comment as the final line, with no newline after it, still leaves the earlier attribute
    // intact.
    assertEquals("x", parser().parse("comment", "d = \"x\"\n# last").getAttributeSimpleValue("d"));
  }

  @Test
  public void reportsSyntaxErrorWithPosition() throws Exception {
    try {
      parser().parse("bad", "home {\n  title \"x\"\n}\n");
      fail();
    } catch (SyntaxError e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Expected '=' or '{'") && e.getMessage().contains("line 2"));
    }
  }
}
