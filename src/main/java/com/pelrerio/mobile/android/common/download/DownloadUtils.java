/*
 * Decides, when an update is requested, whether to reuse an apk downloaded earlier or start a new
 * download through ApkDownloadManager. The id of the last download is kept in AppPreferences under
 * the DownloadManager.EXTRA_DOWNLOAD_ID string, so AppPreferences.init must already have run.
 * downloadOrInstall reads that id and asks for its status. It then installs the archive at the
 * app's external Downloads path, shows a toast while a download runs, or calls startDownload,
 * which stores the new id. The PackageInfo helpers compare a downloaded archive with the installed
 * app.
 */
package com.pelrerio.mobile.android.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.view.imagedeal.Logger;

import java.io.File;

public class DownloadUtils {
    public static void downloadOrInstall(Context context, String apkUrl, String title, String apkName, String versionName, File apkFile){
        Logger.log("url = " + apkUrl);
        // -1 means no download has been recorded yet, so the outer else starts one.
        long id = AppPreferences.getInstance().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != -1) {
            ApkDownloadManager manager = ApkDownloadManager.getInstance(context);
            int status = manager.getStatus(id);
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                Uri uri = manager.getDownloadUri(id);
                // The path is rebuilt from apkName rather than taken from uri; apkName "update"
                // gives <external files>/Download/update.apk.
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/"+apkName+".apk";
                //已下载的安装包比当前版本新则直接安装，否则删除下载记录并重新下载
                if (uri != null  && !TextUtils.isEmpty(versionName)) {
                        // versionName is only tested for being non-empty, and the decision rests
                        // on versionCode. Control falls through to startDownload below when a
                        // newer archive's file is missing, when the archive is not newer (its
                        // record is removed first), or when uri is null or versionName is empty.
                        boolean isNewer = isNewerVersion(getArchiveInfo(context, path), context);
                        if (isNewer) {
                            if (fileExists(path)) {
                                installApk(context, Uri.fromFile(new File(path)), apkFile);
                                return;
                            }
                        } else {
                            // remove drops the older download's record and its file before a fresh
                            // one is queued.
                            manager.getDownloadManager().remove(id);
                        }
                    }
                startDownload(context, apkUrl, title,apkName);
            }else if(DownloadManager.STATUS_FAILED == status){
                //下载失败
                startDownload(context, apkUrl, title,apkName);

            }else if(DownloadManager.STATUS_RUNNING == status){
                // A running download is left alone, and calling again only shows this toast.
                // Statuses such as pending or paused reach the final else and queue another
                // download.
                Toast.makeText(context,"正在进行版本更新",Toast.LENGTH_SHORT).show();
            }else{
                //未下载，则下载
                startDownload(context, apkUrl, title,apkName);
            }

        } else {
            startDownload(context, apkUrl, title,apkName);
        }
    }

    /**
     * Any exception from File is swallowed and reported as false.
     */
    public static boolean fileExists(String strFile) {
        boolean aflag = false;
        try {
            File file = new File(strFile);
            if (file.exists()) {
                aflag = true;
            }
        } catch (Exception exception) {
        }
        return aflag;
    }

    /**
     * When external storage is not mounted nothing is queued and the stored id stays unchanged.
     * Otherwise the new id overwrites the previous one.
     */
    private static void startDownload(Context context, String apkUrl, String title,String apkName) {
        if (isSdCardMounted()) {
            ApkDownloadManager manager = ApkDownloadManager.getInstance(context);
            long id = manager.download(apkUrl, title, "示例商城正在下载", apkName);
            AppPreferences.getInstance().putLong(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        } else {
            Toast.makeText(context, "手机未安装SD卡，下载失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On API 24 and later the installer receives a FileProvider URI built from file, so the uri
     * argument is used only below that level.
     */
    private static void installApk(Context context, Uri uri, File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);//在AndroidManifest中的android:authorities值
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(install);
    }



    /**
     * getPackageArchiveInfo yields null when the path does not hold a parseable apk, and that null
     * is returned to the caller.
     */
    public static PackageInfo getArchiveInfo(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,PackageManager.GET_ACTIVITIES);
        return info == null ? null : info;
    }

    // 判断是否已下载过本apk,且保证已下载为最高版本
    public static boolean isNewerVersion(PackageInfo apkInfo, Context context) {
        // True only for an archive of this same package whose versionCode is strictly higher than
        // the installed one. 12 against 11 is newer, but 11 against 11 is not, so a same-version
        // download is removed and fetched again. A null archive or a missing installed package
        // gives false.
        boolean isNewer = false;
        if (apkInfo == null) {
            Log.i("apkInfo", "下载的apk不存在");
        } else {
            // 比较下载的安装包和本地同包名App的版本信息
            String localPackageName = context.getPackageName();
            Log.i("localPackageName", "------" + localPackageName);
            Log.i("apkInfo.packageName", "------" + apkInfo.packageName);
            if (localPackageName.equals(apkInfo.packageName)) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(localPackageName, 0);
                    Log.i("apkInfo.versionCode",""+(apkInfo.versionCode));
                    Log.i("packageInfo.versionCode",""+packageInfo.versionCode);
                    if (apkInfo.versionCode > packageInfo.versionCode) {
                        isNewer = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return isNewer;
    }

    /**
     * Compares versionName by exact string equality, so "1.2" does not match "1.2.0". A null
     * archive or a different package gives false.
     */
    public static boolean isVersionNameMatch(PackageInfo apkInfo, Context context, String version) {
        boolean isOrigen = false;
        if (apkInfo == null) {
            Log.i("apkInfo", "下载的apk不存在");
        } else {
            // 比较下载的安装包和本地同包名App的版本信息
            String localPackageName = context.getPackageName();
            Log.i("localPackageName", "------" + localPackageName);
            Log.i("apkInfo.packageName", "------" + apkInfo.packageName);
            if (localPackageName.equals(apkInfo.packageName)) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(localPackageName, 0);
                    Log.i("已下载apk的版本名", ""+apkInfo.versionName);
                    Log.i("接口返回的下载名", ""+version);
                    if ((apkInfo.versionName).equals(version)) {
                        isOrigen = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        return isOrigen;
    }

    /**
     * A read-only mount counts as not mounted.
     */
    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
