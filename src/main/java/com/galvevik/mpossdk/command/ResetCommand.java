/*
 * Frames command byte 0x52 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class ResetCommand extends Message2 {

    private static final byte COMMAND = 0X52;

    public ResetCommand(){
        super(COMMAND, null);
    }

}
