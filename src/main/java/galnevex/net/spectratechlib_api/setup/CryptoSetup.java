/*
 * Sets a public initialized flag and then, during construction, converts several hex strings to
 * bytes through a shared HexConverter instance.
 */
package galnevex.net.spectratechlib_api.setup;

import com.ralrero.lib.HexConverter;

public class CryptoSetup {
    /**
     * Public and mutable; every constructed instance leaves it true.
     */
    public boolean initialized = false;
    public CryptoSetup(){
        markInitialized();
        loadKeys();
    }

    private void markInitialized(){
        initialized = true;
    }
    private void loadKeys(){
        HexConverter converter = HexConverter.getInstance();
        initialized = true;
        // The decoded values are not kept
        byte pin_length = converter.hexToBytes("00")[0];
        // Since initialized was set true just above, the first literal is always the one
        // converted.
        converter.hexToBytes(initialized ? "00000000000000000000000000000000" :  "11111111111111111111111111111111");
        converter.hexToBytes("1234567890ABCDEF");
        converter.hexToBytes("0000000000000000");
        byte en_key = converter.hexToBytes("03")[0];
    }
}
