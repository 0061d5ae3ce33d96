/*
 * Sends single GET and POST requests through OkHttp and reports the outcome either as a
 * MessageInfo or as a detailed HttpDiagnosticResult. Each public entry point builds a Request and
 * then gets a new OkHttpClient from createClient. That client adds an optional authentication
 * scheme parsed from a JSON AuthConfig string, an optional header-logging interceptor that fills a
 * caller-supplied list, the static persistent cookie jar, SSL settings and timeouts read from app
 * settings. The cookie jar is created once and then shared by every client built here.
 */
package com.brirodor.base.utils;

import android.content.Context;
import android.os.Build;

import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.brirodor.base.domain.SslErrorDealMethods;
import com.brirodor.base.domain.http.HttpDiagnosticResult;
import com.brirodor.base.domain.http.HttpHeader;
import com.brirodor.base.domain.http.interceptors.AuthType;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import app.auth.AuthConfig;
import app.auth.BasicAuthInterceptor;
import app.auth.BearerAuthInterceptor;
import app.auth.CookieAuthInterceptor;
import app.auth.LogCollector;
import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import app.model.MessageInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtils {
    /**
     * Shared parser that createClient uses to turn the authInfo JSON into an AuthConfig.
     */
    private static Gson gson = new Gson();

    /**
     * applyTrustAllSsl passes this array to SSLContext.init and also casts element 0 to
     * X509TrustManager for OkHttp, so that entry must stay first.
     */
    private static TrustManager[] trustAllManagers = new TrustManager[]{
            new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };
    /**
     * Created on the first createClient call from that call's Context and reused by every later
     * client. It is built even when cookies are disabled but is attached only when they are
     * enabled.
     */
    private static PersistentCookieJar cookieJar;

    /**
     * A GET with request logging off; strNs is passed through as the auth JSON, so a blank value
     * means no authentication.
     */
    public static MessageInfo fetch(Context context, String url, Map headers, String strNs)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        return fetchWithLogging(context, url, headers, strNs, false);
    }

    /**
     * Result fields are mapped as follows: priority is the status code, extras the response
     * headers, size the elapsed milliseconds, name the body, items the log lines, and summary the
     * status message when the code is not 2xx. Unlike fetchWithLogging, IOExceptions propagate to
     * the caller, and the body is stored even for unsuccessful responses.
     */
    public static MessageInfo post(Context context, String url, Map headers, String postString,
                                   String AuthInfo, boolean requestLog) throws Exception {
        MessageInfo messageInfo = new MessageInfo();
        // Null is rejected here instead of defaulted, because the map is written to just below.
        if (headers == null) {
            throw new Exception("bad HTTP post headers");
        }
        HttpHeader contentType = HttpHeader.ContentType;
        // A missing or blank Content-Type becomes application/json. The value is written into the
        // caller's map, so the caller sees the added header afterwards.
        if (TextUtils2.isBlank((String) headers.get(contentType.getName()))) {
            headers.put(contentType.getName(), "application/json");
        }
        // MediaType.get throws IllegalArgumentException for a malformed Content-Type value, and
        // that exception leaves post uncaught.
        MediaType mediaType = MediaType.get((String) headers.get(contentType.getName()));
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .post(RequestBody.create(mediaType, postString))
                .build();
        // LogCollector fills this only when requestLog is true; otherwise the list stays empty but
        // is still set as the result's items.
        List<String> requestLogList = new ArrayList<>();
        // One reading serves both as the timestamp and as the base for the elapsed time.
        long start = System.currentTimeMillis();
        messageInfo.setTimestamp(start);
        OkHttpClient client = createClient(context, AuthInfo, requestLog, requestLogList);
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                messageInfo.setSummary(response.message());
            }
            messageInfo.setPriority(response.code());
            messageInfo.setExtras(headersToMap(response.headers()));
            // Elapsed time is taken before the body is read, so it covers the time until headers
            // arrive, not the full download.
            messageInfo.setSize(System.currentTimeMillis() - start);
            messageInfo.setName(response.body().string());
            messageInfo.setItems(requestLogList);
        }
        return messageInfo;
    }


    /**
     * Exceptions are not thrown. Any failure while building the request or client, executing it,
     * or reading the body is stored in the error fields of the result, and elapsed time is set in
     * finally on every path. Unlike post, it copies the headers so the caller's map is untouched,
     * defaults Content-Type with a charset, uses no auth or logging, and adds a network
     * interceptor that traces each hop.
     */
    public static HttpDiagnosticResult postDiagnostic(Context context, String url, Map headers, String postString) {
        HttpDiagnosticResult result = new HttpDiagnosticResult();
        result.setMethod("POST");
        result.setOriginalUrl(url);
        result.setRequestBody(postString);

        Map requestHeaders = headers == null ? new HashMap<>() : new HashMap<>(headers);
        HttpHeader contentType = HttpHeader.ContentType;
        if (TextUtils2.isBlank((String) requestHeaders.get(contentType.getName()))) {
            requestHeaders.put(contentType.getName(), "application/json; charset=utf-8");
        }

        long start = System.currentTimeMillis();
        try {
            MediaType mediaType = MediaType.get((String) requestHeaders.get(contentType.getName()));
            Request request = new Request.Builder()
                    .url(url)
                    .headers(Headers.of(requestHeaders))
                    .post(RequestBody.create(mediaType, postString))
                    .build();
            // This is a fallback value. recordRedirect overwrites it on the first network hop with
            // the headers actually sent, including ones OkHttp adds such as Host or Cookie.
            result.setRequestHeaders(headersToList(request.headers()));

            // The client is derived from the unauthenticated one. Network interceptors run once
            // per network request, so each redirect OkHttp follows also passes through
            // recordRedirect.
            OkHttpClient client = buildClient(context)
                    .newBuilder()
                    .addNetworkInterceptor(chain -> recordRedirect(result, chain))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // After redirects this is the URL of the last request, not the one passed in.
                result.setFinalUrl(response.request().url().toString());
                result.setProtocol(response.protocol().toString());
                result.setStatusCode(response.code());
                result.setStatusMessage(response.message());
                result.setResponseHeaders(headersToList(response.headers()));

                String body = response.body() == null ? "" : response.body().string();
                result.setResponseBody(body);
                // The count is the decoded body re-encoded as UTF-8, so it can differ from the
                // bytes on the wire, for example for a gzip or non-UTF-8 response.
                result.setResponseBytes(body.getBytes(StandardCharsets.UTF_8).length);
                // Plain HTTP responses have no handshake, and the TLS fields are then left unset.
                recordTlsHandshake(result, response.handshake());
            }
        } catch (Exception e) {
            // A failure here can come from request building, such as a bad URL or media type, or
            // from the call itself; the partially filled result is still returned.
            result.setErrorType(e.getClass().getName());
            result.setErrorMessage(e.getMessage());
            result.setErrorCause(buildCauseChain(e));
            StringWriter stackWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stackWriter));
            result.setErrorStack(stackWriter.toString());
        } finally {
            // Runs on success and failure alike, so every returned result carries a duration.
            result.setElapsedMs(System.currentTimeMillis() - start);
        }
        return result;
    }

    /**
     * Flattens the throwable and its getCause() chain into lines. For example, an IOException with
     * no message that wraps a SocketTimeoutException with message "timeout" gives
     * "java.io.IOException\nCaused by: java.net.SocketTimeoutException: timeout".
     */
    private static String buildCauseChain(Throwable throwable) {
        StringBuilder causeChain = new StringBuilder();
        Throwable current = throwable;
        while (current != null) {
            if (causeChain.length() > 0) {
                causeChain.append("\nCaused by: ");
            }
            causeChain.append(current.getClass().getName());
            if (current.getMessage() != null) {
                causeChain.append(": ").append(current.getMessage());
            }
            current = current.getCause();
        }
        return causeChain.toString();
    }

    /**
     * An unauthenticated client with request logging off.
     */
    private static OkHttpClient buildClient(Context context)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        return buildClientForAuth(context, null);
    }

    // Records each request passing through the chain and the response it produced.
    private static Response recordRedirect(HttpDiagnosticResult diagnostic, Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        // The trace is empty only on the first hop, so the stored headers are those of the
        // original request, not of later redirect hops.
        if (diagnostic.getRedirectTrace().isEmpty()) {
            diagnostic.setRequestHeaders(headersToList(request.headers()));
        }
        // The URL is set before proceed, so if a later hop throws, the result still names the last
        // URL attempted.
        diagnostic.setFinalUrl(request.url().toString());
        Response response = chain.proceed(request);
        diagnostic.getRedirectTrace().add(request.method() + " " + request.url() + " -> " + response.protocol() + " "
                + response.code() + " " + response.message());
        return response;
    }

    /**
     * X.509 certificates are reduced to subject, issuer and serial number; any other certificate
     * type is stored through toString.
     */
    private static void recordTlsHandshake(HttpDiagnosticResult diagnostic, Handshake handshake) {
        if (handshake == null) {
            return;
        }
        diagnostic.setTlsVersion(handshake.tlsVersion().javaName());
        diagnostic.setCipherSuite(handshake.cipherSuite().javaName());
        List<String> certs = new ArrayList<>();
        for (Certificate certificate : (List<Certificate>) handshake.peerCertificates()) {
            if (certificate instanceof X509Certificate) {
                X509Certificate x509Certificate = (X509Certificate) certificate;
                certs.add("Subject: " + x509Certificate.getSubjectDN() + "\nIssuer: " + x509Certificate.getIssuerDN()
                        + "\nSerial: " + x509Certificate.getSerialNumber());
            } else {
                certs.add(certificate.toString());
            }
        }
        diagnostic.setPeerCertificates(certs);
    }

    /**
     * A null authInfo means no authentication; request logging is always off on this path.
     */
    private static OkHttpClient buildClientForAuth(Context context, String authInfo)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        return createClient(context, authInfo, false, null);
    }

    /**
     * A new builder is used on every call, so interceptors and authenticators from one request
     * never carry over to another. The parsed auth type is compared by description against basic,
     * apiKey, bearer and digest in turn; any other type adds no authentication.
     */
    private static OkHttpClient createClient(Context context, String authInfo, boolean requestLog,
                                             List<String> requestLogList)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (TextUtils2.isNotBlank(authInfo)) {
            // Gson returns null for the JSON literal null, which is handled below; malformed JSON
            // throws and propagates to the caller.
            AuthConfig authConfig = gson.fromJson(authInfo, AuthConfig.class);
            if (authConfig != null) {
                if (authConfig.getAuthType().getDesc().equals(AuthType.basicAuth.getDesc())) {
                    applyBasicAuth(context, client, authConfig);
                } else if (authConfig.getAuthType().getDesc().equals(AuthType.apiKeyAuth.getDesc())) {
                    applyApiKeyAuth(context, client, authConfig);
                } else if (authConfig.getAuthType().getDesc().equals(AuthType.bearerAuth.getDesc())) {
                    applyBearerAuth(context, client, authConfig);
                } else if (authConfig.getAuthType().getDesc().equals(AuthType.digestAuth.getDesc())) {
                    applyDigestAuth(context, client, authConfig);
                }
            }
        }

        // At HEADERS level the request and response lines and headers are logged, but not bodies.
        // As a network interceptor it also sees redirect hops and the headers OkHttp adds.
        if (requestLog) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new LogCollector(context, requestLogList));
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            client.addNetworkInterceptor(interceptor);
        }

        if (cookieJar == null) {
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        }
        // The setting is read on every client build, so a change applies to the next request.
        if (!AppUtils.isCookieDisabled(context)) {
            client.cookieJar(cookieJar);
        }
        applyTrustAllSsl(context, client);
        // Both timeouts are read from app settings in seconds for each new client.
        return client
                .connectTimeout(AppUtils.getConnectTimeout(context), TimeUnit.SECONDS)
                .readTimeout(AppUtils.getReadTimeout(context), TimeUnit.SECONDS)
                .build();
    }

    // Accepts any certificate and host when the user chose TrustAll.
    private static void applyTrustAllSsl(Context context, OkHttpClient.Builder client)
            throws KeyManagementException, NoSuchAlgorithmException {
        String sslErrorMethod = AppUtils.getOtherSetting(context, "sslErrorName");
        boolean needDealSslError = false;
        if (TextUtils2.isNotBlank(sslErrorMethod) && sslErrorMethod.equals(SslErrorDealMethods.TrustAll.toString())) {
            needDealSslError = true;
        }
        if (needDealSslError) {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllManagers, new SecureRandom());
            client.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustAllManagers[0]);
            client.hostnameVerifier((hostname, session) -> verifyAllHosts(hostname, session));
            DebugLog.recordDebugIfEnabled(context, "okhttp trust all enabled.");
        }
    }

    private static boolean verifyAllHosts(String hostname, SSLSession session) {
        return true;
    }

    /**
     * Adds a BasicAuthInterceptor only when isPersistent() is true, passing getPrefix() and
     * getSuffix(). The charset is ISO-8859-1 when isEnabled() is true and UTF-8 otherwise. When
     * the flag is off, only a debug line is written and the request goes out without this
     * interceptor.
     */
    private static void applyBasicAuth(Context context, OkHttpClient.Builder client, AuthConfig authConfig) {
        if (authConfig.isPersistent()) {
            Charset ch = StandardCharsets.UTF_8;
            if (authConfig.isEnabled()) {
                ch = StandardCharsets.ISO_8859_1;
            }
            client.addInterceptor(new BasicAuthInterceptor(authConfig.getPrefix(), authConfig.getSuffix(), ch));
        } else {
            DebugLog.recordDebugIfEnabled(context, "basic auth disabled.");
        }
    }

    /**
     * Gated by isSecure(); adds a CookieAuthInterceptor built from the config's header, token and
     * scheme, or only logs when the flag is off.
     */
    private static void applyApiKeyAuth(Context context, OkHttpClient.Builder client, AuthConfig authConfig) {
        if (authConfig.isSecure()) {
            client.addInterceptor(new CookieAuthInterceptor(authConfig.getHeader(), authConfig.getToken(), authConfig.getScheme()));
        } else {
            DebugLog.recordDebugIfEnabled(context, "apiKey auth disabled.");
        }
    }

    /**
     * Gated by isVerbose(); passes getDomain() and getRealm() to a BearerAuthInterceptor, or only
     * logs when the flag is off.
     */
    private static void applyBearerAuth(Context context, OkHttpClient.Builder client, AuthConfig authConfig) {
        if (authConfig.isVerbose()) {
            client.addInterceptor(new BearerAuthInterceptor(authConfig.getDomain(), authConfig.getRealm()));
        } else {
            DebugLog.recordDebugIfEnabled(context, "bearer auth disabled.");
        }
    }

    /**
     * Gated by isCacheable(); builds the digest credentials from getHost() and getPath(). The
     * authenticator answers 401 challenges, and AuthenticationCacheInterceptor reads the same
     * authCache to pre-authorize later requests on this client, so both must get this one map.
     */
    private static void applyDigestAuth(Context context, OkHttpClient.Builder client, AuthConfig authConfig) {
        if (authConfig.isCacheable()) {
            DigestAuthenticator auth = new DigestAuthenticator(new Credentials(
                    authConfig.getHost(),
                    authConfig.getPath()
            ));
            ConcurrentHashMap authCache = new ConcurrentHashMap<>();
            client.authenticator(new CachingAuthenticatorDecorator(auth, authCache));
            client.addInterceptor(new AuthenticationCacheInterceptor(authCache));
        } else {
            DebugLog.recordDebugIfEnabled(context, "digest auth disabled.");
        }
    }

    /**
     * Keeps every header in order, including repeated names, as "Name: value" strings.
     */
    private static List<String> headersToList(Headers headers) {
        List<String> headerList = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            headerList.add(headers.name(i) + ": " + headers.value(i));
        }
        return headerList;
    }

    /**
     * When names repeat, the last value wins; for example, two Set-Cookie headers leave only the
     * second in the map.
     */
    private static Map<String, String> headersToMap(Headers headers) {
        Map<String, String> responseHeaders = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            responseHeaders.put(headers.name(i), headers.value(i));
        }
        return responseHeaders;
    }

    /**
     * Sends a GET; headers goes straight into Headers.of, so it has to be non-null. IOExceptions
     * from execute or body reading become the summary and leave code, extras and timing unset. The
     * body is read only for successful responses, and elapsed time here includes reading it,
     * unlike post.
     */
    public static MessageInfo fetchWithLogging(Context context, String url, Map headers, String strNs,
                                               boolean requestLog)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        MessageInfo messageInfo = new MessageInfo();
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headers))
                .build();
        List<String> requestLogList = new ArrayList<>();
        long start = System.currentTimeMillis();
        messageInfo.setTimestamp(start);
        OkHttpClient client = createClient(context, strNs, requestLog, requestLogList);
        try (Response response = client.newCall(request).execute()) {
            Headers headersResponse = response.headers();
            messageInfo.setPriority(response.code());
            messageInfo.setExtras(headersToMap(headersResponse));
            if (!response.isSuccessful()) {
                messageInfo.setSummary(response.message());
            } else {
                messageInfo.setName(response.body().string());
            }
            messageInfo.setSize(System.currentTimeMillis() - start);
            messageInfo.setItems(requestLogList);
        } catch (java.io.IOException e) {
            messageInfo.setSummary(e.getMessage());
        }
        return messageInfo;
    }

}
