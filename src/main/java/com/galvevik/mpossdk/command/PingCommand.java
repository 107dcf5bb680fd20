/*
 * Frames command byte 0x50 with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class PingCommand extends Message2{

    private static final byte COMMAND = 0X50;

    public PingCommand(){
        super(COMMAND, null);
    }
}
