/*
 * Background task that swaps downloaded web UI resources into place and, unless only extracting,
 * checks the manifest and downloads an update. It first promotes a finished cache to the resource
 * directory, or moves an unfinished one aside, and imports the default archive when no resources
 * exist. The update path gets the manifest, downloads and checks files, then renames the cache
 * into place. Any exception is kept and reported to the manager's listener in onPostExecute.
 */
package com.garbevan.api.manager;

import android.os.AsyncTask;
import android.os.Handler;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.GarbevanException;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class WebUiResourceUpdateTask extends AsyncTask<Void, Integer, Void> {
    final WebUiResourceUpdateManager this$0;
    /**
     * When true, only the cache swap and the default import run; there is no manifest check and no
     * download.
     */
    private final boolean extractOnly;
    /**
     * Holds the exception that ended doInBackground, for onPostExecute on the UI thread; null
     * means success.
     */
    private Exception e = null;


    WebUiResourceUpdateTask(WebUiResourceUpdateManager manager, boolean extractOnly) {
        super();
        this.this$0 = manager;
        this.extractOnly = extractOnly;
    }

    @Override
    protected Void doInBackground(Void... params) {


        try {
            // Forwards the progress of each step to the UI thread
            WebUiResourceUpdateManagerListener l = new WebUiResourceUpdateManagerListener() {
                @Override
                public void onProgressChanged(int type, int current, int total) {
                    publishProgress(type, current, total);
                }
            };

            File ui = new File(this.this$0.getResourceDirectory());
            File uiOld = new File(this.this$0.getOldResourceDirectory());
            File uiTemp = new File(this.this$0.getCacheDirectory());
            File uiTempOld = new File(this.this$0.getOldCacheDirectory());
            // A manifest file in the cache marks a completed download, because the update path
            // writes it only after every resource is in place.
            File manifestFile = new File(String.valueOf(this.this$0.getCacheDirectory()) + File.separator + "manifest");
            if (manifestFile.exists()) {
                // The current resources are moved aside and deleted before the cache is renamed
                // in, so a failed rename leaves no resource directory and triggers the archive
                // import below.
                if (ui.exists()) {
                    if (uiOld.exists()) {
                        WebUiResourceUpdateManager.deletePath(uiOld);
                    }
                    ui.renameTo(uiOld);
                    WebUiResourceUpdateManager.deletePath(uiOld);
                }
                PNLog.i(LogFilter.UI, "Rename " + uiTemp.getPath() + " ---> " + ui.getParent());
                uiTemp.renameTo(ui);
            } else if (uiTemp.exists()) {
                if (uiTempOld.exists()) {
                    WebUiResourceUpdateManager.deletePath(uiTempOld);
                }
                uiTemp.renameTo(uiTempOld);
            }
            this.this$0.clearCacheDirectory();
            if (!ui.exists()) {
                this.this$0.importDefaultUiResourceFilesFromArchive(l);
            }

             if(!extractOnly) {
                 List<WebUiResourceUpdateManager.WebUiResource> resources = null;
                 List<WebUiResourceUpdateManager.WebUiResource> existResources = null;
                 String newestManifest = null;

                 if (!this.this$0.mIsUpdateChecked) {
                     // Check progress is published with -1 for current and total, since no count
                     // is known yet.
                     publishProgress(new Integer[]{Integer.valueOf(WebUiResourceUpdateManagerListener.PROGRESS_CHECK), Integer.valueOf(-1), Integer.valueOf(-1)});
                     final CountDownLatch latch = new CountDownLatch(1);
                     // The update check runs on the main thread; wait here until it reports back
                     new Handler(GarbevanController.getInstance().getAppContext().getMainLooper()).post(new Runnable() {
                         public void run() {
                             // A cancel that happens before this runs releases the latch at once,
                             // so the waiting thread does not block on a check that never starts.
                             if (WebUiResourceUpdateTask.this.this$0.canceled) {
                                 latch.countDown();
                                 return;
                             }
                             // The check fills lastChecked* and counts the latch down
                             WebUiResourceUpdateTask.this.this$0.checkResourceLatch = latch;
                             WebUiResourceUpdateTask.this.this$0.checkIfUpdateAvaiableWithManifestUrl(GarbevanController.getInstance().getCurrentGame().getManifestUrl(), null);
                         }
                     });

                     latch.await();
                     // Cancellation is tested after the wait, so a cancel during the check also
                     // ends the task with an operation_canceled error.
                     if (this.this$0.canceled) {
                         throw new GarbevanException(new GarbevanError(null, 0, "operation_canceled", "extract_canceled", "Extract cancele"));
                     }
                     if (this.this$0.lastCheckedManifest == null) {
                         if (this.this$0.lastCheckedException != null) {
                             throw this.this$0.lastCheckedException;
                         }
                         throw new GarbevanException(this.this$0.lastCheckedError);
                     }
                     newestManifest = this.this$0.lastCheckedManifest;
                     resources = this.this$0.lastCheckedManifestResources;
                     existResources = this.this$0.lastCheckedManifestExists;

                 } else {
                     resources = new ArrayList<WebUiResourceUpdateManager.WebUiResource>();
                     existResources = new ArrayList<WebUiResourceUpdateManager.WebUiResource>();
                     newestManifest = this.this$0.checkIfUpdateAvaiableWithManifestUrl(GarbevanController.getInstance().getCurrentGame().getManifestUrl(), resources, existResources);
                 }

                 // No changed resources means no update: the cache directory is removed and the
                 // current resources stay.
                 if (resources.size() == 0) {
                     WebUiResourceUpdateManager.deletePath(uiTemp);

                 } else {
                     // Order matters: new files are downloaded into the cache and validated,
                     // unchanged files are copied from the live directory, and the manifest is
                     // written last, so an interrupted run leaves a cache without a manifest.
                     this.this$0.downloadResources(resources, this.this$0.getCacheDirectory(), this.this$0.getOldCacheDirectory(), l);
                     this.this$0.areDownloadedResourceValid(resources, this.this$0.getCacheDirectory(), l);
                     this.this$0.copyExistResources(existResources, this.this$0.getResourceDirectory(), this.this$0.getCacheDirectory(), l);

                     BufferedWriter bw = new BufferedWriter(new FileWriter(String.valueOf(this.this$0.getCacheDirectory()) + File.separator + "manifest", false));
                     try {
                         bw.write(newestManifest);
                     } finally {
                         bw.close();
                     }
                     if (uiOld.exists()) {
                         WebUiResourceUpdateManager.deletePath(uiOld);
                     }

                     // The live directory moves to old and the completed cache becomes the live
                     // directory.
                     ui.renameTo(uiOld);
                     new File(this.this$0.getCacheDirectory()).renameTo(ui);
                     String theme = "themes" + File.separator + GarbevanController.getInstance().getGameManager().getThemeName();
                     // The theme named by the game manager must exist in the new resources, or the
                     // task fails with FileNotFoundException after the swap has already happened.
                     if (!new File(String.valueOf(this.this$0.getResourceDirectory()) + File.separator + theme).isDirectory()) {
                         PNLog.e(String.valueOf(this.this$0.getResourceDirectory()) + File.separator + theme + " doesn't exist");
                         throw new FileNotFoundException();
                     }

                     this.this$0.createSymlinkTo(theme, "theme", this.this$0.getResourceDirectory());

                 }
             }
            // Cleanup runs only when nothing threw; an exception skips it and leaves the old
            // directories for the next run's first step.
            WebUiResourceUpdateManager.deletePath(uiOld);
            WebUiResourceUpdateManager.deletePath(new File(this.this$0.getOldCacheDirectory()));


        } catch (Exception e) {
            this.e = e;

        }
        return null;
    }


    /**
     * Runs on the UI thread; the updating flag is cleared whether or not the run failed.
     */
    protected void onPostExecute(Void result) {
        PNLog.i(LogFilter.WEBUI_UPDATER, "Async task completed");
        this.this$0.mIsUpdating = false;
        if (this.e == null) {
            this.this$0.mIsUpdateAvaiable = false;
            this.this$0.background = null;
            if (this.this$0.updateResourceListener != null) {
                this.this$0.updateResourceListener.onSuccess();
            }
        } else if (this.this$0.updateResourceListener != null) {
            // A GarbevanException goes to onFailed with its error; any other exception goes to
            // onException.
            if (this.e instanceof GarbevanException) {
                this.this$0.updateResourceListener.onFailed(((GarbevanException) this.e).error);
            } else {
                this.this$0.updateResourceListener.onException(this.e);
            }
        }
    }


    protected void onProgressUpdate(Integer... values) {
        if (this.this$0.updateResourceListener != null) {
            this.this$0.updateResourceListener.onProgressChanged(values[0].intValue(), values[1].intValue(), values[2].intValue());
        }
    }
}
