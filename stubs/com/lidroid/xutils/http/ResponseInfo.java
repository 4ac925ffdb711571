// Stand-in for xUtils 2's ResponseInfo (shrunk name com.d.a.c.d): a finished request's result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
