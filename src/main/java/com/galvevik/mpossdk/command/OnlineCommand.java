/*
 * Frames command byte 0x4F with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class OnlineCommand extends Message2 {

    private static final byte COMMAND = 0x4F;

    public OnlineCommand(){
        super(COMMAND, null);
    }

}
