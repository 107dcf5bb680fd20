// Stand-in for Paper (io.paperdb, not served by any registry): not the real library; a small
// key/value store that keeps each key as one file (Kryo) under the app's files dir.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {
    private static final String DEFAULT_BOOK = "io.paperdb";

    private static File rootDir;
    private static Book defaultBook;

    /**
     * Must run once (App.onCreate) before book() is used.
     */
    public static synchronized void init(Context context) {
        rootDir = context.getApplicationContext().getFilesDir();
        defaultBook = null;
    }

    public static synchronized Book book() {
        if (rootDir == null) {
            throw new IllegalStateException("Paper.init(context) was not called");
        }
        if (defaultBook == null) {
            defaultBook = new Book(new File(rootDir, DEFAULT_BOOK));
        }
        return defaultBook;
    }
}
