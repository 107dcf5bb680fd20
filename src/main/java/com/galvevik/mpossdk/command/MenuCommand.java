/*
 * Frames command byte 0x4D with no body, so encode writes the length "000".
 */
package com.galvevik.mpossdk.command;

public class MenuCommand extends Message2 {

    private static final byte COMMAND = 0x4D;

    public MenuCommand(){
        super(COMMAND, null);
    }
}
