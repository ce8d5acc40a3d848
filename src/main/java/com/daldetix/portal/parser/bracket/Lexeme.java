/*
 * Immutable token record: the text of one scanned lexeme and the line and column of its last
 * character.
 */
package com.daldetix.portal.parser.bracket;

/**
 * Text read by the scanner, with the position of the character that ends it.
 */
public class Lexeme {

  protected String value;
  protected int line;
  protected int column;

  public Lexeme(String value, int line, int column) {
    this.value = value;
    this.line = line;
    this.column = column;
  }

  public String getValue() { return this.value; }
  public int getLine() { return this.line; }
  public int getColumn() { return this.column; }
}
