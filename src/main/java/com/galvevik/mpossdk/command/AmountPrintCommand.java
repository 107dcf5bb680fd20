/*
 * Builds the body for command 0x47 in the same layout as the other amount commands: STX, two
 * spaces, a 12-digit zero-padded amount and an optional print flag.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;

public class AmountPrintCommand extends Message2{

    private static final byte COMMAND = 0x47;

    public AmountPrintCommand(TransactionRequest request){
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
            // "9.99" becomes "999" and then "000000000999". A null amount or more than 12 digits
            // throws inside the try, and the catch reports it as IllegalStateException rather than
            // IllegalArgumentException.
            String transactionAmount = request.getTransactionAmount().replace(".","").replace(",","");
            if(transactionAmount.length() != 12){
                transactionAmount = "000000000000".substring(transactionAmount.length()) + transactionAmount;
            }

            output.write(transactionAmount.getBytes());

            String printFlag = request.getPrintFlag();

            if(printFlag != null && printFlag.length() >0){
                output.write(MTAG_PRINTFLAG);
                output.write(HexUtil.hexToBytes(printFlag));
            }
        }catch(Exception e){
            throw new IllegalStateException("Unable to build amount frame", e);
        }

        byte[] result = output.toByteArray();

        return result;
    }
}
