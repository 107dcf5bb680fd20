/*
 * Base frame builder for the command classes. encode gets the body from buildBody, then writes
 * STX, a spare 0x30, the command byte, a three-digit ASCII length, the body, any additional data
 * from the request, a 0x00 byte, ETX and EOT. It returns these bytes as hex text. Subclasses that
 * keep the null buildBody send no body.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class Message2 {

    protected byte command = 0x00;
    protected byte STX = (byte) 0x02;
    protected byte ETX = (byte) 0x03;
    protected byte EOT = (byte) 0x32;
    protected byte MTAG_RRN = (byte) 0x82;
    protected byte MTAG_MASKEDPAN = (byte) 0x67;
    protected byte MTAG_PRINTFLAG = (byte) 0x27;
    protected byte MTAG_AUTHCODE = (byte) 0x65;
    protected byte MTAG_DATA = (byte) 0x08;

    TransactionRequest request;

    public Message2(byte command, TransactionRequest request){
        this.command = command;
        this.request = request;
    }

    public String encode(){
        String result = "";

        // buildBody runs outside the try, so exceptions thrown by subclass builders reach the
        // caller. Only failures in the framing below are swallowed, and they leave "" as the
        // result.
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

            // The count covers the body, the data length digits, the data text and one extra byte,
            // but only when a body exists. A 15-byte body with data "AB" gives 15+3+2+1 = 21,
            // written "021", while a null body gives "000".
            if(body != null){
                length += body.length;
                length += dataLength.getBytes().length;
                length += data.length();
                length ++;
            }

            output.write(String.format(Locale.US, "%03d", length).getBytes());

            if(body != null){
                /*BODY*/
                output.write(body);
            }

            if(data != null && data.length() > 0){
                /*DATA_TAG*/
                output.write(MTAG_DATA);
                /*DATA_LENGTH*/
                output.write(dataLength.getBytes());
                /*DATA*/
                output.write(data.getBytes());
            }

            /*LRC*/
            output.write(0x00);

            /*ETX*/
            output.write(ETX);
            /*EOT*/
            output.write(EOT);

            result = HexUtil.bytesToHex(output.toByteArray()).toString();
        }catch(Exception e){
            e.getMessage();
        }

        return result;
    }

    protected byte[] buildBody(){
        return null;
    }

}
