/*
 * Carries a transaction status and optional data, with status defaulting to STATUS_UNKNOWN and
 * data to null.
 */
package com.ralrero.lib.session.message;

import com.ralrero.lib.sp530app.constant.FullEmvEnum;

public class S3insResponse
{
    private static final String m_clssName = "Data_S3INS_response";

    public FullEmvEnum.TRANSACTIONSTATUS    status;
    public byte[]                   data;

    public S3insResponse (){
        resetFields();
    }

    private void resetFields (){
        status = FullEmvEnum.TRANSACTIONSTATUS.STATUS_UNKNOWN;
        data = null;
    }


    /**
     * Data is copied; null or empty input leaves data null, so new byte[0] yields null and callers
     * must test for null rather than length.
     */
    public S3insResponse(FullEmvEnum.TRANSACTIONSTATUS statusIn, byte[] dataIn){
        resetFields();

        status = statusIn;

        if(dataIn != null && dataIn.length > 0){
            data = new byte[dataIn.length];
            System.arraycopy(dataIn, 0, data, 0, data.length);
        }
    }

}//class S3insResponse
