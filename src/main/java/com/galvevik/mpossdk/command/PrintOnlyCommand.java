/*
 * Sends command 0x44 with a body holding only an optional print flag: tag 0x27 followed by the
 * flag's hex-decoded bytes.
 */
package com.galvevik.mpossdk.command;

import com.galvevik.mpossdk.util.HexUtil;

import java.io.ByteArrayOutputStream;

public class PrintOnlyCommand extends Message2 {

    private static final byte COMMAND = 0X44;

    public PrintOnlyCommand(){
        super(COMMAND, null);
    }

    @Override
    protected byte[] buildBody() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try{
            // If request is null, as the constructor leaves it, this call throws. The empty catch
            // absorbs it, the body is empty, and encode writes the length "001".
            String printFlag = request.getPrintFlag();
            if(printFlag != null && printFlag.length() >0){
                output.write(MTAG_PRINTFLAG);
                output.write(HexUtil.hexToBytes(printFlag));
            }
        }catch(Exception e){

        }

        byte[] result = output.toByteArray();

        return result;
    }
}
