// Sign-in service stand-in: the result of a call to the service.
package com.google.android.gms.common.api;

public interface Result {
}
