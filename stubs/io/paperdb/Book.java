// Stand-in for Paper (io.paperdb, not served by any registry): not the real library; one "book"
// is a directory holding one Java-serialised file per key, so values must be Serializable.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Book {
    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    /**
     * Returns the stored value, or defaultValue when the key was never written or was deleted.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = fileFor(key);
        if (!file.exists()) {
            return defaultValue;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read key " + key, e);
        }
    }

    /**
     * Replaces the value; it is written to a temporary file first, so a failed write keeps the
     * old value.
     */
    public synchronized <T> Book write(String key, T value) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("Could not create " + dir);
        }
        File file = fileFor(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (IOException e) {
            tmp.delete();
            throw new IllegalStateException("Could not write key " + key, e);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IllegalStateException("Could not write key " + key);
        }
        return this;
    }

    public synchronized void delete(String key) {
        fileFor(key).delete();
    }

    private File fileFor(String key) {
        return new File(dir, key + ".pt");
    }
}
