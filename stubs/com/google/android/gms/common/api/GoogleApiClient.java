// Sign-in service stand-in for the games services client. It signs in when asked, unless a test's
// own call to refuseSignIn makes it refuse; then the failure listener hears why.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ApiCalls;
import com.google.android.gms.common.internal.ClientConnectionManager;

public class GoogleApiClient implements ClientConnectionManager {
    /** The screen a refused sign-in offers to resolve it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private static boolean refuseSignIn;

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    /** Tests only: while true, connect fails with SIGN_IN_REQUIRED. */
    public static void refuseSignIn(boolean refuse) {
        refuseSignIn = refuse;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** The APIs, scopes and popup view are taken and ignored: the stand-in serves all alike. */
    public static class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListener);
        }
    }

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        if (refuseSignIn) {
            onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)), null, 0);
        } else {
            connected = true;
            onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** No call is run remotely here; the call is handed back as it came. */
    public <A extends Api.Client, T extends ApiCalls.ApiCall<? extends Result, A>> T execute(T call) {
        return call;
    }

    public void onConnected(Bundle connectionHint) {
        callbacks.onConnected(connectionHint);
    }

    public void onConnectionFailed(ConnectionResult result, Api<?> api, int priority) {
        failedListener.onConnectionFailed(result);
    }

    public void onConnectionSuspended(int cause) {
        callbacks.onConnectionSuspended(cause);
    }
}
