/*
 * Loads one locale's texts into a table once per program run and looks them up by key, answering
 * with the key itself when no line defines it. The first getInstance call fixes the locale, and
 * later calls get the same instance whatever locale they pass.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The texts of one locale, read from a resource of "KEY=text" lines: /res/text_LOCALE.txt when
 * there is one, else /res/text.txt.
 */
public final class LocalizedText {
    private static LocalizedText instance;
    private final Hashtable texts = new Hashtable();

    private LocalizedText(String locale) {
        InputStream in = getClass().getResourceAsStream("/res/text_" + locale + ".txt");
        if (in == null) {
            in = getClass().getResourceAsStream("/res/text.txt");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole resource is read before any parsing, so a read or decoding failure leaves
            // the table empty and every lookup returns its key.
            for (int b = in.read(); b != -1; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // Trimming also drops a trailing carriage return, so files with CRLF line ends
                // parse the same.
                String line = text.substring(start, end).trim();
                int equals = line.indexOf('=');
                // Needs a nonempty key before the first '=': "TITLE = Race" stores TITLE as Race,
                // "A=b=c" stores A as b=c, lines without '=' are skipped, and a repeated key keeps
                // its last value.
                if (equals > 0) {
                    texts.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
                start = end + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static LocalizedText getInstance(String locale) {
        // Only the first call builds the instance; a null locale falls back to the
        // microedition.locale system property.
        if (instance == null) {
            instance = new LocalizedText(locale != null ? locale : System.getProperty("microedition.locale"));
        }
        return instance;
    }

    /**
     * The text for the key, or the key itself where the file has none.
     */
    public final String getText(String key) {
        String text = (String) texts.get(key);
        return text != null ? text : key;
    }
}
