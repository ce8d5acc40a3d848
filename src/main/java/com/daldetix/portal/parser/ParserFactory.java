/*
 * Process-wide singleton, created eagerly, that holds a single default parser. getDefaultParser
 * returns null until registerParser has succeeded.
 */
package com.daldetix.portal.parser;

/**
 * Holds the system parser, registered at startup by class name.
 */
public class ParserFactory {

  protected static ParserFactory instance = new ParserFactory();

  protected Parser defaultParser;

  public static ParserFactory getInstance() {
    return instance;
  }

  protected ParserFactory() {
    super();
  }

  /**
   * Creates the parser of the given class, which needs a public no-argument constructor, and makes
   * it the default one.
   */
  public void registerParser(String className) throws Exception {
    // Reflection failures reach the caller, and a class that is not a Parser fails the cast,
    // leaving the previous parser in place. Each successful call replaces the previous parser.
    this.defaultParser = (Parser) Class.forName(className).newInstance();
  }

  public Parser getDefaultParser() {
    return this.defaultParser;
  }
}
