/*
 * Declares a connection contract: callers start and stop a connection, check whether it is up,
 * hand over API calls to run, and receive connected, failed and suspended callbacks.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

public interface ClientConnectionManager {
    <A extends Api.Client, T extends ApiCalls.ApiCall<? extends Result, A>> T execute(T call);

    void connect();

    void disconnect();

    boolean isConnected();

    void onConnected(Bundle connectionHint);

    void onConnectionFailed(ConnectionResult result, Api<?> api, int priority);

    void onConnectionSuspended(int cause);
}
