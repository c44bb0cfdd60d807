/*
 * Downloads a file (a PDF unless another MIME type is given) over HTTP into a folder on external
 * storage, shows progress in an ongoing notification, and opens the file in a viewer when done.
 * The constructor fetches the content length first. startDownLoad builds the notification, then
 * checks for mounted storage, free space and Wi-Fi, showing a dialog when a check fails, before a
 * DownloadTask thread copies the stream. An UpdateProgressThread posts Boolean messages every half
 * second to a Handler that redraws the notification or launches the viewer. The threads share
 * downloadedSize, fileSize and the volatile isDownloading flag, which killUpdate clears through
 * the error handler.
 */
package com.cynono.android.gubaproj.pdf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elveza.android.network.http.Connector;
import com.elveza.android.tv.R;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.util.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

public class DownLoadPdf {

	private String URL;
	private Context mContext;
	/**
	 * Volatile because it is cleared on the handler's thread while the DownloadTask loop reads it
	 * on its own thread.
	 */
	private volatile boolean isDownloading;
	private RemoteViews view = null;
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	private String filePath;
	private String fileName;
	private int downloadedSize = 0;
	/**
	 * Stays -1 when the length request fails; progress then shows 0 and the free-space check
	 * always passes.
	 */
	private int fileSize = 0;
	private String minetype = "application/pdf";

	/**
	 * Blocks on an HTTP request before returning. It must run on a thread with a Looper, normally
	 * the main thread, because the Handler fields bind to the constructing thread.
	 */
	public DownLoadPdf(Context context, String url, String fileName) {
		URL = url;
		this.fileName = fileName;
		mContext = context;
		fileSize = getDownloadLength();
	}

	public DownLoadPdf(Context context, String url, String fileName,
			String minetype) {
		URL = url;
		this.fileName = fileName;
		mContext = context;
		this.minetype = minetype;
		fileSize = getDownloadLength();
	}

	/**
	 * Must run before any message reaches handler or downloadErrorAlertHandler, since both use the
	 * manager and view set here.
	 */
	public void startDownLoad() {
		Context application = MyApp.getMyApp();
		manager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		view = new RemoteViews(application.getPackageName(),
				R.layout.guba_pdf_notification_downloading);
		pIntent = PendingIntent.getActivity(application, 0, new Intent(), 0);
		notification.icon = R.drawable.appicon;
		// Ongoing, so the user cannot dismiss it; it disappears only through manager.cancelAll().
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		download();
	}

	/**
	 * Stops the copy through the error handler, so the flag is cleared and the failure toast shown
	 * on the handler's thread.
	 */
	public void killUpdate() {
		if (isDownloading) {
			downloadErrorAlertHandler.sendEmptyMessage(0);
		}
	}

