// Stand-in for the JiGuang SDK's HttpResponse (cn.jiguang.net): what HttpUtils got back.
package cn.jiguang.net;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private final String url;
    private int statusCode;
    private String responseBody;
    private final Map<String, String> headers = new HashMap<>();

    public HttpResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getHeader(String name) {
        return headers.get(name);
    }
}
