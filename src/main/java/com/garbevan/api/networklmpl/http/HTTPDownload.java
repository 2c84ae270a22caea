/*
 * Starts background HTTP downloads that deliver a JSON string. downloadJSONFromURLInBackground
 * stores the URL and a listener in a new HTTPDownload. It then runs an HttpDownloadTask on that
 * object with the request parameters and returns at once.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.api.tasks.HttpDownloadTask;

import org.apache.http.NameValuePair;

import java.util.List;

public class HTTPDownload {

	private DownloaderWithURLListener listener;
	private String url;

	/**
	 * The adapter passes each success or failure straight to the caller's listener. The returned
	 * object is only a handle whose getUrl and getListener give the task what it needs.
	 */
	public static HTTPDownload downloadJSONFromURLInBackground(String url, List<NameValuePair> params, final DownloadJSONFromURLInBackgroundListener listener) {
		HTTPDownload downloader = HTTPDownload.downloaderWithURL(url, new DownloaderWithURLListener() {
			@Override
			public void onFailure(HttpFailureException e) {
				listener.onFailure(e);
			}

			@Override
			public void onSuccess(String json) {
				listener.onSuccess(json);
			}
		});
		new HttpDownloadTask(downloader).execute(params);
		return downloader;
	}

	/**
	 * Sets the fields directly, because the class has no constructor that takes them.
	 */
	private static HTTPDownload downloaderWithURL(String url, DownloaderWithURLListener listener) {
		HTTPDownload downloader = new HTTPDownload();
		downloader.url = url;
		downloader.listener = listener;
		return downloader;
	}

	public DownloaderWithURLListener getListener()
	{
		return listener;
	}
	
	public String getUrl()
	{
		return url;
	}

	public interface DownloadJSONFromURLInBackgroundListener {
		public void onFailure(HttpFailureException e);

		public void onSuccess(String json);
	}

	public interface DownloaderWithURLListener {
		public void onFailure (HttpFailureException e);
		public void onSuccess (String json);
	}

	enum HTTPDownloadResponseType {
		HTTPDownloadResponseTypeJSON,
		HTTPDownloadResponseTypeUTF8String,
		HTTPDownloadResponseTypeWriteToFile
	}
}
