/*
 * Saves an array of strings as one record of a named record store and reads it back. write encodes
 * a count and then each string with writeUTF, deletes any earlier store of that name, and adds the
 * bytes as a fresh record. read opens the existing store, decodes record 1 the same way and closes
 * the store even when decoding fails.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Хранит строки настроек в одной записи хранилища записей телефона.
 */
public final class SettingsStore {

    private String name;

    public SettingsStore(String name) {
        this.name = name;
    }

    /**
     * Заменяет сохранённые ранее строки.
     */
    public void write(String[] values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);
        dos.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            // A string longer than 65535 encoded bytes throws UTFDataFormatException here, and a
            // null element throws NullPointerException, in both cases before the store is touched.
            dos.writeUTF(values[i]);
        }
        byte[] record = bytes.toByteArray();
        try {
            // Deleting first leaves the new record as the only one, so read finds it at id 1, the
            // first id a new store gives out; the exception thrown when no store exists yet is
            // ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        RecordStore rs = RecordStore.openRecordStore(name, true);
        rs.addRecord(record, 0, record.length);
        rs.closeRecordStore();
    }

    /**
     * Возвращает сохранённые строки в том же порядке; бросает исключение, если ничего не сохранено.
     */
    public String[] read() throws Exception {
        // With false, a missing store throws RecordStoreNotFoundException instead of being
        // created, which is the exception the class comment promises.
        RecordStore rs = RecordStore.openRecordStore(name, false);
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            String[] values = new String[dis.readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = dis.readUTF();
            }
            return values;
        } finally {
            rs.closeRecordStore();
        }
    }
}
