/*
 * Stores string key/value pairs in one MIDP record store, with each key kept as a "#key#value"
 * record. readValue and writeValue each open the store, scan every record for the "#key#" marker
 * and close it again. writeValue rewrites the matching records and calls appendRecord when none
 * matched. The static store field keeps the last opened store, so close() can release it after a
 * RecordStoreException.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AdsStorage {
    private static String storeName = "moonglabsadsserver";
    private static RecordStore store;

    // Each record holds one entry in the form "#key#value".
    public static String readValue(String key) {
        // When several records match, the value from the last one wins. The result is "" when
        // nothing matches or the store fails.
        String value = "";

        try {
            store = RecordStore.openRecordStore(storeName, true);

            for (int id = 1; id <= store.getNumRecords(); ++id) {
                String marker = "#" + key + "#";
                String record = new String(store.getRecord(id));
                if (record.indexOf(marker) >= 0) {
                    value = record.substring(record.indexOf(marker) + marker.length());
                }
            }

            store.closeRecordStore();
            return value;
        } catch (RecordStoreException e) {
            close();
            return "";
        }
    }

    /**
     * Returns "" on success and the exception message on failure. Every record containing the
     * marker is rewritten with the new value.
     */
    public static String writeValue(String key, String value) {
        String record = "";

        try {
            store = RecordStore.openRecordStore(storeName, true);
            int id = 1;

            scan: {
                while (true) {
                    if (id > store.getNumRecords()) {
                        break scan;
                    }

                    String marker = "#" + key + "#";
                    if ((new String(store.getRecord(id))).indexOf(marker) >= 0) {
                        record = "#" + key + "#" + value;
                        store.setRecord(id, record.getBytes(), 0, record.getBytes().length);
                    }

                    ++id;
                }
            }

            store.closeRecordStore();
            // record keeps the initial literal only when no record matched, so the key is then
            // added as a new record.
            if (record == "") {
                return appendRecord(key, value);
            }
        } catch (RecordStoreException e) {
            close();
            return e.getMessage();
        }

        return "";
    }

    /**
     * Opens the store again because writeValue has already closed it.
     */
    private static String appendRecord(String key, String value) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            store.addRecord(("#" + key + "#" + value).getBytes(), 0, ("#" + key + "#" + value).getBytes().length);
            store.closeRecordStore();
            return "";
        } catch (RecordStoreException e) {
            close();
            return e.getMessage();
        }
    }

    /** Closes the store left open when a step after opening it failed. */
    private static void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
