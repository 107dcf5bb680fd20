/*
 * Frames command byte 0x4E with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class NoticeCommand extends Message2{

    private static final byte COMMAND = 0x4E;

    public NoticeCommand(){
        super(COMMAND, null);
    }
}
