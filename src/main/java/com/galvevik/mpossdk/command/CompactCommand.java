/*
 * Sends command 0x55 by overriding encode with a shorter frame than Message2 builds. As
 * constructed, the request is null and buildBody is not overridden, so the body is null and the
 * additional data is empty. The output is then the hex of five bytes: STX, 0x30, 0x55, ETX and
 * EOT.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class CompactCommand extends Message2 {

    private static final byte COMMAND = 0x55;

    public CompactCommand(){
        super(COMMAND, null);
    }

    /*Compact frame: no length field, no data tag and no zero byte before ETX*/
    @Override
    public String encode(){
        String result = "";

        byte[] body = buildBody();

        String data = "";
        if(request != null && request.getAdditionalData() != null){
            data = request.getAdditionalData();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try{
            /*STX*/
            output.write(STX);
            /*SPARE*/
            output.write(0x30);
            /*COMMAND*/
            output.write(command);

            String dataLength = "";
            if(data != null && data.length() > 0){
                int i = data.length();
                dataLength = String.format(Locale.US, "%03d", i);
            }

            /*LENGTH*/
            int length = 0;

            if(body != null){
                length += body.length;
                length += dataLength.getBytes().length;
                length += data.length();
                length ++;
            }

            String.format(Locale.US, "%03d", length);

            if(body != null){
                /*BODY*/
                output.write(body);
            }

            // When data is present it follows the body as a three-digit ASCII count and then the
            // text, so "ABC" writes "003ABC".
            if(data != null && data.length() > 0){
                /*DATA_LENGTH*/
                output.write(dataLength.getBytes());
                /*DATA*/
                output.write(data.getBytes());
            }

            /*ETX*/
            output.write(ETX);
            /*EOT*/
            output.write(EOT);

            // A write failure is caught below and leaves result as the empty string, so callers
            // get "" rather than an exception.
            result = HexUtil.bytesToHex(output.toByteArray()).toString();
        }catch(Exception e){
            e.getMessage();
        }

        return result;
    }
}
