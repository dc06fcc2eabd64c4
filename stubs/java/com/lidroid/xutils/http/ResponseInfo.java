// Stand-in for xUtils 2's ResponseInfo: carries the response body the app reads as `result`.
package com.lidroid.xutils.http;

/**
 * Only the body here; the xUtils class also carries the status code and headers.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
