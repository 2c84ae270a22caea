/*
 * Keeps one cached background image per URL in the controller's background directory.
 * getBackgroundImg builds a file name from the URL and, if that file is missing, starts a
 * DownloadRunnable thread. The thread downloads the image through the HTTP service, deletes every
 * other file in the directory and links Background.png to the new file. A null URL or the text
 * "null" empties the directory instead.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.util.MiscUtil;

import java.io.File;

public class BackgroundImgDownloader {

	static void deleteAllFilesInDir(File dir) {
		String[] children = dir.list();
		for (int i = 0; i < children.length; i++) {
			// Delete each file
			File f = new File(dir, children[i]);
			PNLog.d(LogFilter.GARBEVAN_CONTROLLER, "Deleate " + f.getName());
			f.delete();
		}
	}
	
	
	public static void getBackgroundImg(String background_img_url)
	{
		GarbevanController controller = GarbevanController.getInstance();
		if(controller != null)
		{
			String resourceDir = controller.getBackgroundImgDirectory();
			File resourceDirectory = new File(resourceDir);

			if(!resourceDirectory.exists())
			{
				PNLog.w("The resource directory doesn't exist. ->" + resourceDir);
				resourceDirectory.mkdirs();
			}
			
			if(background_img_url != null && !background_img_url.equals("null"))
			{
	
				String[] array_url = background_img_url.split("/");
				
				// For a last segment "bg?v=3", the "?" is at index 2, so the file is "v=3.png".
				// With no "?", indexOf gives -1 and substring(0) keeps the whole segment.
				String name = array_url[array_url.length - 1];
				int index = name.indexOf("?");
				
				String resourcePath = resourceDir + File.separator + name.substring(index + 1, name.length()) + ".png";
				
				// An existing file counts as cached, so the same URL is never fetched twice.
				if(!new File(resourcePath).exists()){
					new Thread(new DownloadRunnable(background_img_url, resourceDirectory, resourcePath)).start();
				}
			}
			else{
				PNLog.i(LogFilter.GARBEVAN_CONTROLLER, "Background Image not setting");
				deleteAllFilesInDir(resourceDirectory);
			}
		}
	}

	static class DownloadRunnable implements Runnable {

		private String mResourcePath;
		private String mResourceURL;
		private File mResourceDirectory;

		
		public DownloadRunnable(String resourceURL,
				File resourceDirectory, String resourcePath) {
			super();
			mResourceURL = resourceURL;
			mResourceDirectory = resourceDirectory;
			mResourcePath = resourcePath;
		}

		public void run() {
			PNLog.i(LogFilter.GARBEVAN_CONTROLLER, "Start to Get Image. " +  mResourceURL);
			try{
				GarbevanController controller = GarbevanController.getInstance();
				if(controller != null)
				{
					HTTPService service = controller.getHttpService();
					service.downloadFromUrlToFile(mResourceURL, mResourcePath);

					//deletefile
					String keepName = new File(mResourcePath).getName();
					String[] children = mResourceDirectory.list();
					for (int i = 0; i < children.length; i++) {
						if (!children[i].equals(keepName)) {
							new File(mResourceDirectory, children[i]).delete();
						}
					}

					MiscUtil.createSymbolicLink(mResourcePath, controller.getBackgroundImgDirectory() + "/Background.png");
					PNLog.i(LogFilter.GARBEVAN_CONTROLLER, "Finish Download Game Image");

					controller.getWebUiResourceUpdateManager().clearBackgroundBitmap();
				}
			}catch(HttpFailureException e){
				PNLog.w("Failed to download background image. ->" + mResourceURL);
				new File(mResourcePath).delete();
				e.printStackTrace();
			}
		}	
	}
}
