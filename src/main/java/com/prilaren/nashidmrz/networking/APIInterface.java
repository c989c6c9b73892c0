/*
 * Declares the two Retrofit calls the SDK makes: a GET of a company's NFC status by UUID, kept as
 * a raw body, and a form-encoded POST that validates a key.
 */
package com.prilaren.nashidmrz.networking;

import com.prilaren.nashidmrz.networking.models.ValidationResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIInterface {

    @GET("company/{uuid}/nfc-status")
    Call<ResponseBody> callNFCStatus(@Path("uuid") String companyUUID);

    @FormUrlEncoded
    @POST("validate-key")
    Call<ValidationResponse> validateKey(@Field("action") String action);
}
