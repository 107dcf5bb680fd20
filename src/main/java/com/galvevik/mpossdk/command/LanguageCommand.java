/*
 * Sends command 0x59 with a one-byte body: 0x30 for exactly "English" and 0x31 for any other text.
 */
package com.galvevik.mpossdk.command;

import java.io.ByteArrayOutputStream;

public class LanguageCommand extends Message2 {

    private static final byte COMMAND = 0X59;

    private String language = "";

    public LanguageCommand(String language){
        super(COMMAND, null);
        this.language = language;
    }

    @Override
    protected byte[] buildBody() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try{
            // equals is case-sensitive, so "english" selects 0x31. A null language throws here,
            // the empty catch swallows it, and the body is empty.
            if(language.equals("English")) {
                output.write(0x30);
            } else {
                output.write(0x31);
            }
        }catch(Exception e){

        }

        byte[] result = output.toByteArray();

        return result;
    }
}
