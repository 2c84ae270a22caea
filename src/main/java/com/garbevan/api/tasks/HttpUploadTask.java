/*
 * Runs an upload through an asynchronous callback API while blocking the task's background thread
 * until it answers. doInBackground starts the transfer with the first parameter list and waits on
 * a semaphore that either callback releases. The outcome is recorded as a name/value pair, and
 * performBlockOnCallbackThread then forwards it to the upload's file listener. The task's own
 * result is always null, so callers get the outcome only through that listener.
 */
package com.garbevan.api.tasks;

import android.os.AsyncTask;

import com.garbevan.api.networklmpl.http.AsyncDownload;
import com.garbevan.api.networklmpl.http.AsyncDownload.downloadFromURLInterface;
import com.garbevan.api.networklmpl.http.HTTPUpload;
import com.garbevan.api.networklmpl.http.HTTPUpload.UploadFileToURLListener;
import com.garbevan.api.networklmpl.http.HttpFailureException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.http.message.BasicNameValuePair;

public class HttpUploadTask extends AsyncTask<List, Integer, String> {

    private HTTPUpload mHttpUpload;

    public HttpUploadTask( HTTPUpload  httpUpload ) {
        this.mHttpUpload = httpUpload;
        this.resultDictionary = new ArrayList();
    }

    Semaphore mSemaphore;
    List resultDictionary;
    HttpFailureException mHttpFailureException;

    @Override
    protected String doInBackground( List... params ) {
        // The semaphore starts with zero permits, so acquire below blocks until onFailure or
        // onSuccess calls release.
        mSemaphore = new Semaphore(0);
        AsyncDownload ad = new AsyncDownload();
        ad.downloadFromURL( mHttpUpload.getUrl(), params[0], new downloadFromURLInterface() {

            @Override
            public void onFailure(HttpFailureException failureException) {
                // The empty value is only a marker; the exception itself is kept in
                // mHttpFailureException for the listener.
                resultDictionary.add( new BasicNameValuePair("error", "") );
                mHttpFailureException = failureException;
                mSemaphore.release();
            }

            @Override
            public void onUpdate(long total, long current) {
                // Do nothing
            }

            @Override
            public void onSuccess(String result) {
                resultDictionary.add( new BasicNameValuePair("resultData", result) );
                mSemaphore.release();
            }
        });

        try {
            // If the thread is interrupted, the wait ends early and the list may still be empty,
            // in which case no listener method is called.
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        performBlockOnCallbackThread( resultDictionary );
        return null;
    }

    protected void onProgressUpdate( Integer... values ) {
        // Do nothing
    }

    protected void onPostExecute( String result ) {
        // we are using callback, so no need to overwrite onPostExecute.
    }

    public void performBlockOnCallbackThread( List resultDictionary ) {
        UploadFileToURLListener block = mHttpUpload.getFileListener();
        // The first pair found decides which callback runs, and the method then returns.
        for ( BasicNameValuePair pair : (List<BasicNameValuePair>)resultDictionary ) {
            if (pair.getName() == "error") {
                block.onFailure(mHttpFailureException);
                return;
            } else if (pair.getName() == "resultData") {
                block.onSuccess(pair.getValue());
                return;
            }
        }
    }
}
