/*
 * Callback for a chip read: ID cards report an IDCardNFCData, passports a JSONObject, and
 * onFailure carries no detail.
 */
package com.prilaren.nashidmrz.mrtd2.resultcallback;

import com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass.IDCardNFCData;

import org.json.JSONObject;

//call back for NFC data
public interface NFCResultListener {
    void onIdCardCompleteSuccess(IDCardNFCData response);
    void onPassportCompleteSuccess(JSONObject response);
    void onFailure();
}
