/*
 * Downloads an updated APK from a given URL, shows its progress in a dialog, and installs the file
 * only if it matches the running app. The constructor stores the activity and URL and initialises
 * FileDownloader; downLoadApk() then starts the asynchronous download. The listener callbacks
 * create, update and dismiss the dialog. On completion, isSignedLikeInstalledApp() checks the
 * file's package name and signatures against the installed app, and the file is installed or
 * deleted depending on the result.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.galrera.hqgj.huaqi_cs.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;

public class UpdateUtil {

  private Activity mContext;
  private String getUrl= "";
  private static final String packageName = AppUtils.getAppPackageName();
  /**
   * Built from the currently installed version name. With version 2.1 the target becomes <external
   * storage>/<package>/apk/HQCS2.1.apk, so each download for that version writes to the same file.
   */
  private static final String apkName = "HQCS" + AppUtils.getAppVersionName() + ".apk";
  private static final String apkPath =
      Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + "/apk/"
          + apkName;
  private Dialog dial;
  private NumberProgressBar progressBar;

  public UpdateUtil(final Activity context, String url) {
    this.mContext = context;
    getUrl=url;
    // FileDownloader.getImpl() in downLoadApk() relies on this setup having been done.
    FileDownloader.setup(mContext);
  }

  public void downLoadApk(){
    FileDownloader.getImpl().create(getUrl)
        .setPath(apkPath)
        .setListener(new FileDownloadListener() {
          @Override
          protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.d("pending : " + soFarBytes + "/" + totalBytes);
            // The dialog and progress bar are created only here, so dial and progressBar stay null
            // until the first pending callback.
            LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.download_progress_dialog, null);
            progressBar = (NumberProgressBar) layout.findViewById(R.id.download_progress);
            dial = new Dialog(mContext, R.style.base_dialog);
            dial.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams
                .MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            // The user cannot close the dialog; only completed, error and warn dismiss it, and
            // paused leaves it showing.
            dial.setCancelable(false);// 不可以用“返回键”取消
            dial.setCanceledOnTouchOutside(false);//是否点击外部退出
            dial.show();
          }

          @Override
          protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A total of -1 is treated as an unknown size, and the bar is left unchanged in that
            // case.
            if (totalBytes != -1){
              progressBar.setMax(totalBytes);
              progressBar.setProgress(soFarBytes);
            }
          }

          @Override
          protected void completed(BaseDownloadTask task) {
            LogUtils.d("completed  \u5b8c\u6210");
            // The downloaded file is installed only after its package name and signatures match
            // the running app; otherwise it is deleted from disk.
            if (isSignedLikeInstalledApp(apkPath)) {
              AppUtils.installApp(apkPath);
            } else {
              LogUtils.d("apk package or signature mismatch");
              new File(apkPath).delete();
            }
            // Null-checked because pending may not have run before the download finished.
            if (dial != null) {
              dial.dismiss();
            }
          }

          @Override
          protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.d("paused");
          }

          @Override
          protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.d("error");
            if (dial != null) {
              dial.dismiss();
            }
          }

          @Override
          protected void warn(BaseDownloadTask task) {
            if (dial != null) {
              dial.dismiss();
            }
          }
        }).start();
  }

  private boolean isSignedLikeInstalledApp(String path) {
    PackageManager pm = mContext.getPackageManager();
    // Reads the package name and signatures from the APK file on disk without installing it; a
    // file that cannot be parsed yields null.
    PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0
        || !packageName.equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      // Arrays.equals compares element by element in order, so a different count, order or signer
      // set returns false.
      return Arrays.equals(archive.signatures, installed.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
