package com.prilaren.nashidmrz.mrtd2.resultcallback;

import com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass.ScanDocument;

//call back for getting data result from scan module
public interface ScanResultListener {
   /**
    * Success gives the parsed document plus a result string; failure carries nothing.
    */
   void onCompleteSuccess(ScanDocument scanDocument,String result);
   void onFailure();
}
