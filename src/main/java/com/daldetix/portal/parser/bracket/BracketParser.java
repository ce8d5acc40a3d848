package com.daldetix.portal.parser.bracket;

import com.daldetix.portal.parser.Parser;
import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.SimpleValue;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.parser.exception.ParserException;
import com.daldetix.portal.parser.exception.SyntaxError;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of a configuration parser that simply maps the structure of the source into a structure of items and attributes. 
 *
 *   <pre>
 *     A, B ::= <string> | <name>
 *      
 *     value ::= A | 
 *               A "(" {value {"," value}} ")" |
 *               "[" {value {"," value}} "]"
 *   </pre>
 */
public class BracketParser implements Parser {
  
  public static final String PARSER_NAME = "BRACKET_PARSER";
  
  protected TokenNavigator tokenNavigator;
  
  public BracketParser() {
    super();
  }

  @Override
  public String getName() {
    return PARSER_NAME;
  }

  /**
   * Only the first 10 characters of the token text are quoted, followed by "...", together with
   * its line and column.
   */
  protected void generateSyntaxError (String expected, Token found) throws SyntaxError {
    String str = found.toString();
    if (str.length() > 10)
      str = str.substring(0, 10) +"...";
    
    throw new SyntaxError("Expected " + expected + ", found '" + str + 
                          "' (line " + found.getLine() + ", column " + found.getColumn() + ")");
  }
  
  
  @Override
  public Item parse(String name, String code) throws ParserException {
    // Null source gives null, not an empty item.
    if (code == null) return null;
    Collection<Token> tokens = new Lexer().analyze(code);
    if (tokens != null) {
      this.tokenNavigator = new TokenNavigator(tokens);
      // The root is parsed without aggregate, so end of input ends it and a top-level '}' is a
      // syntax error.
      return parseItem(name, false);
    }
    else return null;
  }

  /**
   * Reads attributes and nested items until end of input, or until the matching '}' when aggregate
   * is true. Each '{' recurses with aggregate true.
   */
  protected Item parseItem (String name, boolean aggregate) throws SyntaxError {
    Item item = new Item(name);
    
    Token token = null;
    while ((token = this.tokenNavigator.getNextToken()) != null) {
      if (token.isNewLine())
        continue;
      else if (token.isName()) {
        String itemName = token.getValue();
        String modifier = null;
        token = this.tokenNavigator.getNextToken();
        // A colon right after the first name always marks a modifier, so a: b is read as modifier
        // a with name b. A colon works as assignment only after a modifier, as in m:a:"x".
        // A null token is the end of the input, reported by the syntax errors below.
        if (token != null && token.isColon()) {
          modifier = itemName;
          token = this.tokenNavigator.getNextToken();
          if (token != null && token.isName()) {
            itemName = token.getValue();
            token = this.tokenNavigator.getNextToken();
          }
          else generateSyntaxError("a name", this.tokenNavigator.getCurrentToken());
        }
        if (token != null && token.isOpenBraces()) {
          item.addSubitem(parseItem(itemName, true));
        }
        else if (token != null && (token.isEquals() || token.isColon())) {
          Attribute attribute = new Attribute(itemName);
          attribute.setModifier(modifier);
          item.addAttribute(attribute);
          attribute.setValue(parseValue());
        }
        else generateSyntaxError("'=' or '{'", this.tokenNavigator.getCurrentToken());
      }
      else if (token.isSharp()) {
        // comment: skip to the end of the line, or of the input
        while ((token = this.tokenNavigator.getNextToken()) != null && !token.isNewLine());
      }
      else if (aggregate && token.isCloseBraces())
        break;
      else generateSyntaxError("a name", this.tokenNavigator.getCurrentToken());
    }
    // Running out of tokens inside braces is reported as a missing '}'.
    if (aggregate && (token == null || !token.isCloseBraces()))
      generateSyntaxError("'}'", this.tokenNavigator.getCurrentToken());
    
    return item;
  } 
  
  /**
   * Returns null, with the token already consumed, when that token starts none of the three value
   * forms, or at the end of the input.
   */
  protected Value parseValue() throws SyntaxError {
    Value value = null;
    Token token = this.tokenNavigator.getNextToken();
    if (token == null)
      return null;
    if (token.isString()) {
      String simpleValue = token.getValue();
      // String tokens keep their quotes from the scanner, so "abc" with quotes becomes abc.
      if (simpleValue.charAt(0) == '"')
        simpleValue = simpleValue.substring(1, simpleValue.length() - 1);
      value = new SimpleValue(simpleValue);
    }
    else if (token.isName()) {
      String identifier = token.getValue();
      token = this.tokenNavigator.getNextToken();
      if (token != null && token.isOpenParenthesis()) {
        FunctionValue function = new FunctionValue(identifier);
        for (Value v : parseValues())
          function.addParameter(v);
        value = function;
        token = this.tokenNavigator.getNextToken();
        if (token == null || !token.isCloseParenthesis())
          generateSyntaxError("')'", this.tokenNavigator.getCurrentToken());
      }
      else {
        value = new SimpleValue(identifier);
        // The lookahead token, if any, is pushed back so the caller reads it next.
        if (token != null)
          this.tokenNavigator.repeatCurrentToken();
      }
    }
    else if (token.isOpenBrackets()) {
      ArrayValue array = new ArrayValue();
      for (Value v : parseValues())
        array.addValue(v);
      value = array;
      token = this.tokenNavigator.getNextToken();
      if (token == null || !token.isCloseBrackets())  
        generateSyntaxError("']'", this.tokenNavigator.getCurrentToken());
    }
    return value;
  }
  
  /**
   * Reads comma-separated values, then pushes back the first non-comma token so the caller can
   * check it as the closing ')' or ']'. A closing token right away gives no values.
   */
  protected Collection<Value> parseValues() throws SyntaxError {
    Collection<Value> values = new ArrayList<Value>();
    Token token = this.tokenNavigator.getNextToken();
    if (token != null)
      this.tokenNavigator.repeatCurrentToken();
    if (token != null && (token.isCloseParenthesis() || token.isCloseBrackets()))
      return values;
    do {
      values.add (parseValue());
    } while ((token = this.tokenNavigator.getNextToken()) != null && token.isComma());
    if (token != null)
      this.tokenNavigator.repeatCurrentToken();
    return values;
  }  

}
