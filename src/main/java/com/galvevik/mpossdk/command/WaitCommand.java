/*
 * Frames command byte 0x57 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class WaitCommand extends Message2 {

    private static final byte COMMAND = 0X57;

    public WaitCommand(){
        super(COMMAND, null);
    }

}
