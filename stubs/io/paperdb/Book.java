// Stand-in for Paper (io.paperdb, not served by any registry): not the real library; one "book"
// is a directory holding one file per key, each value written by Kryo, so any object is stored as it is.
package io.paperdb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.objenesis.strategy.StdInstantiatorStrategy;

public class Book {
    private final File dir;
    private final Kryo kryo = new Kryo();

    Book(File dir) {
        this.dir = dir;
        // Any class, any object graph; a class without a no-argument constructor is made without one.
        kryo.setRegistrationRequired(false);
        kryo.setReferences(true);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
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
        try (Input in = new Input(new FileInputStream(file))) {
            return (T) kryo.readClassAndObject(in);
        } catch (IOException | KryoException e) {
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
        try (Output out = new Output(new FileOutputStream(tmp))) {
            kryo.writeClassAndObject(out, value);
        } catch (IOException | KryoException e) {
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
