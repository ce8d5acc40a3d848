/*
 * Splits source text into lexemes of three kinds: names, double-quoted strings kept with their
 * quotes, and single-character symbols from VALID_SYMBOLS, including newline and #. It walks the
 * text once as a small state machine, where the string and name flags tell whether characters are
 * being gathered into chars. It tracks the line and column for each lexeme and for errors. Spaces,
 * tabs and carriage returns only separate lexemes, and any other character outside these groups
 * throws a LexycalError.
 */
package com.daldetix.portal.parser.bracket;

import com.daldetix.portal.parser.exception.LexycalError;

import java.util.ArrayList;
import java.util.Collection;

public class Scanner {

  public static final String VALID_SYMBOLS = ":=()[]{},\n#";
  
  protected void generateLexycalError (String message, int line, int column) throws LexycalError {
    throw new LexycalError(message + " (line " + line + ", column " + column + ")");
  }
  
  /**
   * Names start with an ASCII letter or underscore and may then contain digits too, so text such
   * as 2x is rejected at its first character.
   */
  protected boolean isValidNameFirstCharacter(char character) {
    if ((character >= 'A' && character <= 'Z') ||
        (character >= 'a' && character <= 'z') ||
        character == '_')
      return true;
    else return false;
  }
  
  protected boolean isValidNameCharacter(char character) {
    if ((character >= 'A' && character <= 'Z') ||
        (character >= 'a' && character <= 'z') ||
        (character >= '0' && character <= '9') ||
        character == '_')
      return true;
    else return false;
  }
  
  protected boolean isValidSymbol(char character) {
    if (VALID_SYMBOLS.indexOf(character) != -1) 
      return true;
    else return false;
  }
  
  protected boolean isIndentationCharacter(char character) {
    if (character == ' ' || character == '\t' || character == '\r')
      return true;
    else return false;
  }

  public Collection<Lexeme> analyze(String text) throws LexycalError {
    Collection<Lexeme> lexemes = new ArrayList<Lexeme>();
    
    boolean string = false;
    boolean name = false;
    StringBuffer chars = new StringBuffer();
    
    char previous = 0, current = 0;
    int line = 1, column = 1;
    for (int i = 0; i < text.length(); i++) {
      current = text.charAt(i);
      if (string) {
        if (current == '"') {
          // A quote after a backslash replaces that backslash in the string, which then goes on,
          // so the text "a\"b" gives the lexeme "a"b".
          if (previous != '\\') {
            chars.append(current);
            if (chars.length() > 0)
              lexemes.add(new Lexeme(chars.toString(), line, column));
            chars.setLength(0);
            string = false;
          }
          else
            // escaped quote: replace the backslash with the quote
            chars.replace(chars.length() - 1, chars.length(), current + "");
        }
        else chars.append(current);
      }
      else {
        if (current == '"') {
          // A name right before the quote ends there.
          if (name) {
            // The lexeme gets the column of the quote that ended the name; names ended by other
            // characters likewise take that character's column.
            lexemes.add(new Lexeme(chars.toString(), line, column));
            chars.setLength(0);
            name = false;
          }
          string = true;
          chars.append(current);
        }
        else if (name) {
          if (isValidNameCharacter(current))
            chars.append(current);
          else {
            if (chars.length() > 0)
              lexemes.add(new Lexeme(chars.toString(), line, column));
            chars.setLength(0);
            name = false;
            // The character that ended the name is handled here as well: a symbol becomes its own
            // lexeme.
            if (isValidSymbol(current))
              lexemes.add(new Lexeme(current + "", line, column));
            else if (!isIndentationCharacter(current))
                generateLexycalError("invalid character: '" + current + "'", line, column);
          }
        }
            
        else if (isValidNameFirstCharacter(current)) {
          name = true;
          chars.append(current);
        }
        else  if (isValidSymbol(current)) 
          lexemes.add(new Lexeme(current + "", line, column));
        else if (!isIndentationCharacter(current)) {
          generateLexycalError("invalid character: '" + current + "'", line, column);
        }
      }
      previous = current; 
      // Newlines inside strings also advance the line count.
      if (current == '\n'){
        column = 1; 
        line++;
      }
      else column++;
    }
    
    // A name running to the end of the text is still emitted, while a string left open is an
    // error.
    if (name) {
      if (chars.length() > 0)
        lexemes.add(new Lexeme(chars.toString(), line, column));
    }
    else if (string)
      generateLexycalError("string literal is not properly closed by a double-quote", line, column);
    return lexemes;
  }  
}
