/*
 * Receives a face-match response string on success, or a failure signal without details.
 */
package com.prilaren.nashidmrz.mrtd2.resultcallback;

//callback interface
public interface FaceMatchResultListener {
    void onCompleteSuccess(String response);
    void onFailure();
}
