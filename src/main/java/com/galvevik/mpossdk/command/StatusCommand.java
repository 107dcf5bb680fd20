/*
 * Frames command byte 0x53 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class StatusCommand extends Message2 {

    private static final byte COMMAND = 0x53;

    public StatusCommand(){
        super(COMMAND, null);
    }

}
