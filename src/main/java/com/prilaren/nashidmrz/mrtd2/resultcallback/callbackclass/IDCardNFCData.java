package com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass;

/**
 * The ID card's NFC result, handed to NFCResultListener.
 */
public class IDCardNFCData {
}
