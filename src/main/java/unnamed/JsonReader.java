/*
 * Scans JSON text with one cursor that JsonObject and readValue share: peek consumes the next
 * non-blank character, and next moves the cursor back one so that a delimiter can be seen again.
 * readValue picks by the first character between strings, nested objects and arrays, and bare
 * words and numbers. syntaxError builds errors that carry the cursor position.
 */
package unnamed;

/**
 * Reads JSON text one character at a time for JsonObject and JsonArray.
 */
public final class JsonReader {
    private final String text;
    /**
     * Position of the next unread character; it moves forward through peek, readValue and
     * readString, and back only through next.
     */
    private int index;

    public JsonReader(String text) {
        this.text = text;
    }

    /**
     * Returns the next non-blank character and moves past it, or 0 at the end.
     */
    public final char peek() {
        while (index < text.length()) {
            char c = text.charAt(index++);
            if (c > ' ') {
                return c;
            }
        }
        return 0;
    }

    /**
     * Steps back one character.
     */
    public final void next() {
        // The guard keeps the cursor from going below zero at the start of the text.
        if (index > 0) {
            --index;
        }
    }

    public final Object readValue() throws JsonException {
        char c = peek();
        switch (c) {
            case '"':
                return readString();
            case '{':
                // Steps back onto the '{' because the JsonObject constructor peeks it itself
                // before reading members.
                next();
                return new JsonObject(this);
            case '[':
                next();
                return new JsonArray(this);
        }
        StringBuffer buffer = new StringBuffer();
        // A bare word runs until whitespace, a control character, one of , : ] } or the end; for
        // {"url":tru} it collects tru.
        while (c > ' ' && ",:]}".indexOf(c) < 0) {
            buffer.append(c);
            c = index < text.length() ? text.charAt(index++) : 0;
        }
        // Steps back so the character that ended the word, such as a closing brace, is peeked
        // again by the caller; at the end there is nothing to step back to.
        if (c != 0) {
            next();
        }
        String word = buffer.toString();
        if (word.equals("true")) {
            return Boolean.TRUE;
        }
        if (word.equals("false")) {
            return Boolean.FALSE;
        }
        if (word.equals("null")) {
            return null;
        }
        try {
            // A dot or exponent makes a Double, and anything else must parse as a Long: 3 gives
            // Long 3 and 1.5 gives Double 1.5, while an empty word, as when a value is missing,
            // fails here as Bad value.
            if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
                return new Double(Double.parseDouble(word));
            }
            return new Long(Long.parseLong(word));
        } catch (NumberFormatException e) {
            throw syntaxError("Bad value '" + word + "'");
        }
    }

    private String readString() throws JsonException {
        StringBuffer buffer = new StringBuffer();
        while (true) {
            if (index >= text.length()) {
                throw syntaxError("Unterminated string");
            }
            char c = text.charAt(index++);
            if (c == '"') {
                return buffer.toString();
            }
            // The escapes b, t, n, f, r and u are translated; any other escaped character, such as
            // a quote or a backslash, is kept as itself.
            if (c == '\\' && index < text.length()) {
                c = text.charAt(index++);
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 't': c = '\t'; break;
                    case 'n': c = '\n'; break;
                    case 'f': c = '\f'; break;
                    case 'r': c = '\r'; break;
                    case 'u':
                        if (index + 4 > text.length()) {
                            throw syntaxError("Bad escape");
                        }
                        c = (char) Integer.parseInt(text.substring(index, index + 4), 16);
                        index += 4;
                        break;
                }
            }
            buffer.append(c);
        }
    }

    public final JsonException syntaxError(String message) {
        // Returned rather than thrown, so callers write throw reader.syntaxError(...); index is
        // then the position just after the last consumed character.
        return new JsonException(message + " at character " + index);
    }
}
