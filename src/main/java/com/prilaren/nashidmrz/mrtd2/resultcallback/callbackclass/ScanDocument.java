package com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass;

/**
 * The scan module's result, handed to ScanResultListener.
 */
public class ScanDocument {
}
