/*
 * Builds the body for command 0x58: STX, two spaces, the purchase amount and, when present, a
 * cashback amount, each as 12 zero-padded ASCII digits, followed by an optional print flag.
 * Failures while building become IllegalArgumentException.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.api.TransactionRequest;
import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;

public class CashbackCommand extends Message2 {

    private static final byte COMMAND = 0x58;

    public CashbackCommand(TransactionRequest request){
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

            // "5.00" becomes "500", padded to "000000000500". Over 12 digits, substring throws and
            // the catch rejects the whole body.
            String transactionAmount = request.getTransactionAmount().replace(".","").replace(",","");
            if(transactionAmount.length() != 12){
                transactionAmount = "000000000000".substring(transactionAmount.length()) + transactionAmount;
            }

            output.write(transactionAmount.getBytes());

            String cashbackAmount = request.getCashbackAmount();
            // The cashback field has no tag or length of its own and sits directly after the
            // purchase amount. A null or empty value leaves it out, so the body is 15 bytes
            // instead of 27 before any flag.
            if(cashbackAmount != null && cashbackAmount.length() > 0){
                // The same rule as the purchase amount applies: "2.00" becomes "200" and then
                // "000000000200".
                cashbackAmount = request.getCashbackAmount().replace(".","").replace(",","");
                if(cashbackAmount.length() != 12){
                    cashbackAmount = "000000000000".substring(cashbackAmount.length()) + cashbackAmount;
                }
                output.write(cashbackAmount.getBytes());
            }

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
