// Sign-in service stand-in: the calls a client hands to the service.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

public final class ApiCalls {
    public interface ApiCall<R extends Result, A extends Api.Client> {
    }
}