	Handler noSDCardAlertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			createNoSDCardDialog().show();
			super.handleMessage(msg);
		}

	};

	Handler fileIsBiggerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			createFileIsBiggerDialog().show();
		}

	};

	Handler noEnoughSpaceAlertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			createNoEnoughSpaceDialog().show();
			super.handleMessage(msg);
		}

	};

	private AlertDialog createNoSDCardDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle("没有可用的SD卡");
		alertDialogBuilder.setMessage("需要SD卡来存储pdf文件");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	/**
	 * Stores the length in fileSize and returns it only for a 200 response; any other code or
	 * exception gives -1. The connection is disconnected on every path.
	 */
	private int getDownloadLength() {
		HttpURLConnection conn = null;
		try {
			java.net.URL url = new java.net.URL(URL);
			conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setRequestProperty("Accept-Encoding", "identity");// UrlConnection会默认gzip压缩，导致getContentLength获得的数据与实际不一致。
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				fileSize = conn.getContentLength();
				return fileSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return -1;
	}

	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private boolean checkFileSizeIsOk() {
		boolean result = false;
		// For example, a length of 50,000,000 against 40,943,616 free bytes shows the no-space
		// dialog and does not check Wi-Fi.
		if (fileSize > getSDCardCapacity()) {
			noEnoughSpaceAlertHandler.sendEmptyMessage(0);
		} else if (!checkWifi()) {
			fileIsBiggerHandler.sendEmptyMessage(0);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 计算SD卡的剩余空间
	 */
	private long getSDCardCapacity() {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcard);
		StatFs statFs = new StatFs(file.getPath());

		// Holds back four blocks. The int block size times a long promotes to long, e.g. 4096 *
		// (10000 - 4) = 40,943,616, with no int overflow.
		return statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L);
	}

	private AlertDialog createFileIsBiggerDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setMessage("您现在不在Wifi环境下，确定下载？");
		// The positive button declines. Starting the download is on the negative "是" button.
		alertDialogBuilder.setPositiveButton("下次再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.setNegativeButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new DownloadTask().start();
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	private AlertDialog createNoEnoughSpaceDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle("SD卡可用空间不足");
		alertDialogBuilder.setMessage("SD卡可用空间无法容纳该文件，请释放SD卡空间");
		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		return alertDialogBuilder.create();
	}

	private void download() {
		if (checkSDCard()) {
			// On failure checkFileSizeIsOk has already shown a dialog. Without Wi-Fi the task can
			// still start from that dialog.
			if (checkFileSizeIsOk()) {
				new DownloadTask().start();
			}
		} else {
			noSDCardAlertHandler.sendEmptyMessage(0);
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored once isDownloading is false, so after a kill or an error the
			// final message does not open the viewer.
			if (isDownloading) {
				// Percent of bytes written so far, e.g. 512000 of 2048000 gives 25; 0 while the
				// length is unknown.
				int progress = fileSize <= 0 ? 0 : (Double
						.valueOf((downloadedSize * 1.0 / fileSize) * 100))
						.intValue();
				view.setProgressBar(R.id.pb_pdf, 100, progress, false);
				// Every message sent here must carry a Boolean in obj. Only UpdateProgressThread
				// sends them.
				boolean isFinished = (Boolean) msg.obj;
				if (isFinished) {
					Toast.makeText(MyApp.getMyApp(), "下载完成", Toast.LENGTH_SHORT)
							.show();
					manager.cancelAll();
					String dowloadDir = Environment
							.getExternalStorageDirectory()
							+ "/eastmoney_guba/";
					Intent intent = getPdfFileIntent(dowloadDir + fileName);
					// The intent carries FLAG_ACTIVITY_NEW_TASK, so mContext does not have to be
					// an Activity.
					mContext.startActivity(intent);
				} else {
					view.setTextViewText(R.id.tv_pdf_name, fileName);
					view.setTextViewText(R.id.tv_pdf_percent, progress + "%");
					notification.contentView = view;
					notification.contentIntent = pIntent;
					manager.notify(0, notification);
				}
				super.handleMessage(msg);
			}
		}
	};

	protected Handler downloadErrorAlertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			closeDownLoad();
			manager.cancelAll();
			Toast.makeText(MyApp.getMyApp(), "下载失败！", Toast.LENGTH_SHORT)
					.show();
			super.handleMessage(msg);
		}

	};

	public class DownloadTask extends Thread {
		public DownloadTask() {
			// Runs on the caller's thread before start(), so the read loop already sees true and
			// the toast is shown from that thread.
			isDownloading = true;
			Toast.makeText(mContext, "开始下载pdf", Toast.LENGTH_LONG).show();
		}

		public void run() {

			UpdateProgressThread updateProgressThread = new UpdateProgressThread();
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				java.net.URL url = new java.net.URL(URL);
				HttpURLConnection conn = Connector.openConnection(url);
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setRequestProperty("Accept-Encoding", "identity");// UrlConnection会默认gzip压缩，导致getContentLength获得的数据与实际不一致。
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					String dowloadDir = Environment
							.getExternalStorageDirectory()
							+ "/eastmoney_guba/";
					File fDir = new File(dowloadDir);
					if (!fDir.exists()) {
						fDir.mkdirs();
					}
					// The handler rebuilds this same directory and file name to open the file.
					// Both must stay in sync.
					filePath = dowloadDir + fileName;
					File file = new File(filePath);
					fos = new FileOutputStream(file);

					bis = new BufferedInputStream(conn
							.getInputStream());
					// Started only after the stream opens, so a non-200 response never starts the
					// poller.
					updateProgressThread.start();

					byte[] buffer = new byte[2 * 1024];
					int len;
					// killUpdate stops the reading too.
					while (isDownloading && (len = bis.read(buffer, 0, buffer.length)) != -1) {
						fos.write(buffer, 0, len);
						// len为当次下载长度
						downloadedSize += len;
						Logger.i("down", downloadedSize + "--");
					}
					// Closed before the viewer is opened, so the whole file is on disk.
					fos.close();
					// Also set after a kill ends the loop early, but the handler drops that final
					// message because isDownloading is false.
					updateProgressThread.isFinished = true;
				} else {
					updateProgressThread.isError = true;
					Message msg = new Message();
					downloadErrorAlertHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Ends the poller's loop if it was already started. The failure itself is reported
				// by downloadErrorAlertHandler.
				updateProgressThread.isError = true;
				Message msg = new Message();
				downloadErrorAlertHandler.sendMessage(msg);
			} finally {
				// fos may already be closed on the success path. Closing a FileOutputStream a
				// second time does nothing.
				try {
					if (fos != null) {
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void closeDownLoad() {
		isDownloading = false;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * 自定义打开pdf文件intent
	 * 
	 * @param filePath 文件路径
	 */
	public Intent getPdfFileIntent(String filePath) {
		// Views the file through a file Uri tagged with minetype, so the system chooses an app
		// that handles that type.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, minetype);
		return intent;
	}

	/**
	 * Sends a not-finished tick every 500 ms until the download ends or fails, then one finished
	 * message on success only. An error exits silently.
	 */
	private class UpdateProgressThread extends Thread {
		public boolean isFinished = false;
		public boolean isError = false;

		@Override
		public void run() {
			while (!isFinished && !isError) {
				Message msg = new Message();
				msg.obj = new Boolean(false);
				handler.sendMessage(msg);
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (isFinished) {
				Message msg = new Message();
				msg.obj = new Boolean(true);
				handler.sendMessage(msg);
			}
		}
	};

	private boolean checkWifi() {
		boolean result = false;
		WifiManager mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Wi-Fi that is enabled but has no IP address, such as when it is not connected, counts as
		// off.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			Logger.i("**** WIFI is on");
			result = true;
		} else {
			Logger.i("**** WIFI is off");
		}
		return result;
	}
};
