/*
 * Asks the card terminal SDK for terminal data and stores the returned TID through
 * TerminalIdStore.saveTerminalId. The request is asynchronous. A failure callback, or an exception
 * while starting the request, leaves the stored ID unchanged, so loadTerminalId never reports an
 * error to its caller.
 */
package com.miretor.wingdriver.ui.mpos;

import android.app.Activity;

import com.galvevik.mpossdk.api.MPOSService;
import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.TerminalData;

public class TerminalInfoLoader {

    public void loadTerminalId(Activity mActivity) {
        try {

            TerminalIdStore terminalIdStore = new TerminalIdStore();
            MPOSService.getInstance(mActivity).getTerminalData(new MPOSServiceCallback() {
                @Override
                public void onFailed(int errorCode, String errorMessage) {
                }

                @Override
                public void onComplete(int resultCode, String message, Object response) {
                    // The cast assumes the SDK returns TerminalData on success.
                    TerminalData terminalData = (TerminalData) response;
                    TerminalIdStore.saveTerminalId(terminalData.getTID());
                }


            });

        } catch (Exception ex) {

        }
    }
}
