// Sign-in service stand-in: names an API a client asks for.
package com.google.android.gms.common.api;

public final class Api<O> {
    public interface Client {
    }
}
