package com.prilaren.nashidmrz.mrtd2.resultcallback;

//interface for any api response
public interface ApiResponseListner {
    /**
     * Reports success only; this interface has no failure callback.
     */
    void onCompleteSuccess();
}
