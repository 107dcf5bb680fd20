/*
 * Frames command byte 0x46 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class FinishCommand extends Message2 {

    private static final byte COMMAND = 0x46;

    public FinishCommand(){
        super(COMMAND, null);
    }

}
