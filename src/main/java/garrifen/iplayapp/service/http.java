/*
 * Keeps two shared AsyncHttpClient instances: apiClient for API calls with account and client
 * headers, and client for photo downloads. post prefixes App.apiRoot and sends through apiClient.
 * downloadPhoto resolves relative paths against App.photoRoot and issues a GET on client.
 * resetHeaders replaces apiClient, so App.username or App.password values set after its last call
 * are not sent.
 */
package garrifen.iplayapp.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import garrifen.iplayapp.App;

import org.apache.http.impl.client.DefaultHttpClient;

public class http {
    private static AsyncHttpClient apiClient;
    private static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient();
        apiClient = new AsyncHttpClient();
        resetHeaders();
        ((DefaultHttpClient) client.getHttpClient()).setHttpRequestRetryHandler(null);
    }

    public static void resetHeaders() {
        // A new client is built instead of editing the old one. A caller still holding an instance
        // returned by an earlier post keeps the old headers.
        apiClient = new AsyncHttpClient();
        apiClient.addHeader("u", App.username);
        apiClient.addHeader("p", App.password);
        apiClient.addHeader("ct", "android");
        apiClient.addHeader("v", "0.1");
        apiClient.addHeader("lc", null);
    }

    public static RequestParams newParams() {
        return new RequestParams();
    }

    /**
     * Returns the client that sent this request, which stops being the one post uses after the
     * next resetHeaders.
     */
    public static AsyncHttpClient post(String url, RequestParams params, AsyncHttpResponseHandler respHandler) {
        Logger.d("posting url: " + App.apiRoot + url);
        Logger.d("params: " + params);
        apiClient.post(App.apiRoot + url, params, respHandler);
        return apiClient;
    }

    public static AsyncHttpClient downloadPhoto(Context applicationContext, String url,
            DefaultPhotoBinaryHttpResponseHandler respHandler) {
        String fullUrl;
        if (url.startsWith("http://")) {
            fullUrl = url;
        } else {
            fullUrl = App.photoRoot + url;
        }
        ((DefaultHttpClient) client.getHttpClient()).setHttpRequestRetryHandler(null);
        client.get(applicationContext, fullUrl, respHandler);
        return client;
    }
}
