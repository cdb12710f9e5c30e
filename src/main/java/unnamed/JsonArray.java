/*
 * Holds a JSON array's elements in a Vector, either starting empty or parsed from a JsonReader,
 * and writes them back as JSON text. Each element is converted through JsonObject.toJsonString and
 * joined with commas.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {
    private Vector items;

    public JsonArray() {
        this.items = new Vector();
    }

    /**
     * A comma with no value before it adds a null element. ';' is accepted as a separator just
     * like ','. ']' ends the array, and any other character raises a syntax error from the reader.
     */
    public JsonArray(JsonReader reader) throws JsonException {
        this();
        reader.peek();
        if (reader.peek() != ']') {
            reader.next();
            while (true) {
                if (reader.peek() == ',') {
                    reader.next();
                    this.items.addElement(null);
                } else {
                    reader.next();
                    this.items.addElement(reader.readValue());
                }

                switch (reader.peek()) {
                    case ',':
                    case ';':
                        if (reader.peek() != ']') {
                            reader.next();
                            continue;
                        }
                    case ']':
                        return;
                    default:
                        throw reader.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }

    /**
     * Puts the separator only between elements, so zero elements give "" and one element gives no
     * separator.
     */
    private String join(String separator) throws JsonException {
        int count;
        count = this.items.size();
        StringBuffer buffer;
        buffer = new StringBuffer();

        for (int index = 0; index < count; ++index) {
            if (index > 0) {
                buffer.append(separator);
            }

            buffer.append(JsonObject.toJsonString(this.items.elementAt(index)));
        }

        return buffer.toString();
    }

    /**
     * An empty array gives "[]". If converting an element throws, the result is null rather than
     * an exception.
     */
    public final String toString() {
        String result;
        try {
            String joined = join(",");
            result = (new StringBuffer("[")).append(joined).append(']').toString();
        } catch (Exception e) {
            return null;
        }

        return result;
    }
}
