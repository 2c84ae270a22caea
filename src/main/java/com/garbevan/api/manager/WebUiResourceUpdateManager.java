/*
 * Keeps a locale-specific web UI resource tree on local storage and keeps it current. The bundled
 * zip raw resource is extracted into a cache folder and renamed into place. Updates fetch a remote
 * manifest of "path?checksum" lines, compare it with the local manifest, then download or reuse
 * cached files, verify their MD5s and copy the unchanged ones. The asynchronous check stores its
 * outcome in the lastChecked fields and counts down checkResourceLatch, so code waiting on that
 * latch can read them. Long loops poll the volatile canceled flag and report progress with a stage
 * number first: 0 extract, 2 download, 3 verify, 4 copy.
 */
package com.garbevan.api.manager;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.GarbevanException;
import com.garbevan.api.networklmpl.http.HttpFailureException;
import com.garbevan.api.util.NetworkUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.util.MiscUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WebUiResourceUpdateManager {
	
	public static final String MANIFEST_FILE_NAME = "manifest";
	
	/**
	 * A regex, so "\\?" splits on a literal '?' and a line "js/app.js?abc" gives the path
	 * "js/app.js" and the checksum "abc".
	 */
	final static String RESOURCE_FILE_DELIMITER = "\\?";
	final static String RESOURCE_LIST_DELIMITER = "\n";
	
	WebUiResourceUpdateManagerListener updateResourceListener;
	/**
	 * Filled lazily by getBackgroundBitmap and reset by clearBackgroundBitmap; both are
	 * synchronized, so callers on different threads see one value.
	 */
	Bitmap background = null;
	
	boolean mIsUpdateChecked = false;
	/**
	 * Set before the update task starts so a second automaticUpdateWithManifestUrl call returns at
	 * once.
	 */
	boolean mIsUpdating = false;

	/**
	 * Written by both the synchronous check and the async callback: true when at least one remote
	 * resource differs from the local manifest.
	 */
	boolean mIsUpdateAvaiable;
	
	/**
	 * Volatile because cancel() runs on a different thread from the extract, download, verify and
	 * copy loops that poll it.
	 */
	volatile boolean canceled;
	
	// Results of the last update check, handed over to the automatic update
	String lastCheckedManifest;
	/**
	 * Resources that need downloading; the next field holds those whose checksum already matches
	 * the local manifest.
	 */
	List lastCheckedManifestResources;
	List lastCheckedManifestExists;
	GarbevanError lastCheckedError;
	Exception lastCheckedException;
	
	//Asset check
	CountDownLatch checkResourceLatch;

	
	//********************************************************
	//********************************************************
	//
	//UI resource management
	//
	//********************************************************
	//********************************************************
	
	/**
	 * Get wrapper url
	 * 
	 * @return
	 */
	public String getHomeScreenUrl() {
		String url = this.getBaseUrl() + "index.html";
		return url;
	}
	
	/**
	 * Get base url
	 * 
	 * @return
	 */
	public String getBaseUrl() {
		String url = "file://" + getResourceDirectory() + "/";
		return url;
	}
	
	/**
	 * Retrieving root directory
	 * 
	 * @return
	 */
	private static String getRootDirectory() {
		return GarbevanController.getInstance().getAppContext().getFilesDir() + File.separator + ".garbevan";
	}
	
	/**
	 * Retrieving UiResource diretory
	 * 
	 * @return
	 */
	private String getUiResourceRootDirectory() {
		// The language code comes from the default Locale, so each language gets its own tree and
		// changing the device language switches to a different, possibly missing, directory.
		return getRootDirectory() + File.separator + "ui" + File.separator + "default" + File.separator + Locale.getDefault().getLanguage();
	}
	
	/**
	 * Get UiResource directory
	 * 
	 * @return
	 */
	public String getResourceDirectory() {
		String path = getUiResourceRootDirectory() + File.separator + "items";
		return path;
	}
	
	/**
	 * Get old resource directory
	 * 
	 * @return
	 */
	public String getOldResourceDirectory() {
		return getResourceDirectory() + "_old";
	}
	
	/**
	 * Get uiResource cache folder
	 * 
	 * @return
	 */
	public String getCacheDirectory() {
		String path = getUiResourceRootDirectory() + File.separator + "cache";
		return path;
	}
	
	/**
	 * Get old uiResource cache folder
	 * 
	 * @return
	 */
	public String getOldCacheDirectory() {
		return getCacheDirectory() + "_old";
	}
	
	/**
	 * ベースディレクトリを丸ごと消す
	 */
	public static void deleteRootDirectory() {
		// Removes everything under .garbevan, including icons and the trees for every language.
		deletePath(new File(getRootDirectory()));
	}
	
	//********************************************************
	//********************************************************
	//
	//Cache management
	//
	//********************************************************
	//********************************************************
	
	/**
	 * icon のキャッシュのdirectory location
	 * @return
	 */
	public String getCachedIconDirectory() {
		return getRootDirectory() + File.separator + "icons";
	}
	
	public String getCachedIconPath(String iconName) {
		File dir = new File(getCachedIconDirectory());
		// The trailing dot keeps "coin" from matching "coins.png" while matching "coin.png" or
		// "coin.jpg".
		final String prefix = iconName + ".";
		File[] res = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(prefix);
			}
		});
		// listFiles returns null when the icons directory is missing or unreadable, so both that
		// case and no match give null.
		if (res == null || res.length == 0) return null;
		// listFiles order is unspecified, so if several extensions exist any one of them may be
		// returned.
		File path = res[0]; // Assume the first entry has the file
		return path.getAbsolutePath();
	}
	
	/**
	 * cachしたiconのurlを取得
	 * @param iconName
	 * @return
	 */
	public String getCachedIconUrl(String iconName) {
		String path = getCachedIconPath(iconName);
		if (path == null) return null;
		return "file://" + path;
	}
	
	/**
	 * background画像を取得。<br>
	 * Background.png (background image directory) > Game background > theme の PNBackground.png
	 * 
	 * @return
	 */
	public synchronized Bitmap getBackgroundBitmap() {

		// A found bitmap is cached; when no source exists background stays null and the lookup
		// repeats on the next call.
		if (background != null) return background;

		String backgroundImgPath = GarbevanController.getInstance().getBackgroundImgDirectory() + "/Background.png";
		String themeBGImgPath = getResourceDirectory() + "/theme/PNBackground.png";
		
		try {
			// Priority: Background.png in the background image directory, then the configured game
			// background, then the theme's PNBackground.png.
			if (new File(backgroundImgPath).exists()) {
				background = MiscUtil.createBitmap(new File(backgroundImgPath));
			} else {
				if (GarbevanController.getInstance().getConfig().mGameBackground != null) {
					background = GarbevanController.getInstance().getConfig().mGameBackground;
				} else if (new File(themeBGImgPath).exists()) {
					background = MiscUtil.createBitmap(new File(themeBGImgPath));
				}
			}
		} catch (FileNotFoundException e) {
			// This should never happen because we check the existence
			e.printStackTrace();
		}

		return background;
	}
	
	public synchronized void clearBackgroundBitmap() {
		background = null;
	}

	/**
	 * cache directoryをクリアする。
	 *
	 */
	public void clearCacheDirectory() {
		// Delete then recreate, leaving an empty cache directory.
		File file = new File(getCacheDirectory());
		
		deletePath(file);
		createPath(file);
	}
	
	/**
	 * directory/fileを削除する
	 * @param path
	 * @return
	 */
	public static boolean deletePath(File path) {
		// A path that does not exist is neither file nor directory and counts as deleted (true).
		if (path.isFile()) {
			return path.delete();
		} else if (path.isDirectory()) {
			// Delete files under path
			return deleteDirectory(path);
		}
		return true;
	}
	
	/**
	 * Makes sure path ends up as a directory: a plain file in its place is deleted, and when it is
	 * missing, a plain file blocking an ancestor is removed so mkdirs can build the chain.
	 */
	public void createPath(File path) {
		if (path.exists()) {
			if (path.isDirectory()) {
				return;
			}
			path.delete();
		} else {
			// Remove a plain file standing at the nearest existing ancestor
			File parent;
			// Walks up to the nearest ancestor that exists; the empty body is intended, since the
			// loop header does all the work.
			for (parent = path.getParentFile(); parent != null && !parent.exists(); parent = parent.getParentFile()) {}
			if (parent != null && parent.isFile()) {
				parent.delete();
			}
		}
		path.mkdirs();
	}
	
	
	/**
	 * symbolic linkを作る
	 * 
	 * @param absolutePath
	 * @param targetPath
	 * @param baseDir
	 * @return
	 */
	public boolean createSymlinkTo(String absolutePath, String targetPath, String baseDir) {
		File baseDirectory = new File(baseDir);
		// Both arguments are resolved against baseDir; with the call below, "themes/<name>" and
		// "theme" become items/themes/<name> and items/theme before being passed on in that order.
		String sourcePath = baseDirectory.getAbsolutePath() + File.separator + absolutePath;
		String linkPath = baseDirectory.getAbsolutePath() + File.separator + targetPath;

		return MiscUtil.createSymbolicLink(sourcePath, linkPath);
	}
	
	//********************************************************
	//********************************************************
	//
	//Default asset import
	//
	//********************************************************
	//********************************************************
	
	/**
	 * ui resourcesが存在するかチェック
	 * @return
	 */
	public boolean isResourceDirectoryExisting() {
		File directory = new File(getResourceDirectory());
		return directory.exists();
	}
	
	/**
	 * updateデータがavailableかまたは、UIをダウンロードすべきか
	 */
	public boolean hasNeededUIUpdate() {
		// True when a check found changes or when the items directory does not exist at all, as on
		// first launch or after a language change.
		return 	( this.isUpdateAvaiable() || !this.isResourceDirectoryExisting() );
	}
	
	//********************************************************
	//********************************************************
	//
	//Asset preloading
	//
	//********************************************************
	//********************************************************
	/**
	 * Load bundle screens
	 * 
	 * @param listener
	 * @throws IOException 
	 * @throws GarbevanException 
	 */
	final void importDefaultUiResourceFilesFromArchive(WebUiResourceUpdateManagerListener listener) throws IOException, GarbevanException {
		
		PNLog.d(LogFilter.UI, "Start");
		
		/********************************************
		 * Calculate file count
		 * 		zip内のファイル数を先に数える
		 ********************************************/
		listener.onProgressChanged(0, -1, -1); 

		// Step 1: Check the prefix
		int resourceID = GarbevanController.getInstance().getConfig().getCustomUIResourceID();
		// The first pass over the bundled zip only counts file entries and finds their common root
		// folder; nothing is written.
		ZipInputStream zin = new ZipInputStream(GarbevanController.getInstance().getAppContext().getResources().openRawResource(resourceID));
		
		// Common leading folder of every file entry, stripped from names during extraction.
		String prefix = "";	//ルートフォルダ
		int total = 0;
		try
		{
			byte[] buffer = new byte[4096];
			
			ZipEntry entry = zin.getNextEntry();
			// A leading directory entry sets the prefix directly; a leading file entry is counted
			// and its parent folder (e.g. "bundle/" from "bundle/index.html") becomes the prefix.
			if (entry.isDirectory()) {
				prefix = entry.getName() + File.separator;
			} else {
				total ++;
				String name = entry.getName();
				int index = name.lastIndexOf(File.separatorChar);
				if (index > 0) prefix = name.substring(0, index + 1);
			}
			
			while ((entry = zin.getNextEntry()) != null) {
				if (canceled) break;
				if (!entry.isDirectory())
				{
					String name = entry.getName();
					// Shortens the prefix one folder at a time until the name fits: with prefix
					// "a/b/" and name "a/c.js", lastIndexOf('/', 2) is 1, so the prefix becomes
					// "a/"; no match leaves "", which every name starts with.
					while (!name.startsWith(prefix)) {
						int index = prefix.lastIndexOf(File.separatorChar, prefix.length() - 2);
						if (index > 0) {
							prefix = prefix.substring(0, index + 1);
						} else {
							prefix = "";
						}
					}
					total ++;
				}
			}
			// ZipInputStream cannot rewind, so the raw resource is reopened below for the second
			// pass.
			zin.close();
		

			if (canceled) {
				throw new GarbevanException(
						new GarbevanError(null, 0, "operation_canceled", "extract_canceled", "Extract cancele")
				);
			}

			/********************************************
			 * Extracting
			 *******************************************/
			int index = prefix.length();
			// The second pass writes entries into the cache directory, not items, so an
			// interrupted extraction never replaces the live tree.
			zin = new ZipInputStream(GarbevanController.getInstance().getAppContext().getResources().openRawResource(resourceID));
	
			
			int count = 0;
			
			listener.onProgressChanged(0, count, total);
			while ((entry = zin.getNextEntry()) != null) {
				if (canceled) break;
				String name = entry.getName();
				//ルートディレクトリなしで抽出
				name = name.substring(index);
				File newDir =new File(getCacheDirectory() + File.separator + name);
				if (entry.isDirectory())
				{	
					// Fails only when the path is not already a directory and mkdirs cannot create
					// it.
					if (newDir.isDirectory() == false && newDir.mkdirs() == false) {
						throw new GarbevanException(
								new GarbevanError(null, 0, "file_error", "directory_creation_error", "Can not create directory")
						);
					}
					
				} else {
					PNLog.d(LogFilter.UI, "Extract " + entry.getName() + "  --->  " + newDir);
					//新しいファイルを抽出
					newDir.getParentFile().mkdirs();
					// Append is false, so a leftover file from an earlier attempt is overwritten.
					OutputStream os = new FileOutputStream(newDir, false);
					try {
						int n;
						while(true)
						{
							n = zin.read(buffer);
							if (n == -1)
								break;
							os.write(buffer, 0, n);
						}
					} finally {
						os.close();
					}
					// Only file entries are counted, matching the total from the first pass.
					count ++;
					listener.onProgressChanged(0, count, total); 
				}
			}
			zin.close();
			
			if (canceled) {
				throw new GarbevanException(
						new GarbevanError(null, 0, "operation_canceled", "extract_canceled", "Extract cancele")
				);
			}
			
			// The theme manifest becomes cache/manifest before the rename, so the installed tree
			// carries the local manifest that resourcesToDownload compares against.
			copyManifest(getCacheDirectory());
			
			File dst = new File(getResourceDirectory());
			File src = new File(getCacheDirectory());
			
			// Creates the language directory that must contain items for the rename to have a
			// target parent.
			createPath(dst.getParentFile());
			PNLog.d(LogFilter.UI, "Rename " + src.getPath() + " ---> " + dst.getPath());
			// One rename moves the whole extracted tree to items; a false result ends the import
			// with a rename_error.
			boolean success = src.renameTo(dst);
			if (!success) {
				throw new GarbevanException(
						new GarbevanError(null, 0, "file_error", "rename_error", "Can not rename resource folder")
				);
			}
			
			//themes/<theme名> を指す symbolic link "theme" を貼る
			String relativePath = "themes" + File.separator + GarbevanController.getInstance().getGameManager().getThemeName();
			final File currentTheme = new File(getResourceDirectory(), "theme");
			
			// deleteDirectory first tries a plain delete, which removes an existing link or file
			// before the new link is made.
			if (currentTheme.exists()) {
				deleteDirectory(currentTheme);
			}
			
			createSymlinkTo(relativePath, "theme", getResourceDirectory());
		} catch (IOException ex) {
			// Closes whichever stream is current before rethrowing; close errors are dropped so
			// the original exception propagates.
			try { zin.close(); } catch (IOException ignore) {}
			throw ex;
		} catch (GarbevanException ex) {
			try { zin.close(); } catch (IOException ignore) {}
			throw ex;
		}
	}
	
	/**
	 *  manifests/<theme名>.manifest を manifest としてコピー
	 *
	 * @param directory
	 */
	private void copyManifest(String directory) {
		FileChannel src = null;
		FileChannel dst = null;
		String srcPath = null;
		String dstPath = null;
		
		// The names are crossed: srcPath is the output "manifest" file and dstPath the theme's
		// manifest that is read at the next step.
		srcPath = directory + "/" + WebUiResourceUpdateManager.MANIFEST_FILE_NAME;
		dstPath = directory + "/manifests/" + GarbevanController.getInstance().getGameManager().getThemeName() + ".manifest";
		
		try {
			// If the theme manifest is missing, the exception is only printed and no manifest file
			// is written.
			src = new FileInputStream(dstPath).getChannel();
			dst = new FileOutputStream(srcPath).getChannel();

			src.transferTo(0, src.size(), dst);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (src != null) src.close();
				if (dst != null) dst.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//********************************************************
	//********************************************************
	//
	//Asset download
	//
	//********************************************************
	//********************************************************
	
	/**
	 * Define manifest file
	 */
	private static class ManifestResource {

		public String name;
		public String hash;
		
		/**
		 * Splits one manifest line on '?' and adds a WebUiResource to the list; a line without '?'
		 * makes values[1] throw ArrayIndexOutOfBoundsException.
		 */
		public static void resourceFromResourceString(String resourceString, String baseUrl, List resources) {
			ManifestResource res = new ManifestResource();
			String[] values = resourceString.split(RESOURCE_FILE_DELIMITER);
			res.name = values[0];
			res.hash = values[1];

			WebUiResource resource = new WebUiResource();
			resource.baseUrl = baseUrl;
			resource.filePath = res.name;
			resource.checksum = res.hash;

			resources.add(resource);
		}
		
	}
	
	/**
	 * Class to hold the information of dependant resources; like an image that is inside an HTML file.
	 */
	static class WebUiResource {

		String baseUrl;
		String filePath;
		String checksum;

		WebUiResource() {
		}

		public WebUiResource(String baseUrl, String filePath, String checksum) {
			set(baseUrl, filePath, checksum);
		}

		/**
		 * Returns null when the file is missing; after an IOException the entries read so far are
		 * returned.
		 */
		public static List<WebUiResource> resourcesFromManifest(File manifestPath, String baseUrl) {
			BufferedReader br = null;
			List<WebUiResource> resources = null;

			if (!manifestPath.exists()) {
				return null;
			}

			try {
				br = new BufferedReader(new FileReader(manifestPath));

				resources = new ArrayList<WebUiResource>();
				for (String buf = br.readLine(); buf != null; buf = br.readLine()) {
					String[] splits = buf.split("\\?");
					resources.add(new WebUiResource(baseUrl, splits[0], splits[1]));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return resources;
		}

		public String getAbsoluteUrlString() {
			if (this.baseUrl.lastIndexOf(47) == this.baseUrl.length() - 1) {
				return String.valueOf(this.baseUrl) + this.filePath;
			}
			return String.valueOf(this.baseUrl) + '/' + this.filePath;
		}

		public void set(String baseUrl, String filePath, String checksum) {
			this.baseUrl = baseUrl;
			this.filePath = filePath;
			this.checksum = checksum;
		}

		public String toString() {
			return new StringBuilder(String.valueOf(getAbsoluteUrlString())).append("(").append(this.checksum).append(")").toString();
		}
		
		public static void resourcesFromManifest(String manifest, String baseUrl, List resources) {
			if (resources == null) return;
			resources.clear();
			// String.split drops trailing empty strings, so a manifest ending in "\n" yields no
			// empty final entry; a blank line in the middle would still fail to parse.
			String[] files = manifest.split(RESOURCE_LIST_DELIMITER);
			for (String file : files) {
				ManifestResource.resourceFromResourceString(file, baseUrl, resources);
			}
		}

	}

	/**
	 * AssetManager with progress calculation
	 * @param resources
	 * @param localDirectory
	 * @param cacheDirectory
	 * @param listener
	 */
	final void downloadResources(List resources, String localDirectory, String cacheDirectory, WebUiResourceUpdateManagerListener listener) throws GarbevanException, HttpFailureException {
		// Stage 2: each resource ends up under localDirectory, moved from cacheDirectory when its
		// MD5 matches, otherwise downloaded.
		PNLog.d(LogFilter.UI, "Start");
		File file;
		int currentProgress = 0;
		int total = resources.size();
		listener.onProgressChanged(2, currentProgress, total);
		for (WebUiResource resource : (List<WebUiResource>) resources) {
			if (canceled) {
				throw new GarbevanException(
					new GarbevanError(null, 0, "operation_canceled", "download_canceled", "Download cancele")
				);
			}
			
			file = new File(localDirectory + File.separator + resource.filePath);
			// Both the target and the cache path are checked canonically, so a manifest path such
			// as "../x" is rejected before anything is written.
			if (!isInsideDirectory(localDirectory, file)
					|| !isInsideDirectory(cacheDirectory, new File(cacheDirectory + File.separator + resource.filePath))) {
				throw new GarbevanException(
					new GarbevanError(null, 0, "file_error", "invalid_path", "Invalid resource path")
				);
			}
			createPath(file.getParentFile());

			/********************************************
			 * Retrieve files
			 *******************************************/
			if (isFileValid(resource, cacheDirectory)) {
				// The valid cached file is moved rather than copied, so it is no longer in the
				// cache afterwards.
				new File(cacheDirectory + File.separator + resource.filePath).renameTo(file);
			} else {
				//古いcacheの下にファイルがない場合、ファイルをダウンロードしてキャッシュする
				String url = resource.baseUrl + '/' + resource.filePath;
				GarbevanController.getInstance().getHttpService().downloadFromUrlToFile(url, file.getPath());
			}
			currentProgress++;
			listener.onProgressChanged(2, currentProgress, total);
		}
	}
	
	private static boolean isInsideDirectory(String baseDirectory, File file) {
		try {
			String base = new File(baseDirectory).getCanonicalPath();
			// Appending the separator rejects siblings that share a prefix, such as "items_old/x"
			// for base "items", and the base directory itself.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private boolean isFileValid(WebUiResource resource, String cacheDirectory) {
		String path = cacheDirectory + '/' + resource.filePath;
		String md5 = null;
		try {
			// A missing file counts as invalid instead of raising an error.
			md5 = MiscUtil.getMD5FromFile(path);
		} catch (FileNotFoundException e) {
			return false;
		}
		return md5.equals(resource.checksum);
	}

	/**
	 * Desined for recursivy delete.
	 *
	 * @param dir
	 * @return result
	 */
	public static boolean deleteDirectory(File dir) {
		PNLog.i(LogFilter.WEBUI_UPDATER, "deleting... " + dir.toString());
		
		// A plain delete succeeds for files, empty directories and links, so a link is removed
		// without descending into its target.
		if (dir.delete()) {
			return true;
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				boolean success = deleteDirectory(file);
				if (!success) return false;
			}
			return dir.delete(); // Now delete the directory itself
		} else {
			// Reports success when the path was already gone.
			return !dir.exists();
		}
	}

	/**
	 * Builds path-to-checksum pairs from the local manifest; returns null when the file is
	 * missing, and a repeated path keeps its last checksum.
	 */
	private Map resourcesMapFromManifest(File resourceManifestFile) {
		if (!resourceManifestFile.exists()) {
			return null;
		}
		
		BufferedReader reader = null;
		Map map = null;
		try {
			reader = new BufferedReader(new FileReader(resourceManifestFile));
			map = new HashMap();
			String line = reader.readLine();
			while (line != null) {
				String[] values = line.split(RESOURCE_FILE_DELIMITER);
				map.put(values[0], values[1]);
				line = reader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
	
	private void resourcesToDownload(List resourcesFromManifest, List resourcesToDownload, List resourcesAlreadyExisting) {
		resourcesToDownload.clear();
		if (resourcesAlreadyExisting != null) {
			resourcesAlreadyExisting.clear();
		}
		String path = getResourceDirectory() + File.separator + MANIFEST_FILE_NAME;
		File resourceManifestFile = new File(path);
		Map map = resourcesMapFromManifest(resourceManifestFile);
		if (map == null) {
			// Without a local manifest every remote resource is downloaded.
			resourcesToDownload.addAll(resourcesFromManifest);
		} else {
			for (WebUiResource resource : (List<WebUiResource>) resourcesFromManifest) {
				String res = (String) map.get(resource.filePath);
				// Example: local "a.js?111", remote "a.js?111" and "b.js?222" puts a.js in the
				// existing list and b.js in the download list.
				if (res == null || !resource.checksum.equals(res)) {
					resourcesToDownload.add(resource);
				} else {
					if (resourcesAlreadyExisting != null) {
						resourcesAlreadyExisting.add(resource);
					}
				}
			}
		}
	}
	
	public void checkIfUpdateAvaiableWithManifestUrl(final String manifestUrl, final WebUiResourceUpdateManagerListener callback) {
		// Check the update availability asynchronously
		new AsyncTask<Void, Void, String>() {
			
			private List resources = new ArrayList();
			private List exist = new ArrayList();
			private Exception exception = null;
			
			@Override
			protected String doInBackground(Void... params) {
				String manifest = null;

				try {
					manifest = checkIfUpdateAvaiableWithManifestUrl(manifestUrl, resources, exist);
				} catch (Exception e) {
					exception = e;
				}
				
				return manifest;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Clear last checked results
				lastCheckedManifest = null;
				lastCheckedManifestResources = lastCheckedManifestExists = null;
				lastCheckedError = null;
				lastCheckedException = null;
				
				if (exception != null) {
					exception.printStackTrace();
					if (exception instanceof GarbevanException) {
						GarbevanError error = ((GarbevanException) exception).error;
						if (callback != null) {
							callback.onFailed(error);
						}
						// Results are stored only when a latch was set, then the latch is
						// released.
						if (checkResourceLatch != null) {
							lastCheckedError = error;
							checkResourceLatch.countDown();
						}
					} else {
						if (callback != null) {
							callback.onException(exception);
						}
						if (checkResourceLatch != null) {
							lastCheckedException = exception;
							checkResourceLatch.countDown();
						}
					}
				} else {
					// result is null when nothing changed, and resources is then empty.
					mIsUpdateAvaiable = resources.size() > 0;
					if (callback != null) {
						callback.onAvailable(resources, result);
					}
					mIsUpdateChecked = true;
					if (checkResourceLatch != null) {
						lastCheckedManifest = result;
						lastCheckedManifestResources = resources;
						lastCheckedManifestExists = exist;
						checkResourceLatch.countDown();
					}
				}
				
				// Dropping the latch after this result keeps a later check from counting it down
				// unless a new latch is set.
				checkResourceLatch = null;
			}
		}.execute();
	}
	
	final String checkIfUpdateAvaiableWithManifestUrl(String manifestUrl, List resources, List resourcesAlreadyExisting) throws GarbevanException, HttpFailureException {
		List resourcesFromManifest = new ArrayList();
		String manifest = retrieveManifestFromUrl(manifestUrl, resourcesFromManifest);
		resourcesToDownload(resourcesFromManifest, resources, resourcesAlreadyExisting);
		// With nothing to download, the manifest text is discarded and null is returned.
		if (resources.size() == 0) {
			manifest = null;
			mIsUpdateAvaiable  = false;
		} else {
			mIsUpdateAvaiable = true;
		}
		return manifest;
	}
	
	private String retrieveManifestFromUrl(String manifestUrl, List resources) throws GarbevanException, HttpFailureException {
		/********************************************
		 * Retrieve manifest file
		 *******************************************/
		String response = GarbevanController.getInstance().getHttpService().getRequestWithUrl(manifestUrl, null);
		
		//manifestの取得時にエラーが発生した時の対処
		if (NetworkUtil.isS3ErrorXml(response)) throw new GarbevanException(NetworkUtil.getS3Error(response));
	
		/********************************************
		 * Parse manifest
		 ********************************************/
		String baseUrl = manifestUrl.substring(0, manifestUrl.lastIndexOf('/', manifestUrl.lastIndexOf('/') - 1));
		WebUiResource.resourcesFromManifest(response, baseUrl, resources);
		
		return response;
	}

	/**
	 * Stage 3: checks each downloaded file's MD5 against the manifest and stops with
	 * invalid_checksum at the first mismatch.
	 */
	final void areDownloadedResourceValid(List resources,
			String cacheDirectory, WebUiResourceUpdateManagerListener listener) throws GarbevanException {
		
		int currentProgress = 0;
		int total = resources.size();
		listener.onProgressChanged(3, currentProgress, total);
		
		for (WebUiResource resource : (List<WebUiResource>) resources) {
			if (canceled) {
				throw new GarbevanException(
						new GarbevanError(null, 0, "operation_canceled", "verify_canceled", "Downloaded file verify cancelded.")
				);
			}
			
			PNLog.i(LogFilter.WEBUI_UPDATER, "verifing..." + resource.filePath);
			
			if (!isFileValid(resource, cacheDirectory)) {
				PNLog.i(LogFilter.WEBUI_UPDATER, "Validation failed at " + resource.filePath);
				throw new GarbevanException(
						new GarbevanError(null, 0, "verify_error", "invalid_checksum", "Downloaded file is not equal manifest.")
				);
			}
			currentProgress++;
			listener.onProgressChanged(3, currentProgress, total);
		}
	}
	
	/**
	 * Stage 4: copies the unchanged resources from src to dst, applying the same canonical path
	 * checks as downloadResources.
	 */
	final void copyExistResources(List resources, String src, String dst, WebUiResourceUpdateManagerListener listener) throws GarbevanException, IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		File srcFile = null;
		File dstFile = null;
		int currentProgress = 0;
		int total = resources.size();
		listener.onProgressChanged(4, currentProgress, total);
		
		for (WebUiResource resource : (List<WebUiResource>) resources) {
			if (canceled) {
				throw new GarbevanException(
					new GarbevanError(null, 0, "operation_canceled", "filecopy_canceled", "File copy canceled.")
				);
			}
			
			PNLog.i(LogFilter.WEBUI_UPDATER, "copying...:" + dst + "/" + resource.filePath);
			
			srcFile = new File(src + File.separator + resource.filePath);
			dstFile = new File(dst + File.separator + resource.filePath);
			
			if (!isInsideDirectory(src, srcFile) || !isInsideDirectory(dst, dstFile)) {
				throw new GarbevanException(
					new GarbevanError(null, 0, "file_error", "invalid_path", "Invalid resource path")
				);
			}
			
			// An existing destination is removed first, and its parents are created as
			// directories.
			if (dstFile.exists()) {
				deletePath(dstFile);
			}
			createPath(dstFile.getParentFile());
			
			try {
				inChannel = new FileInputStream(srcFile).getChannel();
				outChannel = new FileOutputStream(dstFile).getChannel();

				// Copies the whole file through the channel; the finally block closes both
				// channels even when the copy fails.
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				if (inChannel != null) inChannel.close();
				if (outChannel != null) outChannel.close();
			}
			currentProgress++;
			listener.onProgressChanged(4, currentProgress, total);
		}
	}
	
	public boolean isUpdateAvaiable() {
		return mIsUpdateAvaiable;
	}
	
	public boolean isUpdateChecked() {
		return mIsUpdateChecked;
	}
	
	public boolean isUpdating() {
		return mIsUpdating;
	}
	
	/**
	 * automatic update with manifest url
	 * 
	 * @param extractOnly
	 */
	public void automaticUpdateWithManifestUrl(final boolean extractOnly) {
		// A second call while an update is running does nothing.
		if (this.mIsUpdating) {
			return;
		}
		this.mIsUpdating = true;
		// Wait the check asynchronously
		canceled = false;
		new WebUiResourceUpdateTask(this, extractOnly).execute();
	}
	
	/**
	 * cancel wait
	 */
	public void cancel() {
		// Only the first cancel acts; releasing the latch frees any thread waiting on the update
		// check.
		if (!canceled) {
			canceled = true;
			
			// Cancel check update operation if it is running
			if (checkResourceLatch != null) {
				checkResourceLatch.countDown();
			}
		}
	}
	
	public void setUpdateResourceListener(WebUiResourceUpdateManagerListener listener) {
		this.updateResourceListener = listener;
	}
}
