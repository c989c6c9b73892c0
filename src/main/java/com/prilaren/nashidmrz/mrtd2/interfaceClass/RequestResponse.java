/*
 * Callback pair that delivers a request's result string on success or on failure.
 */
package com.prilaren.nashidmrz.mrtd2.interfaceClass;

public interface RequestResponse {

    void successResponse(String data);
    void failureResponse(String data);

}
