/*
 * Receives either a response string or a failure from HTTP.
 */
package com.dorritro.lms.sdk.network;

public interface IResponseCallback {
    void onResponse(String response);

    void onFail(Exception e);

    default void onFail(String msg,String code) {
    }


}
