package com.garbevan.api.networklmpl.http;

import android.os.AsyncTask;

import com.garbevan.api.tasks.AsyncDownloadTask;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncDownload.
 * <p/>
 * The operation cannot be cancelled.
 */
public class AsyncDownload {

    private final String TAG = AsyncDownload.class.getSimpleName();

    private final String CALLBACKBLOCKONSUCCESS = "onSuccess";
    private final String CALLBACKBLOCKONFAILURE = "onFailure";
    private final String CALLBACKBLOCKONUPDATE = "onUpdate";

    private String url = "";
    private String downloadedData = "";

    private downloadFromURLInterface url_listener;


    public AsyncDownload() {

    }

    public void cancel() {

    }


    /**
     * Downloads from the given url without post parameters.
     *
     * @param url_str a url string.
     * @param listener the listener to notify.
     */
    public void downloadFromURL(String url_str, downloadFromURLInterface listener) {

        url = url_str;
        url_listener = listener;
        downloadedData = "";

        new AsyncDownloadTask(this).execute(new ArrayList<NameValuePair>());
    }


    /**
     * Downloads from the given url with the given post parameters.
     *
     * @param urlStr     a url string.
     * @param postParams the NameValuePairs to send to the server.
     * @param listener   the listener to notify.
     */
    public void downloadFromURL(String urlStr, List<NameValuePair> postParams,
                                downloadFromURLInterface listener) {
        url = urlStr;
        url_listener = listener;

        new AsyncDownloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParams);
    }


    public downloadFromURLInterface getURLListener() {
        return url_listener;
    }

    public String geturl() {
        return url;
    }


    public interface downloadFromURLInterface {

        public void onUpdate(long receivedBytes, long contentLength);

        public void onSuccess(String json);

        public void onFailure(HttpFailureException e);

    }
}
