/*
 * Turns the scanner's lexemes into typed tokens, keeping each lexeme's line and column.
 * Single-character symbols get their own token type and have no value set, while every other
 * lexeme keeps its text and becomes a STRING when it starts with a double quote, or a NAME
 * otherwise.
 */
package com.daldetix.portal.parser.bracket;

import com.daldetix.portal.parser.exception.LexycalError;

import java.util.ArrayList;
import java.util.Collection;

public class Lexer {

  protected Token tokenize (Lexeme lexeme) {
    Token token = new Token(lexeme.getLine(), lexeme.getColumn());
    // Only one-character lexemes can be symbols; a one-letter name matches no case and falls
    // through to the check below.
    if (lexeme.getValue().length() == 1) {
      switch (lexeme.getValue().charAt(0)) {
        case '[': token.setType(Token.TokenType.OPEN_BRACKETS); break;
        case ']': token.setType(Token.TokenType.CLOSE_BRACKETS); break;
        case '(': token.setType(Token.TokenType.OPEN_PARENTHESIS); break;
        case ')': token.setType(Token.TokenType.CLOSE_PARENTHESIS); break;
        case '{': token.setType(Token.TokenType.OPEN_BRACES); break;
        case '}': token.setType(Token.TokenType.CLOSE_BRACES); break;
        case ':': token.setType(Token.TokenType.COLON); break;
        case '=': token.setType(Token.TokenType.EQUALS); break;
        case ',': token.setType(Token.TokenType.COMMA); break;
        
        case '\n': token.setType(Token.TokenType.NEW_LINE); break;
        case '#': token.setType(Token.TokenType.SHARP); break;
        
      }
    }
    if (token.getType() == Token.TokenType.UNDEFINED) {
      token.setValue(lexeme.getValue());
      // String lexemes still include their surrounding quotes at this point.
      if (lexeme.getValue().charAt(0) != '"') 
        token.setType(Token.TokenType.NAME);
      else token.setType(Token.TokenType.STRING);
    }
    
    return token;
  }
  
  public Collection<Token> analyze(String text) throws LexycalError {  
    Collection<Token> tokens = new ArrayList<Token>();
    
    for (Lexeme lexeme : new Scanner().analyze(text))
      tokens.add(tokenize(lexeme));
    
    return tokens;
  }
}
