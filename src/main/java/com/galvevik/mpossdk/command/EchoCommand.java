/*
 * Frames command byte 0x4C with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class EchoCommand extends Message2 {

    private static final byte COMMAND = 0x4C;

    public EchoCommand(){
        super(COMMAND, null);
    }
}
