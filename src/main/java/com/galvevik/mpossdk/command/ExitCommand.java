/*
 * Frames command byte 0x45 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class ExitCommand extends Message2 {

    private static final byte COMMAND = 0x45;

    public ExitCommand(){
        super(COMMAND, null);
    }

}
