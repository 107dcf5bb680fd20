/*
 * Builds the body for command 0x4B: STX, two spaces and the 12-digit zero-padded amount, then an
 * optional RRN, masked PAN and print flag in that order. Any failure reaches the caller as
 * IllegalArgumentException.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;

public class RrnMaskedPanCommand extends Message2{

    private static final byte COMMAND = 0X4B;

    public RrnMaskedPanCommand(TransactionRequest request){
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
            String transactionAmount = request.getTransactionAmount().replace(".","").replace(",","");
            if(transactionAmount.length() != 12){
                transactionAmount = "000000000000".substring(transactionAmount.length()) + transactionAmount;
            }

            output.write(transactionAmount.getBytes());

            String rrn = request.getRrn();

            // The RRN is tag 0x82 plus its raw bytes, with no length byte, unlike the masked PAN
            // below.
            if(rrn != null && rrn.length() > 0){
                output.write(MTAG_RRN);
                output.write(rrn.getBytes());
            }

            String maskedPan = request.getMaskedPan();
            if(maskedPan != null && maskedPan.length() >0){
                output.write(MTAG_MASKEDPAN);
                // write(int) keeps only the low 8 bits, so a 16-character PAN sends 0x10 and a
                // length above 255 would wrap.
                output.write(maskedPan.length());
                output.write(maskedPan.getBytes());
            }

            // The print flag is tag 0x27 plus the bytes that HexUtil.hexToBytes makes from the
            // flag text.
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
