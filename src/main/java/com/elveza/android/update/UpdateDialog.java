/*
 * Checks a remote server for a newer app build and, when one exists, asks the user and downloads
 * the installer in parallel byte ranges, then launches the system package installer. startUpdate
 * prepares the notification objects and starts a background thread that fetches the
 * comma-separated version record, compares it with the installed version code, and posts the
 * result to checkUpdateHandler. Accepting the prompt runs download, which checks external storage
 * and starts a DownloadTask. That task spawns FileDownloadThread workers, polls them every second
 * and posts progress to handler, which updates the notification and on-screen percentage.
 * fileSize, downloadedSize, filePath and the volatile isDownloading flag live on the single
 * instance; background threads write them and the handlers read them.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.network.http.Connector;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LoggerFile;
import com.cynono.android.util.FileOperation;
import com.cynono.android.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateDialog {

    /** 软件升级更新地址 */
    public static final String URL = "http://update.example/sj/androidtv/";

    private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());

    /**
     * Single shared instance; the Handler fields bind to the looper of whichever thread first
     * builds it.
     */
    private static UpdateDialog instance;

    private static final String apkName = "swca.apk";

    private static final String versionInfoName = "version_info";

    /**
     * Date from the last record that checkUpdate saw, read through getVersionDate. It is static,
     * so it survives DestoryDialog, and it stays empty until a non-null record arrives.
     */
    private static String versionDate = "";

    /**
     * Upper bound on fetch attempts in CheckUpdateThread. With the 1.5 s pause after every
     * attempt, five failures add 7.5 s of pauses on top of network time.
     */
    private static final int CHECK_UPDATE_TRY_TIMES = 5;

    private ProgressDialog checkUpdateProgressDialog;

    /**
     * Record from the last check. createAskUpdateDialog reads its details and versionCode, so it
     * has to be non-null before the prompt is built.
     */
    private VersionInfo mVersionInfo;

    /**
     * Destination of the most recent download; handler opens this path when an installer download
     * finishes.
     */
    private String filePath;

    /**
     * Blocks a second download and doubles as the stop signal. DownloadTask sets it, closeDownLoad
     * clears it, the polling loop ends when it is false, and handler ignores progress messages
     * while it is false. It is volatile because worker threads write it and the main looper reads
     * it.
     */
    private volatile boolean isDownloading;

    private RemoteViews view = null;

    // 下载通知组建
    private Notification notification = new Notification();

    // 通知管理组件
    private NotificationManager manager = null;

    // intent的点击PendingIntent
    private PendingIntent pIntent = null;

    /**
     * Recomputed from zero on each polling pass as the sum of all workers' counts.
     */
    private int downloadedSize = 0;

    /**
     * Expected installer size. checkUpdate first stores the probe result in it (content length
     * plus 3000), and download compares that value with free space. DownloadTask then replaces it
     * with the exact content length.
     */
    private int fileSize = 0;

    /**
     * Module version id from the last parsed record; passed as text to the archive extraction
     * after a type 2 download.
     */
    private int newVerion;

    /**
     * Number of parallel range workers used by both download kinds.
     */
    private final int downloadTN = 3;

    /**
     * Receives the CheckUpdateThread verdict, with obj carrying whether a newer build is
     * available. When the user started the check by hand (clickedUpdate), it resets that flag and
     * closes the activity's progress indicator. A hand-started check also gets a toast when
     * nothing is new; automatic checks stay silent in that case.
     */
    Handler checkUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeCheckUpadteProgress();
            int isSecurityNeedUpdate = msg.arg1;
            Boolean isNeedUpdate = (Boolean) msg.obj;

            if (isNeedUpdate) {
                if (TVMainActivity.clickedUpdate) {
                    TVMainActivity.clickedUpdate = false;
                    TVMainActivity.mSelf.closeProgress();
                }
                // Null when no live activity is available, and then no prompt appears.
                AlertDialog alertDialog = createAskUpdateDialog();
                if (alertDialog != null)
                    alertDialog.show();
            } else {
                if (TVMainActivity.clickedUpdate) {
                    TVMainActivity.clickedUpdate = false;
                    TVMainActivity.mSelf.closeProgress();
                    Toast.makeText(PadApplication.getMyApp(), "已经是最新版本！", Toast.LENGTH_SHORT).show();
                }
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Shows the missing-storage dialog on this handler's looper; download posts here rather than
     * building the dialog itself.
     */
    Handler noSDCardAlertHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlertDialog alertDialog;
            alertDialog = createNoSDCardDialog();
            alertDialog.show();
            super.handleMessage(msg);
        };
    };

    /**
     * Shows the low-space dialog; download posts here when fileSize exceeds the free bytes
     * reported by getSDCardCapacity.
     */
    Handler noEnoughSpaceAlertHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlertDialog alertDialog;
            alertDialog = createNoEnoughSpaceDialog();
            alertDialog.show();
            super.handleMessage(msg);
        };
    };

    /**
     * Progress sink for DownloadTask, which sends one message per second. obj says whether all
     * workers have finished, and arg1 is the download type: 1 for the installer, 2 for the module
     * archive.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDownloading) {
                // 下载完成百分比
                int complete = Double.valueOf(downloadedSize * 1.0 / fileSize * 100).intValue();
                // 设置进度条
                view.setProgressBar(R.id.pb, 100, complete, false);
                boolean isFinished = (Boolean) msg.obj;
                int downloadType = msg.arg1;
                TextView tv = null;// 显示进度
                if (TVMainActivity.mSelf != null) {
                    tv = (TextView) TVMainActivity.mSelf.findViewById(R.id.progress_text);
                }
                // Installer download. When finished, it opens the file with the package-archive
                // MIME type so the system installer takes over, then clears notifications and the
                // flag. Otherwise it refreshes both the on-screen text and the ongoing
                // notification.
                if (downloadType == 1) {
                    if (isFinished) {
                        // NEW_TASK is added because the activity is started from the application
                        // context rather than from an activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                        PadApplication.getMyApp().startActivity(intent);
                        manager.cancelAll();
                        isDownloading = false;
                        if (tv != null) {
                            tv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (tv != null) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText("升级进度\n" + complete + "%");
                        }
                        // 设置百分比
                        view.setTextViewText(R.id.tv, "当前进度:" + complete + "%");
                        notification.contentView = view;
                        notification.contentIntent = pIntent;
                        // Reusing notification id 0 makes each pass replace the previous progress
                        // entry instead of stacking new ones.
                        manager.notify(0, notification);
                    }
                } else if (downloadType == 2) {
                    if (isFinished) {
                        try {
                            isDownloading = false;
                            ZipUtil zip = new ZipUtil();
                            zip.new ReleaseThread(FilePathConst.SECURITY_URI + "Security.zip",
                                    FilePathConst.SECURITY_URI, newVerion + "").start();
                        } catch (Exception e) {
                            log4j.error(e, e);
                            e.printStackTrace();
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
    };

    /**
     * Lazily creates the shared instance; the first call has to come from a thread with a Looper,
     * since the no-argument Handler constructor requires one.
     */
    public static UpdateDialog getInstance() {
        if (instance == null)
            instance = new UpdateDialog();
        return instance;
    }

    /**
     * Drops only the shared reference. A running DownloadTask still holds the old instance and
     * posts to its handlers.
     */
    public static void DestoryDialog() {
        instance = null;
    }

    private UpdateDialog() {
    }

    /**
     * Entry point for a check. It prepares the notification manager, the progress layout and an
     * empty-intent PendingIntent used as the notification's tap action, then starts the background
     * check.
     */
    public void startUpdate() {
        Application app = PadApplication.getMyApp();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 相当于我们的view和数据绑定器，我们定制的view在这里相当于被创建了
        view = new RemoteViews(app.getPackageName(), R.layout.update_notification_downloading);
        pIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);

        startCheckUpadteProgress();

    }

    /**
     * Posts an empty message, so arg1 is 0 and downloadErrorAlertHandler tears the download down
     * without the failure toast.
     */
    public void killUpdate() {
        if (isDownloading) {
            downloadErrorAlertHandler.sendEmptyMessage(0);
        }
    }

    public void startDownLoad() {
        // 用户点击确定开始下载，创建一个下载任务
        downLoadApk();
    }

    /**
     * Skips the request while a download runs; the real start is posted to downloadHandler so it
     * happens on that handler's looper.
     */
    private void downLoadApk() {
        Logger.d("Update", "isDownloading:" + isDownloading);
        if (!isDownloading) {
            downloadHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Rebuilds the notification pieces in case startUpdate was never called. It marks the
     * notification ongoing so it cannot be swiped away, then starts the installer download.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Application app = PadApplication.getMyApp();
            manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // 相当于我们的view和数据绑定器，我们定制的view在这里相当于被创建了
            view = new RemoteViews(app.getPackageName(), R.layout.update_notification_downloading);
            pIntent = PendingIntent.getActivity(app, 0, new Intent(), 0);

            notification.icon = R.drawable.ic_launcher;
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            download(URL + apkName, apkName);
            super.handleMessage(msg);
        }
    };

    /**
     * Shared by the failure and cancel paths: it stops the workers, clears notifications and hides
     * the progress text. Only arg1 equal to 1 (a failed installer download) adds a toast; 0 from
     * killUpdate and 2 from a module download stay silent.
     */
    protected Handler downloadErrorAlertHandler = new Handler() {
        public void handleMessage(Message msg) {
            int flag = msg.arg1;
            closeDownLoad();
            manager.cancelAll();
            TextView tv = null;
            if (TVMainActivity.mSelf != null) {
                tv = (TextView) TVMainActivity.mSelf.findViewById(R.id.progress_text);
                tv.setVisibility(View.INVISIBLE);
            }
            if (flag == 1) {
                Toast.makeText(PadApplication.getMyApp(), "下载失败！", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        };
    };

    /**
     * 创建询问下载对话框
     */
    public AlertDialog createAskUpdateDialog() {
        AlertDialog askUpdateDialog = null;
        // The prompt is built on the last known activity and is null when that activity is gone or
        // finishing. Building it marks an update as existing and stores the offered version code
        // before the user answers.
        Activity activity = PadApplication.lastActivity;
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

            PadApplication.getMyApp().setExistUpdate(true);
            saveVersionCode(activity, mVersionInfo.versionCode);
            dialogBuilder.setTitle("新版本更新");
            // Accepting calls download directly from the click callback.
            dialogBuilder.setMessage(mVersionInfo.details).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    notification.icon = R.drawable.ic_launcher;
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    download(URL + apkName, apkName);
                }
            });
            dialogBuilder.setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            askUpdateDialog = dialogBuilder.create();
        }
        return askUpdateDialog;
    }

    /**
     * 将新版本号写入本地
     */
    private void saveVersionCode(Activity activity, int num) {
        // Stored under VersionCode in the user_guide preferences; commit writes synchronously on
        // the calling thread.
        SharedPreferences sp = activity.getSharedPreferences("user_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt("VersionCode", num);
        e.commit();

    }

    /**
     * 创建没有sd卡提示对话框
     */
    private AlertDialog createNoSDCardDialog() {
        AlertDialog noSDCardDialog = null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PadApplication.lastActivity);
        dialogBuilder.setTitle("没有可用的SD卡");
        dialogBuilder.setMessage("需要SD卡来存储更新安装包").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        noSDCardDialog = dialogBuilder.create();
        return noSDCardDialog;
    }

    /**
     * 获取最新版本信息
     */
    private VersionInfo getLatestVersionInfo() {
        BufferedReader reader = null;
        VersionInfo versionInfo = null;
        StringBuilder builder = null;
        // Each attempt fails quickly because of the 1 s connect and 1 s read timeouts;
        // CheckUpdateThread supplies the retries.
        String reqURI = URL + versionInfoName;
        HttpClient httpClient = null;
        try {
            log4j.info("send update http request:" + reqURI);
            HttpGet request = new HttpGet(reqURI);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 1000);
            int timeoutSocket = 1000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParameters);
            // A proxy, when Connector provides one, is applied to this client only.
            HttpHost proxy = Connector.getProxy();
            if (proxy != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            HttpResponse response = httpClient.execute(request);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            builder = new StringBuilder();
            String line = reader.readLine();
            // Lines are joined without separators, so the record is treated as one line.
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            log4j.info("send update http response:" + response.getStatusLine().getStatusCode());
            // Fields are read by position: version code, date, module version id, version name,
            // details, then a sixth value saved to preferences. The details therefore cannot
            // contain a comma. For example, "12,d,3,n,text,x" gives versionCode 12 and
            // securityVersionId 3.
            String[] array = builder.toString().split(",");
            versionInfo = new VersionInfo();
            versionInfo.versionCode = Integer.parseInt(array[0]);
            versionInfo.versionDate = array[1];
            versionInfo.securityVersionId = Integer.parseInt(array[2]);
            newVerion = versionInfo.securityVersionId;
            versionInfo.versionName = array[3];
            versionInfo.details = array[4];
            SharedPreferences settings = PadApplication.getMyApp().getSharedPreferences("eastmoney_sms", Context.MODE_PRIVATE);
            settings.edit().putString("eastmoney_sms", array[5]).commit();
        } catch (Exception e) {
            log4j.error(e, e);
            e.printStackTrace();
            versionInfo = null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (httpClient != null) {
                // Shutting down the connection manager releases the connection, because each call
                // creates its own client.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return versionInfo;
    }

    public static String getVersionDate() {

        return versionDate;

    }

    /**
     * Probes the installer URL and returns its content length plus 3000, or -1 on a non-200
     * response or any exception. For example, a length of 6,000,000 returns 6,003,000, and
     * checkUpdate stores that in fileSize.
     */
    private int getDownloadLength(String fileAddr) {
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(fileAddr);
            conn = Connector.openConnection(url);
            conn.setConnectTimeout(5000 * 2);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                fileSize = conn.getContentLength();
                return fileSize + 3000;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return -1;
    }

    private void startCheckUpadteProgress() {
        new Thread(new CheckUpdateThread(checkUpdateHandler)).start();
    }

    private void closeCheckUpadteProgress() {
        if (checkUpdateProgressDialog != null && checkUpdateProgressDialog.isShowing()) {
            checkUpdateProgressDialog.cancel();
        }
    }

    class CheckUpdateThread implements Runnable {
        private Handler handler;

        public CheckUpdateThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            VersionInfo versionInfo = null;
            // Stops as soon as one attempt returns a record, and every attempt is followed by a
            // 1.5 s pause.
            for (int i = 0; i < CHECK_UPDATE_TRY_TIMES && versionInfo == null; i++) {
                versionInfo = getLatestVersionInfo();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    log4j.error(e, e);
                    e.printStackTrace();
                }
            }
            // Written on this background thread and later read by createAskUpdateDialog on the
            // main looper.
            mVersionInfo = versionInfo;
            boolean isNeedUpdate;
            // A null record leaves latestVersion at 0, so no update is reported.
            isNeedUpdate = checkUpdate(versionInfo);
            PadApplication.getMyApp().setExistUpdate(isNeedUpdate);

            // The module result travels in arg1 alongside the app verdict.
            int isNeedUpdateSecurity = checkSecurityUpdate(versionInfo);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                log4j.error(e, e);
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.arg1 = isNeedUpdateSecurity;
            msg.obj = isNeedUpdate;
            handler.sendMessage(msg);
        }
    }

    /**
     * Synchronous single-attempt check that blocks on network I/O, so it belongs off the main
     * thread. It also refreshes mVersionInfo for a later prompt.
     */
    public boolean softIsNeedUpdate() {
        mVersionInfo = getLatestVersionInfo();
        return checkUpdate(mVersionInfo);
    }

    /**
     * Returns 1 when the record's module version id differs from the one in the marker file,
     * otherwise -1. A blank marker is first initialized to 1. For example, marker "1" with record
     * id 3 gives 1, and a null record always gives -1.
     */
    private int checkSecurityUpdate(VersionInfo v) {
        int isNeedUpdateSecurity = -1;
        FileOperation fo = new FileOperation();
        fo.setFileName(FilePathConst.SECURITY_UPDATE_URI);
        String curSecurityVersionId = fo.getContent().trim();
        if (curSecurityVersionId == null || curSecurityVersionId.equals("")) {
            // 默认安全模块版本号为1
            fo.Write("1", 'o');
            curSecurityVersionId = fo.getContent().trim();
        }
        if (v != null) {
            if (TextUtils.isEmpty(curSecurityVersionId)
                    || v.securityVersionId != Integer.parseInt(curSecurityVersionId)) {
                isNeedUpdateSecurity = 1;
            }
        }

        return isNeedUpdateSecurity;
    }

    /**
     * 获取到最新版本信息，然后比较判断 判断是否需要更新 版本号比较,如果最新版本没有获取到或者偏离了,getDownloadLength(URL + apkName)
     * 会返回-1,这里防止了这种情况
     */
    private boolean checkUpdate(VersionInfo v) {
        // Stays 0 if the package lookup fails, so any positive remote version counts as newer.
        int curVersion = 0;
        try {
            PackageInfo packageInfo = PadApplication.getMyApp().getPackageManager()
                    .getPackageInfo(PadApplication.getMyApp().getPackageName(), 0);
            curVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log4j.error(e, e);
            e.printStackTrace();
        }
        int latestVersion = 0;
        if (v != null) {
            latestVersion = v.versionCode;
            versionDate = v.versionDate;
        }
        // Both a higher remote version and a positive probe are needed; for example, installed 11
        // with remote 12 and probe 6,003,000 gives true. Because && short-circuits, the probe and
        // the fileSize assignment run only when the version test passes.
        if (latestVersion > curVersion && (fileSize = getDownloadLength(URL + apkName)) > 0) {
            return true;
        }
        return false;
    }

    private boolean checkSDCard() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Free external bytes minus a four-block margin. For example, 4096-byte blocks with 1,000
     * available give 4096 × 996 = 4,079,616. Both values are widened to long before multiplying.
     */
    private long getSDCardCapacity() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * (availableBlocks - 4);
    }

    // 创建空间不足对话框
    private AlertDialog createNoEnoughSpaceDialog() {
        AlertDialog noEnoughSpaceDialog = null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PadApplication.lastActivity);
        dialogBuilder.setTitle("SD卡可用空间不足");
        dialogBuilder.setMessage("SD卡可用空间无法容纳更新安装包，请释放SD卡空间").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        noEnoughSpaceDialog = dialogBuilder.create();
        return noEnoughSpaceDialog;

    }

    /**
     * 下载新版本
     */
    private void download(String urlStr, String fileName) {
        // Both checks route failures through handlers that show dialogs. When storage is mounted
        // and large enough, the installer goes into a fixed folder at the storage root, created if
        // absent.
        Logger.d("Update", "download");
        if (checkSDCard()) {
            if (fileSize > getSDCardCapacity()) {
                noEnoughSpaceAlertHandler.sendEmptyMessage(0);
            } else {
                String path = Environment.getExternalStorageDirectory() + "/eastmoney/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                filePath = path + fileName;
                // Type 1 tells handler to launch the installer when the task finishes.
                new DownloadTask(urlStr, downloadTN, filePath, 1).start();
            }
        } else {
            noSDCardAlertHandler.sendEmptyMessage(0);
        }
    }

    private void downloadSecurity(String urlStr, String fileName) {
        String path = FilePathConst.SECURITY_URI;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        filePath = path + fileName;
        // Type 2 writes into the private data root with no storage checks, and completion triggers
        // archive extraction.
        new DownloadTask(urlStr, downloadTN, filePath, 2).start();
    }

    /**
     * Splits the file into threadNum byte ranges fetched by FileDownloadThread workers, then polls
     * them until all finish or the download is stopped.
     */
    public class DownloadTask extends Thread {
        private int threadNum = 5;

        String urlStr;

        String fileName;

        String threadNo;

        private int downloadSizeMore;

        private int blockSize;

        private int type = 0;

        public DownloadTask(String urlStr, int threadNum, String fileName, int type) {
            this.urlStr = urlStr;
            this.threadNum = threadNum;
            this.fileName = fileName;
            this.type = type;
        }

        @Override
        public void run() {
            FileDownloadThread[] fds = new FileDownloadThread[threadNum];
            try {
                // A task that starts while another is marked active does nothing.
                if (!isDownloading) {
                    isDownloading = true;
                    URL url = new URL(urlStr);
                    HttpURLConnection conn = Connector.openConnection(url);
                    conn.setConnectTimeout(5000 * 2);
                    conn.setReadTimeout(5000 * 6);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        fileSize = conn.getContentLength();
                        // For example, 1000 bytes over 3 workers gives blockSize 333 with
                        // remainder 1. The ranges are 0–332, 333–665 and 666–999, the last worker
                        // taking the extra byte.
                        blockSize = fileSize / threadNum;
                        downloadSizeMore = (fileSize % threadNum);
                        File file = new File(fileName);
                        // The old file is deleted so the workers write their ranges into a fresh
                        // file.
                        if (file.exists()) {
                            file.delete();
                        }
                        // Static hook so the workers can reach this instance.
                        FileDownloadThread.setUpdateDialog(UpdateDialog.this);
                        for (int threadId = 0; threadId < threadNum; threadId++) {
                            int startPos = threadId * blockSize;
                            int endPos = (threadId + 1) * blockSize - 1;

                            FileDownloadThread fdt = new FileDownloadThread(url, file, startPos, threadId == threadNum - 1 ? endPos
                                    + downloadSizeMore : endPos);
                            fdt.setName("Thread" + threadId);
                            fdt.start();
                            fds[threadId] = fdt;
                        }
                        boolean finished = false;
                        // Every second this sums the worker counts and posts progress. It exits
                        // when all workers report finished or closeDownLoad clears isDownloading.
                        // Only a natural finish posts obj true, which triggers install or
                        // extraction.
                        while (!finished && isDownloading) {
                            downloadedSize = 0;
                            finished = true;
                            for (int i = 0; i < fds.length; i++) {
                                downloadedSize += fds[i].getDownloadSize();
                                if (!fds[i].isFinished()) {
                                    finished = false;
                                }
                            }
                            Message msg = new Message();
                            msg.obj = finished;
                            msg.arg1 = type;
                            handler.sendMessage(msg);

                            Thread.sleep(1 * 1000);
                        }
                    } else {
                        Message msg = new Message();
                        msg.arg1 = type;
                        downloadErrorAlertHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.arg1 = type;
                downloadErrorAlertHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Clearing the flag ends polling and makes handler ignore late messages;
     * FileDownloadThread.close then stops the workers.
     */
    public void closeDownLoad() {
        isDownloading = false;
        FileDownloadThread.close();
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * One parsed version record; its fields come straight from the comma-separated positions.
     */
    private class VersionInfo {
        int versionCode;

        String versionName;

        int securityVersionId;

        String details;

        String versionDate;
    }

}
