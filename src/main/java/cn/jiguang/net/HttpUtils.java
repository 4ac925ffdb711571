/*
 * Sends HTTP GET and POST requests through HttpURLConnection and wraps each result in an
 * HttpResponse with a status code and text body. executeGet and executePost follow the same path:
 * openConnection picks a direct or HTTP-proxied connection from the active network, initSslContext
 * configures HTTPS, applyRequestConfig copies headers and timeouts, then the body and selected
 * headers are read. Failures are not thrown but turned into fixed status codes from 2998 to 3007.
 * The static SSL fields and the sslFallbackTriggered flag are shared by all calls, so one
 * handshake failure changes how later HTTPS connections are set up. The constant strings come from
 * a static initializer at the end of the class.
 */
package cn.jiguang.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jiguang.log.Logger;
import cn.jiguang.util.SslTrustManager;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public class HttpUtils {
    /**
     * Set only when initSslContext runs before any handshake failure, and then kept for every
     * later call, even after the context is rebuilt without it.
     */
    private static TrustManager trustManager;
    /**
     * Rebuilt on every HTTPS request by initSslContext; stays null or at its previous value if
     * that fails.
     */
    private static SSLContext sslContext;
    /**
     * Starts false and becomes true after the first SSLHandshakeException in either execute
     * method; nothing shown resets it.
     */
    private static boolean sslFallbackTriggered = false;
    private static final String[] encodedStrings = (new String[32]);  // filled in by the static initializer
    /**
     * Host for the HTTP proxy on port 80 that openConnection uses on some mobile networks;
     * assigned once in the static initializer.
     */
    public static final String proxyHost;
    /**
     * Charset used to decode response bodies and to URL-encode query values; assigned once in the
     * static initializer.
     */
    public static final String charset;
    /**
     * Built at the end of the static initializer from encodedStrings[31] with an English locale.
     */
    private static final SimpleDateFormat dateFormat;
    /**
     * Read together with sslFallbackTriggered before the handshake retry in both execute methods.
     */
    public static boolean sslFallbackEnabled = false;  // no retry over plain http after a TLS handshake failure

    public HttpUtils() {
    }

    /**
     * Returns null for a null request; otherwise always returns an HttpResponse, even on failure.
     * No request method is set, so HttpURLConnection uses its default, GET.
     */
    public static HttpResponse executeGet(Context context, HttpRequest request) {
        HttpURLConnection urlConnection = null;
        HttpResponse resp = null;
        if (request == null) {
            return null;
        } else {
            resp = new HttpResponse(request.getUrl());

            try {
                urlConnection = openConnection(context, request.getUrl());
                if (urlConnection instanceof HttpsURLConnection) {
                    // Runs for each HTTPS connection so the context matches the current value of
                    // sslFallbackTriggered.
                    initSslContext();
                    if (sslContext != null) {
                        ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                    }

                    // trustManager is used here as a HostnameVerifier, so the cast depends on
                    // SslTrustManager implementing that interface.
                    if (trustManager != null) {
                        ((HttpsURLConnection)urlConnection).setHostnameVerifier((HostnameVerifier) trustManager);
                    }
                }

                applyRequestConfig(request, urlConnection);
                byte[] body;
                if (request.shouldReadResponse()) {
                    // For codes of 400 and up the body comes from the error stream, which can be
                    // null; then no body is set and only the status and headers are recorded.
                    InputStream inputStream = urlConnection.getResponseCode() >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
                    body = inputStream == null ? null : readAllBytes(inputStream);
                    if (body != null) {
                        resp.setResponseBody(new String(body, charset));
                    }
                }

                // Overwrites any earlier status with the real response code; it runs last so error
                // codes set in the catch blocks are never mixed with it.
                readResponseInfo(urlConnection, resp);
            } catch (MalformedURLException e) {
                Logger.warn(encodedStrings[3], encodedStrings[10] + e.getMessage());
                resp.setStatusCode(3004);
                resp.setResponseBody(encodedStrings[6]);
            } catch (IOException e) {
                // 2998 is the default for any IOException; the branches below replace it for three
                // known causes.
                resp.setStatusCode(2998);
                resp.setResponseBody(encodedStrings[0]);
                if (e instanceof SocketTimeoutException) {
                    resp.setStatusCode(3001);
                    resp.setResponseBody(encodedStrings[11]);
                } else if (e instanceof UnknownHostException) {
                    resp.setStatusCode(3003);
                    resp.setResponseBody(encodedStrings[7]);
                } else if (e instanceof SSLHandshakeException) {
                    resp.setStatusCode(3005);
                    resp.setResponseBody(encodedStrings[9]);
                    // retry with the rewritten URL after a repeated handshake failure, only when sslFallbackEnabled is set
                    if (sslFallbackTriggered && sslFallbackEnabled && request.getUrl().startsWith(encodedStrings[12])) {
                        Logger.debug(encodedStrings[3], encodedStrings[5]);
                        request.setUrl(rewriteUrl(request.getUrl()));
                        HttpResponse retryResponse = executeGet(context, request);
                        return retryResponse;
                    }

                    sslFallbackTriggered = true;
                }

                Logger.warn(encodedStrings[3], encodedStrings[4] + e.getMessage());
            } catch (StackOverflowError e) {
                Logger.warn(encodedStrings[3], encodedStrings[8]);
                resp.setStatusCode(3007);
                resp.setResponseBody(encodedStrings[8]);
            } catch (Exception e) {
                Logger.warn(encodedStrings[3], encodedStrings[1] + e.getMessage());
                resp.setStatusCode(3006);
                resp.setResponseBody(encodedStrings[2] + e.getMessage());
            } finally {
                // Runs on every path, including the early return of the retry, so the connection
                // is always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            return resp;
        }
    }

    /**
     * Returns null or empty input as is. A URL starting with encodedStrings[20] keeps everything
     * after its first five characters and gets encodedStrings[22] in front; any other URL is
     * returned unchanged.
     */
    private static String rewriteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            try {
                if (url.startsWith(encodedStrings[20])) {
                    url = encodedStrings[22] + url.substring(5);
                }
            } catch (Exception ex) {
                Logger.debug(encodedStrings[3], encodedStrings[21] + ex.getMessage());
            }

            return url;
        }
    }

    /**
     * Builds a string from each entry's key and its value URL-encoded in charset; a null or empty
     * map gives an empty string. The order follows the map's iterator.
     */
    public static String buildQueryString(Map<String, String> maps) {
        StringBuilder sb = new StringBuilder("");
        if (maps != null && maps.size() > 0) {
            Iterator iterator = maps.entrySet().iterator();

            try {
                while(iterator.hasNext()) {
                    Entry entry = (Entry)iterator.next();
                    sb.append(entry.getKey());
                    sb.append("");
                    sb.append(URLEncoder.encode((String)entry.getValue(), charset));
                    if (iterator.hasNext()) {
                        sb.append("");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Opens a connection without connecting. The URL constructor throws MalformedURLException for
     * a bad address, which the execute methods map to 3004.
     */
    public static HttpURLConnection openConnection(Context context, String url) throws IOException {
        URL destination = new URL(url);
        URLConnection urlConnection = null;
        // A checkPermission result of 0 means the permission is granted; without a context or
        // without it, the connection is always direct.
        if (context != null && context.getPackageManager().checkPermission(encodedStrings[19], context.getPackageName()) == 0) {
            ConnectivityManager netInfo = (ConnectivityManager)context.getSystemService(encodedStrings[16]);
            NetworkInfo info = netInfo.getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI, so only non-Wi-Fi networks are checked for
            // proxying.
            if (info != null && info.getType() != 1) {
                String extraInfo = info.getExtraInfo();
                // Only the three listed extra-info values route through an HTTP proxy at proxyHost
                // on port 80; any other value, or none, connects directly.
                if (extraInfo != null && (extraInfo.equals(encodedStrings[15]) || extraInfo.equals(encodedStrings[18]) || extraInfo.equals(encodedStrings[17]))) {
                    InetSocketAddress socketAddress = new InetSocketAddress(proxyHost, 80);
                    urlConnection = destination.openConnection(new Proxy(Proxy.Type.HTTP, socketAddress));
                } else {
                    urlConnection = destination.openConnection();
                }
            } else {
                urlConnection = destination.openConnection();
            }
        } else {
            urlConnection = destination.openConnection();
        }

        // The cast throws ClassCastException when the URL scheme does not yield an
        // HttpURLConnection.
        return (HttpURLConnection)urlConnection;
    }

    /**
     * Before any handshake failure the context uses SslTrustManager and no explicit random source.
     * After one, it uses the platform's default trust managers with a new SecureRandom, and
     * trustManager keeps its old value.
     */
    public static void initSslContext() {
        try {
            if (sslFallbackTriggered) {
                sslContext = SSLContext.getInstance(encodedStrings[28]);
                sslContext.init((KeyManager[])null, (TrustManager[])null, new SecureRandom());
            } else {
                trustManager = new SslTrustManager();
                TrustManager[] trustManagers = new TrustManager[]{trustManager};
                sslContext = SSLContext.getInstance(encodedStrings[28]);
                sslContext.init((KeyManager[])null, trustManagers, (SecureRandom)null);
            }
        } catch (NoSuchAlgorithmException ex) {
            Logger.warn(encodedStrings[3], encodedStrings[29] + ex.getMessage());
        } catch (KeyManagementException ex) {
            Logger.warn(encodedStrings[3], encodedStrings[30] + ex.getMessage());
        } catch (Exception ex) {
            Logger.warn(encodedStrings[3], encodedStrings[27] + ex.getMessage());
        }

    }

    /**
     * Applies headers first, then timeouts. A negative timeout leaves the connection's default;
     * zero is passed through and means no timeout for HttpURLConnection.
     */
    private static void applyRequestConfig(HttpRequest request, HttpURLConnection urlConnection) {
        if (request != null && urlConnection != null) {
            applyHeaders(request.getHeaders(), urlConnection);
            if (request.getConnectTimeout() >= 0) {
                urlConnection.setConnectTimeout(request.getConnectTimeout());
            }

            if (request.getReadTimeout() >= 0) {
                urlConnection.setReadTimeout(request.getReadTimeout());
            }

        }
    }

    /**
     * Stores the status code and copies two response header fields into the response under the
     * keys from encodedStrings[25] and encodedStrings[24]. It is skipped for a null connection.
     */
    private static void readResponseInfo(HttpURLConnection urlConnection, HttpResponse resp) throws IOException {
        if (urlConnection != null) {
            resp.setStatusCode(urlConnection.getResponseCode());
            resp.putHeader(encodedStrings[25], urlConnection.getHeaderField(encodedStrings[26]));
            resp.putHeader(encodedStrings[24], urlConnection.getHeaderField(encodedStrings[23]));
        }
    }

    /**
     * Does nothing for a null or empty map or a null connection. Entries with an empty key are
     * skipped; setRequestProperty replaces any earlier value for the same key.
     */
    public static void applyHeaders(Map<String, String> headers, HttpURLConnection urlConnection) {
        if (headers != null && headers.size() != 0) {
            if (urlConnection == null) {
                return;
            }
            Iterator iterator = headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                if (!StringUtils.isEmpty((String) entry.getKey())) {
                    urlConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }

        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, so it blocks until the stream ends or the
     * read timeout fires. The stream is closed once the end is reached, and the bytes read are
     * returned, possibly an empty array.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];

        int l;
        while ((l = inputStream.read(buf)) != -1) {
            output.write(buf, 0, l);
        }

        inputStream.close();
        return output.toByteArray();
    }

    /**
     * Follows the same path and status codes as executeGet. It also sets the method from
     * encodedStrings[13] and writes the request body before reading the response.
     */
    public static HttpResponse executePost(Context context, HttpRequest request) {
        HttpURLConnection urlConnection = null;
        HttpResponse resp = null;
        if (request == null) {
            return null;
        } else {
            resp = new HttpResponse(request.getUrl());

            try {
                urlConnection = openConnection(context, request.getUrl());
                if (urlConnection instanceof HttpsURLConnection) {
                    initSslContext();
                    if (sslContext != null) {
                        ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                    }

                    if (trustManager != null) {
                        ((HttpsURLConnection)urlConnection).setHostnameVerifier((HostnameVerifier) trustManager);
                    }
                }

                applyRequestConfig(request, urlConnection);
                // The method and output flag must be set before getOutputStream; once the
                // connection has started, HttpURLConnection no longer accepts these settings.
                urlConnection.setRequestMethod(encodedStrings[13]);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                byte[] body = request.getBody();
                // With a null body nothing is written, and the request is sent when the response
                // code is first read.
                if (body != null) {
                    OutputStream outputStream = urlConnection.getOutputStream();
                    outputStream.write(body);
                }

                if (request.shouldReadResponse()) {
                    // Reuses the body variable for the response bytes, so the request bytes are no
                    // longer reachable after this point.
                    InputStream inputStream = urlConnection.getResponseCode() >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
                    body = inputStream == null ? null : readAllBytes(inputStream);
                    if (body != null) {
                        resp.setResponseBody(new String(body, charset));
                    }
                }

                readResponseInfo(urlConnection, resp);
            } catch (MalformedURLException e) {
                Logger.warn(encodedStrings[3], encodedStrings[10] + e.getMessage());
                resp.setStatusCode(3004);
                resp.setResponseBody(encodedStrings[6]);
            } catch (IOException e) {
                resp.setStatusCode(2998);
                resp.setResponseBody(encodedStrings[0]);
                if (e instanceof SocketTimeoutException) {
                    resp.setStatusCode(3001);
                    resp.setResponseBody(encodedStrings[11]);
                } else if (e instanceof UnknownHostException) {
                    resp.setStatusCode(3003);
                    resp.setResponseBody(encodedStrings[7]);
                } else if (e instanceof SSLHandshakeException) {
                    resp.setStatusCode(3005);
                    resp.setResponseBody(encodedStrings[9]);
                    // retry with the rewritten URL after a repeated handshake failure, only when sslFallbackEnabled is set
                    if (sslFallbackTriggered && sslFallbackEnabled && request.getUrl().startsWith(encodedStrings[12])) {
                        Logger.debug(encodedStrings[3], encodedStrings[14]);
                        request.setUrl(rewriteUrl(request.getUrl()));
                        HttpResponse retryResponse = executePost(context, request);
                        return retryResponse;
                    }

                    sslFallbackTriggered = true;
                }

                Logger.warn(encodedStrings[3], encodedStrings[4] + e.getMessage());
            } catch (StackOverflowError e) {
                Logger.warn(encodedStrings[3], encodedStrings[8]);
                resp.setStatusCode(3007);
                resp.setResponseBody(encodedStrings[8]);
            } catch (Exception e) {
                Logger.warn(encodedStrings[3], encodedStrings[1] + e.getMessage());
                resp.setStatusCode(3006);
                resp.setResponseBody(encodedStrings[2] + e.getMessage());
            } finally {
                // Always disconnects, even when the retry branch returns early.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            return resp;
        }
    }

    static {
        // Fills encodedStrings and the two final fields at class load. Each string is transformed
        // one character at a time, XORing the character at position i with one of five fixed
        // values chosen by i modulo 5. The result is then interned and stored according to step.
        String[] stringArray0 = encodedStrings;
        String decodedCharset = null;
        String decodedProxyHost = null;
        // Step starts at 31, so the first two results become charset and proxyHost. Step -1 then
        // stores index 0, and steps 0 to 30 fill indices 1 to 31 in order.
        int step = 31;
        int index = 0;
        String encoded = "";

        // decode string
        outer:
        while(true) {
            char[] arr = encoded.toCharArray();
            int length = arr.length;
            int pos;
            int decoding;
            // A string of length 0 or 1 starts in the transform branch directly; longer strings
            // first pass the length check with pos 0 and then alternate.
            if (length <= 1) {
                pos = 0;
                decoding = 1;
            } else {
                pos = 0;
                decoding = 0;
            }

            while(true) {
                if (decoding != 0) {
                    int keyIndex = pos;
                    while(true) {
                        char original = arr[pos];
                        char ch;
                        switch(keyIndex % 5) {
                            case 0:
                                ch = 67;
                                break;
                            case 1:
                            case 2:
                                ch = 47;
                                break;
                            case 3:
                                ch = 80;
                                break;
                            default:
                                ch = 52;
                        }

                        // Only one character is changed per pass; keyIndex moves on to the next
                        // position, and pos follows it.
                        arr[pos] = (char)(original ^ ch);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = 0;
                    continue;
                }

                // Once every character has been transformed, the string is complete and the switch
                // decides where it goes.
                if (length <= pos) {
                    String word = (new String(arr)).intern();
                    switch(step) {
                        case 0:
                            stringArray0[index] = word;
                            index = 2;
                            encoded = "";
                            step = 1;
                            break;
                        case 1:
                            stringArray0[index] = word;
                            index = 3;
                            encoded = "";
                            step = 2;
                            break;
                        case 2:
                            stringArray0[index] = word;
                            index = 4;
                            encoded = "";
                            step = 3;
                            break;
                        case 3:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 4;
                            index = 5;
                            break;
                        case 4:
                            stringArray0[index] = word;
                            index = 6;
                            encoded = "";
                            step = 5;
                            break;
                        case 5:
                            stringArray0[index] = word;
                            index = 7;
                            encoded = "";
                            step = 6;
                            break;
                        case 6:
                            stringArray0[index] = word;
                            index = 8;
                            encoded = "";
                            step = 7;
                            break;
                        case 7:
                            stringArray0[index] = word;
                            index = 9;
                            encoded = "";
                            step = 8;
                            break;
                        case 8:
                            stringArray0[index] = word;
                            index = 10;
                            encoded = "";
                            step = 9;
                            break;
                        case 9:
                            stringArray0[index] = word;
                            index = 11;
                            encoded = "";
                            step = 10;
                            break;
                        case 10:
                            stringArray0[index] = word;
                            index = 12;
                            encoded = "";
                            step = 11;
                            break;
                        case 11:
                            stringArray0[index] = word;
                            index = 13;
                            encoded = "";
                            step = 12;
                            break;
                        case 12:
                            stringArray0[index] = word;
                            index = 14;
                            encoded = "";
                            step = 13;
                            break;
                        case 13:
                            stringArray0[index] = word;
                            index = 15;
                            encoded = "";
                            step = 14;
                            break;
                        case 14:
                            stringArray0[index] = word;
                            index = 16;
                            encoded = "";
                            step = 15;
                            break;
                        case 15:
                            stringArray0[index] = word;
                            index = 17;
                            encoded = "";
                            step = 16;
                            break;
                        case 16:
                            stringArray0[index] = word;
                            index = 18;
                            encoded = "";
                            step = 17;
                            break;
                        case 17:
                            stringArray0[index] = word;
                            index = 19;
                            encoded = "";
                            step = 18;
                            break;
                        case 18:
                            stringArray0[index] = word;
                            index = 20;
                            encoded = "";
                            step = 19;
                            break;
                        case 19:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 20;
                            // Cases 19 and 20 jump straight to the next string, skipping the
                            // shared reassignment after the switch; the effect is the same because
                            // stringArray0 is reset here.
                            stringArray0 = encodedStrings;
                            index = 21;
                            continue outer;
                        case 20:
                            stringArray0[index] = word;
                            encoded = "";
                            index = 22;
                            stringArray0 = encodedStrings;
                            step = 21;
                            continue outer;
                        case 21:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 22;
                            index = 23;
                            break;
                        case 22:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 23;
                            index = 24;
                            break;
                        case 23:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 24;
                            index = 25;
                            break;
                        case 24:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 25;
                            index = 26;
                            break;
                        case 25:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 26;
                            index = 27;
                            break;
                        case 26:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 27;
                            index = 28;
                            break;
                        case 27:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 28;
                            index = 29;
                            break;
                        case 28:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 29;
                            index = 30;
                            break;
                        case 29:
                            stringArray0[index] = word;
                            encoded = "";
                            step = 30;
                            index = 31;
                            break;
                        case 30:
                            stringArray0[index] = word;
                            // Reached after index 31 is stored, so the format pattern in
                            // encodedStrings[31] is present; this ends the loop.
                            dateFormat = new SimpleDateFormat(encodedStrings[31], Locale.ENGLISH);
                            break outer;
                        case 31:
                            // The first result goes to a local variable because charset, being a
                            // final field, can only be assigned once, after the loop.
                            decodedCharset = word;
                            encoded = "";
                            step = 32;
                            continue outer;
                        case 32:
                            decodedProxyHost = word;
                            encoded = "";
                            // A step of -1 falls through to the default case, which stores into
                            // index 0 and moves on to step 0.
                            step = -1;
                            continue outer;
                        default:
                            stringArray0[index] = word;
                            encoded = "";
                            index = 1;
                            step = 0;
                            break;
                    }
                    stringArray0 = encodedStrings;
                    break;
                }

                decoding = 1;
            }
        }

        // The final fields are assigned only here, after all strings have been produced.
        charset = decodedCharset;
        proxyHost = decodedProxyHost;
    }
}
