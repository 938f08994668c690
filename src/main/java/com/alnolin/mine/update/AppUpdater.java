package com.alnolin.mine.update;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App update: tells whether the server's version is newer than the installed one, downloads the
 * new version's package and installs it.
 * startDownload reports to its handler with the message's what: 0..100 the progress in percent
 * (-1 while the size is unknown), DOWNLOAD_DONE, NO_STORAGE_PERMISSION or DOWNLOAD_FAILED.
 */
public class AppUpdater {

    public static final int DOWNLOAD_DONE = 101;
    public static final int NO_STORAGE_PERMISSION = 102;
    public static final int DOWNLOAD_FAILED = 103;

    private final Activity activity;
    private final OkHttpClient client = new OkHttpClient();
    // The downloaded package; set when startDownload begins
    private File apkFile;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when versionCode (the server's version_code) is greater than the installed
     * versionCode. An empty or unreadable value is never newer.
     */
    public static boolean hasNewVersion(String versionCode) {
        if (StringUtils.isEmpty(versionCode)) {
            return false;
        }
        return StringUtils.toInt(versionCode) > DensityUtil.getPackageInfo(ProjectContext.appContext).versionCode;
    }

    /**
     * Downloads the package at map's download_url into the app's Download folder on a background
     * thread, reporting to handler as the class comment says.
     */
    public void startDownload(Map<String, Object> map, final Handler handler) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessage(NO_STORAGE_PERMISSION);
            return;
        }
        String link = JsonMapUtils.getString(map, "download_url");
        HttpUrl url = StringUtils.isEmpty(link) ? null : HttpUrl.parse(serverUrl(link));
        if (url == null) {
            handler.sendEmptyMessage(DOWNLOAD_FAILED);
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        apkFile = new File(dir, activity.getPackageName() + "-" + JsonMapUtils.getString(map, "version_code") + ".apk");
        final File target = apkFile;
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(DOWNLOAD_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        handler.sendEmptyMessage(DOWNLOAD_FAILED);
                        return;
                    }
                    save(body, target, handler);
                    handler.sendEmptyMessage(DOWNLOAD_DONE);
                } catch (IOException e) {
                    target.delete();
                    handler.sendEmptyMessage(DOWNLOAD_FAILED);
                }
            }
        });
    }

    /**
     * Opens the system installer on the downloaded package.
     */
    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file may only be shared through a content uri.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void save(ResponseBody body, File target, Handler handler) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -2;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent != lastPercent) {
                    handler.sendEmptyMessage(percent);
                    lastPercent = percent;
                }
            }
        }
    }

    /**
     * As HttpClient does: the system property app.server, when set, replaces scheme, host and
     * port of the url; path and query stay.
     */
    private static String serverUrl(String url) {
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            return server.replaceAll("/+$", "") + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
        }
        return url;
    }
}
