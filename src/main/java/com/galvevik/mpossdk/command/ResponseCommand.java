/*
 * Frames command byte 0x31 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class ResponseCommand extends Message2 {

    private static final byte COMMAND = 0x31;

    public ResponseCommand(){
        super(COMMAND, null);
    }
}
