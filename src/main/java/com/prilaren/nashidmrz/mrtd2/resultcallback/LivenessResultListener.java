/*
 * Receives the liveness face-match response as raw bytes, or a bare failure signal.
 */
package com.prilaren.nashidmrz.mrtd2.resultcallback;

public interface LivenessResultListener {
    void onCompleteSuccess(byte[] livenessFaceMatchResponse);
    void onFailure();
}
