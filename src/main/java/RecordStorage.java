/*
 * Keeps fixed-length records in named record stores: load copies one record into a zero-filled
 * buffer of the asked length, and save adds or overwrites it. Both close any store they open, even
 * when the record access throws.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Fixed-length save records in the device's record stores (RMS).
 */
public final class RecordStorage {

    /**
     * Answers the record's bytes, or zeros where the store does not hold it yet.
     */
    public static byte[] load(String name, int recordId, int length) {
        byte[] data = new byte[length];
        try {
            // Opening with false never creates a store, so a read before any save ends in the
            // not-found case.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                store.getRecord(recordId, data, 0);
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreNotFoundException e) {
            // Nothing saved yet.
        } catch (RecordStoreException e) {
            // Other store errors are only printed; the buffer is still returned, holding zeros
            // where nothing was read.
            System.out.println(name + ": " + e);
        }
        return data;
    }

    public static void save(String name, int recordId, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // An id at or past the next one the store would hand out is not there yet, so it
                // is added; in a new store, whose next id is 1, saving record 1 adds it and later
                // saves overwrite it.
                if (recordId >= store.getNextRecordID()) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(recordId, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            System.out.println(name + ": " + e);
        }
    }
}
