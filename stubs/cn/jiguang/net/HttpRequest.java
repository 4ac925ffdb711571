// Stand-in for the JiGuang SDK's HttpRequest (cn.jiguang.net): what HttpUtils sends.
package cn.jiguang.net;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private byte[] body;
    private final Map<String, String> headers = new HashMap<>();
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private boolean readResponse = true;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean shouldReadResponse() {
        return readResponse;
    }

    public void setReadResponse(boolean readResponse) {
        this.readResponse = readResponse;
    }
}
