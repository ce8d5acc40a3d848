package com.daldetix.portal.parser;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.exception.ParserException;

public interface Parser {

  /**
   * Returns the name of the parser.
   */
  public String getName();
  
  /**
   * Parses the source text into a root item that carries the given name.
   */
  public Item parse (String name, String code) throws ParserException;
}
