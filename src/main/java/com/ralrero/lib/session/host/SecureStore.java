/*
 * Persists a sequence number and two byte keys in one private SharedPreferences file through a
 * lazily created singleton. Every accessor takes a Context and opens the file by name, so no
 * Context is kept between calls. Keys are stored as hex text through HexConverter and converted
 * back to bytes on read. Saves use apply(), so a read straight after a save sees the new value
 * while the disk write finishes in the background.
 */
package com.ralrero.lib.session.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrero.lib.HexConverter;

/**
 * Keeps the terminal session state across runs in the app's private preferences: the packet
 * sequence number and the host and mutual-auth keys (stored as hex). A key never saved, or saved
 * as null, reads back as null; the sequence number starts at 1.
 */
public class SecureStore
{
    private static final String PREFS_NAME = "com.ralrero.lib.session.host";
    private static final String KEY_SEQ_NUMBER = "seq_number";
    private static final String KEY_HOST_KEY = "host_key";
    private static final String KEY_MUTUAL_AUTH_KEY = "mutual_auth_key";

    private static SecureStore m_inst = null;

    public static SecureStore getInstance(){
        if(m_inst == null){
            m_inst = new SecureStore();
        }
        return m_inst;
    }

    private SecureStore(){
    }

    private SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getSeqNumber(Context context){
        // Returns 1 while no number has been saved yet.
        return getPreferences(context).getInt(KEY_SEQ_NUMBER, 1);
    }

    public void saveSeqNumber(Context context, int seqNumber){
        // apply() does not report failure. The value is visible to getSeqNumber at once, and the
        // disk write happens asynchronously.
        getPreferences(context).edit().putInt(KEY_SEQ_NUMBER, seqNumber).apply();
    }

    public byte[] getHostKey(Context context){
        return getBytes(context, KEY_HOST_KEY);
    }

    public void saveHostKey(Context context, byte[] key){
        saveBytes(context, KEY_HOST_KEY, key);
    }

    public byte[] getMutualAuthKey(Context context){
        return getBytes(context, KEY_MUTUAL_AUTH_KEY);
    }

    public void saveMutualAuthKey(Context context, byte[] key){
        saveBytes(context, KEY_MUTUAL_AUTH_KEY, key);
    }

    private byte[] getBytes(Context context, String name){
        // A missing entry yields null here and is returned before any hex conversion is attempted.
        String hex = getPreferences(context).getString(name, null);
        if(hex == null){
            return null;
        }
        return HexConverter.getInstance().hexStringToBytes(hex);
    }

    private void saveBytes(Context context, String name, byte[] value){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Saving null removes the entry, so a later read returns null rather than an empty array.
        if(value == null){
            editor.remove(name);
        }else{
            editor.putString(name, HexConverter.getInstance().bytesToHexString(value));
        }
        editor.apply();
    }
}
