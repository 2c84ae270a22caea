/*
 * Downloads a user's icon off the UI thread into a temporary file, then moves it into the icon
 * cache under a new name. Back on the UI thread, unless the download threw an HTTP failure, the
 * current user's icon URL is pointed at the cached icon. The remote URL the icon came from is
 * saved in preferences for that user.
 */
package com.garbevan;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import com.garbevan.api.manager.WebUiResourceUpdateManager;
import com.garbevan.api.networklmpl.http.HttpFailureException;
import com.garbevan.api.util.Preferences;

import java.io.File;

class UserIconDownloadTask extends AsyncTask<Void, Void, Void> {
	final GarbevanController controller;
	private final String iconUrl;
	private final String tmpFile;
	private final WebUiResourceUpdateManager manager;
	private final String userId;
	private boolean failed;

	UserIconDownloadTask(GarbevanController paramGarbevanController, String paramString1, String paramString2, WebUiResourceUpdateManager paramWebUiResourceUpdateManager, String paramString3)
	{
		super();
		this.controller = paramGarbevanController;
		this.iconUrl = paramString1;
		this.tmpFile = paramString2;
		this.manager = paramWebUiResourceUpdateManager;
		this.userId = paramString3;
	}

	protected Void doInBackground(Void[] paramArrayOfVoid)
	{
		try
		{
			String str1 = this.controller.mHttpService.downloadFromUrlToFile(this.iconUrl, this.tmpFile);
			MimeTypeMap localMimeTypeMap = MimeTypeMap.getSingleton();
			// The extension comes from the MIME type the download reported, so image/jpeg gives
			// jpg; an unknown or missing type falls back to png.
			String str2 = localMimeTypeMap.getExtensionFromMimeType(str1);
			if (str2 == null)
				str2 = "png";
			// <cache dir>/<userId>.<elapsed time>.<extension>
			StringBuilder localStringBuilder = new StringBuilder(String.valueOf(this.manager.getCachedIconDirectory())).append(File.separator)
					.append(this.userId).append(".").append(SystemClock.elapsedRealtime()).append(".").append(str2);
			File localFile = new File(localStringBuilder.toString());
			String str3 = this.manager.getCachedIconPath(this.userId);
			// Any icon already cached for the user is deleted before the new file takes its place.
			if (str3 != null)
				new File(str3).delete();
			new File(this.tmpFile).renameTo(localFile);
		} catch (HttpFailureException localHttpFailureException) {
			localHttpFailureException.printStackTrace();
			this.failed = true;
		}
		return null;
	}

	protected void onPostExecute(Void paramVoid)
	{
		if (this.failed)
			return;
		String str = this.manager.getCachedIconUrl(this.userId);
		this.controller.getCurrentUser().setIconUrl(str);
		Preferences.saveUserIconUrl(this.controller.mAppContext, this.userId, this.iconUrl);
	}
}
