/*
 * Builds the body for command 0x54, which Message2.encode wraps in a frame: an STX, two spaces,
 * the 12-digit zero-padded amount, then an optional auth code and an optional print flag. Any
 * failure while building, including a null amount, reaches the caller as IllegalArgumentException.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;

public class AmountAuthPrintCommand extends Message2{

    private static final byte COMMAND = 0x54;

    public AmountAuthPrintCommand(TransactionRequest request){
        super(COMMAND, request);
        this.request = request;
    }

    @Override
    protected byte[] buildBody() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try{
            output.write(STX);
            output.write(0x20);
            output.write(0x20);
            // "12.50" becomes "1250", padded to "000000001250". More than 12 digits makes
            // substring throw, and the catch rejects the whole body.
            String transactionAmount = request.getTransactionAmount().replace(".","").replace(",","");
            if(transactionAmount.length() != 12){
                transactionAmount = "000000000000".substring(transactionAmount.length()) + transactionAmount;
            }

            output.write(transactionAmount.getBytes());

            String authCode = request.getAuthCode();

            // The auth code goes out as tag 0x65 followed by its raw bytes, with no length byte.
            // It is left out entirely when it is null or empty.
            if(authCode != null && authCode.length() > 0){
                output.write(MTAG_AUTHCODE);
                output.write(authCode.getBytes());
            }

            // The print flag is sent as tag 0x27 plus the bytes that HexUtil.hexToBytes makes from
            // the flag text. The tag is written first, so an invalid flag string fails after the
            // tag is already in the buffer, and the catch then rejects the whole body.
            String printFlag = request.getPrintFlag();

            if(printFlag != null && printFlag.length() >0){
                output.write(MTAG_PRINTFLAG);
                output.write(HexUtil.hexToBytes(printFlag));
            }
        }catch(Exception e){
            throw new IllegalArgumentException("Invalid transaction request", e);
        }

        byte[] result = output.toByteArray();

        return result;
    }
}
