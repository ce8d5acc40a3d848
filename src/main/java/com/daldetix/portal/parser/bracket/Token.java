/*
 * Token is one lexical unit for the bracket parser. It holds a TokenType, an optional text value
 * and the line and column where it was found. toString shows a punctuation type as its symbol,
 * NEW_LINE as "EOL", and NAME or STRING as their stored value. Each is* predicate tests for
 * exactly one type.
 */
package com.daldetix.portal.parser.bracket;

/**
 * Token
 */
public class Token {

    /**
     * NAME and STRING are the only types whose text lives in value; every other type stands for a
     * fixed symbol.
     */
    public static enum TokenType {

        UNDEFINED,
        NEW_LINE,
        EQUALS,
        OPEN_PARENTHESIS,
        CLOSE_PARENTHESIS,
        OPEN_BRACKETS,
        CLOSE_BRACKETS,
        OPEN_BRACES,
        CLOSE_BRACES,
        COMMA,
        COLON,
        SHARP,
        NAME,
        STRING
    }

    /**
     * A token made only from a position keeps this UNDEFINED type until setType is called.
     */
    protected TokenType type = TokenType.UNDEFINED;
    /**
     * Only NAME and STRING tokens read this in toString; other tokens may leave it null.
     */
    protected String value;
    /**
     * Stays 0 unless the position constructor or setLine sets it.
     */
    protected int line;
    protected int column;

    public TokenType getType() {

        return type;
    }

    public void setType(TokenType type) {

        this.type = type;
    }

    public String getValue() {

        return value;
    }

    public void setValue(String value) {

        this.value = value;
    }

    public int getLine() {

        return line;
    }

    public void setLine(int line) {

        this.line = line;
    }

    public int getColumn() {

        return column;
    }

    public void setColumn(int column) {

        this.column = column;
    }

    public Token() {

        type = TokenType.UNDEFINED;
    }

    public Token(TokenType type) {

        this.type = type;
    }

    public Token(TokenType type, String value) {

        this.type = type;
        this.value = value;
    }

    /**
     * The position-only constructor leaves type UNDEFINED and value null, so the caller must set
     * the type later.
     */
    public Token(int line, int column) {

        this.line = line;
        this.column = column;
    }

    @Override
    public String toString() {

        if (type == TokenType.NEW_LINE) {
            return "EOL";
        }

        if (type == TokenType.EQUALS) {
            return "=";
        }

        if (type == TokenType.OPEN_PARENTHESIS) {
            return "(";
        }

        if (type == TokenType.CLOSE_PARENTHESIS) {
            return ")";
        }

        if (type == TokenType.OPEN_BRACKETS) {
            return "[";
        }

        if (type == TokenType.CLOSE_BRACKETS) {
            return "]";
        }

        if (type == TokenType.OPEN_BRACES) {
            return "{";
        }

        if (type == TokenType.CLOSE_BRACES) {
            return "}";
        }

        if (type == TokenType.COMMA) {
            return ",";
        }

        if (type == TokenType.COLON) {
            return ":";
        }

        if (type == TokenType.SHARP) {
            return "#";
        }

        // Returns the raw value, so a NAME or STRING token whose value was never set prints as
        // null.
        if ((type == TokenType.NAME) || (type == TokenType.STRING)) {
            return getValue();
        }

        // Only UNDEFINED reaches this point, since every other enum constant is handled above.
        return "undefined";
    }

    /**
     * Each predicate below is a plain equality test against one TokenType constant.
     */
    public boolean isNewLine() {

        if (type == TokenType.NEW_LINE) {
            return true;
        }
        return false;
    }

    public boolean isEquals() {

        if (type == TokenType.EQUALS) {
            return true;
        }
        return false;
    }

    public boolean isOpenParenthesis() {

        if (type == TokenType.OPEN_PARENTHESIS) {
            return true;
        }
        return false;
    }

    public boolean isCloseParenthesis() {

        if (type == TokenType.CLOSE_PARENTHESIS) {
            return true;
        }
        return false;
    }

    public boolean isOpenBrackets() {

        if (type == TokenType.OPEN_BRACKETS) {
            return true;
        }
        return false;
    }

    public boolean isCloseBrackets() {

        if (type == TokenType.CLOSE_BRACKETS) {
            return true;
        }
        return false;
    }

    public boolean isOpenBraces() {

        if (type == TokenType.OPEN_BRACES) {
            return true;
        }
        return false;
    }

    public boolean isCloseBraces() {

        if (type == TokenType.CLOSE_BRACES) {
            return true;
        }
        return false;
    }

    public boolean isComma() {

        if (type == TokenType.COMMA) {
            return true;
        }
        return false;
    }

    public boolean isColon() {

        if (type == TokenType.COLON) {
            return true;
        }
        return false;
    }

    public boolean isSharp() {

        if (type == TokenType.SHARP) {
            return true;
        }
        return false;
    }

    public boolean isName() {

        if (type == TokenType.NAME) {
            return true;
        }
        return false;
    }

    public boolean isString() {

        if (type == TokenType.STRING) {
            return true;
        }
        return false;
    }
}
