/*
 * Frames command byte 0x32 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class ModeCommand extends Message2 {

    private static final byte COMMAND = 0x32;

    public ModeCommand(){
        super(COMMAND, null);
    }

}
