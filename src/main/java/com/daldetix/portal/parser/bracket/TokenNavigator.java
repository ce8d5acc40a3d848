/*
 * Walks a token collection one token at a time, with a single step of pushback. After
 * repeatCurrentToken, the next getNextToken hands back the same token instead of moving forward.
 */
package com.daldetix.portal.parser.bracket;

import java.util.Collection;
import java.util.Iterator;

public class TokenNavigator {

    /**
     * getNextToken clears this flag, so calling repeatCurrentToken twice still replays the token
     * only once.
     */
    protected boolean pauseAtCurrentToken = false;
    protected Iterator<Token> tokens = null;
    protected Token currentToken = null;

    public void repeatCurrentToken() {

        pauseAtCurrentToken = true;
    }

    public Token getNextToken() {

        if (pauseAtCurrentToken) {

            pauseAtCurrentToken = false;
            return currentToken;
        }

        // Returns null at the end, so callers must check for null before using the token.
        if (tokens.hasNext()) {

            currentToken = tokens.next();
            return currentToken;
        }

        // The last token stays current once the tokens are exhausted
        return null;
    }

    public Token getCurrentToken() {

        return currentToken;
    }

    public TokenNavigator(Collection<Token> tokensCollection) {

        this.tokens = tokensCollection.iterator();
    }
}
