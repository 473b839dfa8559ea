/*
 * Keeps a fixed list of five integer scores in a MIDP record store named "LastLand", held as
 * big-endian ints in record 1. The constructor runs ensureStore, which creates the store with five
 * zero entries the first time, so that later calls to save and load find record 1 already there.
 * save overwrites that record from a caller's array, and load reads it back into a fresh array.
 * Each method opens and closes the store itself, so no open handle is kept between calls.
 */
package app.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveData {

    /**
     * Number of ints written when the store is created and read back by load; save writes the
     * caller's array length instead.
     */
    private final int slotCount = 5;

    private String storeName = "LastLand";

    public SaveData() {
        ensureStore();
    }

    public final void save(int[] scores) {
        // A single pass from the end carries the largest value to index 0 and only partly orders
        // the rest: [1,2,3] becomes [1,3,2], then [3,1,2]. The caller's array is changed in place.
        // A null array throws here, outside the try, so the exception reaches the caller.
        for (int i = scores.length - 2; i >= 0; i--) {
            if (scores[i + 1] > scores[i]) {
                int tmp = scores[i + 1];
                scores[i + 1] = scores[i];
                scores[i] = tmp;
            }
        }

        try {
            RecordStore store;
            // Opening with false fails if the store is missing, and the exception is caught below
            // and printed.
            store = RecordStore.openRecordStore(this.storeName, false);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            for (int i = 0; i < scores.length; i++) {
                dataOut.writeInt(scores[i]);
            }
            byte[] data = out.toByteArray();
            if (data != null) {
                // Record 1 is the record ensureStore adds to a new, empty store.
                store.setRecord(1, data, 0, data.length);
            }
            if (store != null) {
                store.closeRecordStore();
            }
            dataOut.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An open without create that succeeds means the store exists, so the method returns without
     * touching the data.
     */
    private final void ensureStore() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(this.storeName, false);
            if (null != store) {
                store.closeRecordStore();
                return;
            }
        } catch (Exception e) {
            // Failing to open means the store must be made, so control falls through to the create
            // branch.
            store = null;
        }
        try {
            store = RecordStore.openRecordStore(this.storeName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);
            for (int i = 0; i < this.slotCount; i++) {
                dataOut.writeInt(0);
            }
            byte[] data = baos.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
            dataOut.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, such as a record shorter than five ints, is printed and leaves the remaining
     * slots at zero, so callers always get a five-element array.
     */
    public final int[] load() {
        int[] data = new int[this.slotCount];
        try {
            RecordStore store;
            store = RecordStore.openRecordStore(this.storeName, false);
            byte[] buff = store.getRecord(1);
            ByteArrayInputStream bis = new ByteArrayInputStream(buff);
            DataInputStream dataIn = new DataInputStream(bis);
            for (int i = 0; i < data.length; i++) {
                data[i] = dataIn.readInt();
            }
            if (null != store) {
                store.closeRecordStore();
            }
            dataIn.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
