/*
 * Downloads one URL to a local file on an AsyncTask worker thread. It can resume from a partial
 * file, retry once after a failure, fall back from a quick URL to the main URL, and report
 * progress through a callback and a status-bar notification. Constructors register the task in a
 * static map keyed by URL and share a per-URL DownloadBean. doInBackground calls downloadFile,
 * whose read loop posts progress to the Handler; onPostExecute unregisters the task, schedules
 * removal of the notification and hands the file, or null, to the callback. Set the resume, retry
 * and notification options before execute, because downloadFile reads them while it runs.
 */
package com.ixvilio.zhubaotuan.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 文件下载器：支持断点续传、失败重新下载、下载进度回调及通知栏提示
 */
public class FileDownloader extends AsyncTask<Void, Integer, File> {
    private static final String TAG = "FileDownloader";
    private static boolean isDebug = true;  // 是否输出调试信息
    /** 空闲 */
    private static final int IDLE = 0;
    /** 暂停 */
    private static final int PAUSE = 1;
    /** 下载完毕 */
    private static final int COMPLETED = 2;
    /** 下载任务正在进行 */
    private static final int WORKING = 3;

    // 下载任务的缓存池
    public static HashMap<String, FileDownloader> sFileDownloaderMap = new HashMap<String, FileDownloader>();
    // 任务信息缓存池
    private static HashMap<String, DownloadBean> sMapCache = new HashMap<String, DownloadBean>();

    private String url;  // 下载路径
    private String filename;  // 本地保存路径
    /**
     * Only one of result and progressResult is set, depending on the constructor used;
     * onPostExecute tries result first.
     */
    private IDownloaderResult result;
    private IDownloaderProgressResult progressResult;

    /**
     * Set by stop and cancel and read only in onPostExecute, so the read loop in downloadFile
     * keeps going until the stream ends.
     */
    private boolean isCancel = false;  // 取消下载

    private DownloadBean currentBean = null;  // 当前下载任务的信息
    /**
     * Counts failures across every downloadFile call of this instance, quick-URL and main-URL
     * attempts alike, and is never reset.
     */
    private int reDownloadTimes = 0;
    private boolean isAllowsRedownload = false;  // 是否允许重新下载
    private boolean isAllowsContinueDownload = false;  // 是否需要断点续传
    private long lastTime = 0;
    private boolean isWorking = false; // 是否下载中
    /**
     * Tried first by doInBackground when isUseQuickUrl is set, but only the main url keys the
     * static maps.
     */
    private String quickUrl; // 快速下载地址
    private boolean isUseQuickUrl; // 是否使用快速下载地址
    private IDownloadCancelListener cancelListener = null;  // 下载取消回调
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the downloader. 2001 updates the notification (arg1 = bytes so far, arg2 = total)
     * and 2002 removes it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    // Multiplying by a float first keeps 100 * arg1 from overflowing int; for
                    // example, 512000 of 2048000 bytes gives 25.
                    int percent = (int) (100.0f * msg.arg1 / msg.arg2);
                    showLog("正在准备下载:文件总大小=" + msg.arg2 + "字节 , 已下载=" + msg.arg1
                            + "字节,当前进度:" + percent + "%");

                    // notifyBuilder is set here because 2001 is only sent while isUpdateNotify is
                    // on, and showNotification sets both.
                    notifyBuilder.setProgress(100, percent, false);
                    notifyBuilder.setContentTitle("正在下载, 已完成" + percent + "%");
                    manager.notify(
                            currentNotifyId, notifyBuilder.build());
                    break;

                case 2002:
                    // manager stays null when showNotification was never called, yet onPostExecute
                    // sends 2002 for every task.
                    if (manager != null) {
                        manager.cancel(currentNotifyId);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    private NotificationManager manager = null;
    private NotificationCompat.Builder notifyBuilder = null;
    private long lastUpdateTime;
    private boolean isUpdateNotify = false;  // 是否使用通知显示下载进度
    private boolean isAllowsNotifyProgress = false;  // 是否需要回调进度
    /**
     * Stays -1 until showNotification takes the next value of the static notifyId, so each shown
     * notification gets its own id.
     */
    private int currentNotifyId = -1;
    private static int notifyId = 0;

    /**
     * 业务处理结果接口（回调）. FileDownloader类支持的功能--下载,缓存
     */
    public interface IDownloaderResult {
        /**
         * 文件处理（下载或缓存）后的回调
         * 
         * @param file 最终保存的文件
         */
        public void setDownloadFile(File file);
    }

    public interface IDownloadCancelListener {
        public void onCancel();
    }

    /**
     * 文件处理的进度回调接口(回调)．FileDownloader类支持的功能--断点续传
     *
     */
    public interface IDownloaderProgressResult {
        public void setDownloadFile(File file);

        public void updateProgress(int filesize, int curSize);
    }

    /**
     * 1.创建一个可处理进度回调的下载器
     * 
     * @param url
     * @param filename
     * @param result
     */
    public FileDownloader(String url, String filename, IDownloaderProgressResult result) {
        this.url = url;
        this.filename = filename;
        this.progressResult = result;
        init();
    }

    /**
     * 2.创建一个业务处理的下载器
     * 
     * @param url
     * @param filename
     * @param result
     */

    public FileDownloader(String url, String filename, IDownloaderResult result) {
        this.url = url;
        this.filename = filename;
        this.result = result;
        init();
    }

    /**
     * 3.创建一个带2级地址的下载器（可用于快速下载配置），快速地址下载失败时改用原地址
     * 
     * @param quickUrl
     * @param url
     * @param isUseQuickUrl
     * @param filename
     * @param result
     */
    public FileDownloader(String quickUrl, String url, boolean isUseQuickUrl, String filename,
            IDownloaderResult result) {
        this.quickUrl = quickUrl;
        this.url = url;
        this.filename = filename;
        this.result = result;
        this.isUseQuickUrl = isUseQuickUrl;
        init();
    }

    /** 登记下载任务并创建或取出任务信息 */
    private void init() {
        // Registering under url replaces any earlier downloader for the same url. notifyAll wakes
        // threads that are waiting on the map.
        synchronized (sFileDownloaderMap) {
            sFileDownloaderMap.put(url, this);
            sFileDownloaderMap.notifyAll();
        }
        // The bean outlives each downloader: a later downloader for the same url reuses the stored
        // entry, including its first filePath.
        if (sMapCache.get(url) != null) {
            currentBean = sMapCache.get(url);
        } else {
            currentBean = new DownloadBean();
            currentBean.status = IDLE;
            currentBean.filePath = filename;
            currentBean.url = url;
            sMapCache.put(url, currentBean);
        }
    }

    /**
     * 停止任务（直接停止下载任务）
     */
    public void stop() {
        // Unlike cancel, this also removes the notification at once. Neither method calls
        // AsyncTask's cancel(boolean), so the worker runs to the end and onPostExecute still
        // fires.
        isCancel = true;
        if (isUpdateNotify && notifyBuilder != null) {
            handler.sendEmptyMessage(2002);
        }
    }

    /**
     * 下载失败后是否允许重新下载
     * 
     * @return
     */
    public boolean isAllowsRedownload() {
        return isAllowsRedownload;
    }

    /**
     * 设置下载失败后是否允许重新下载
     * 
     * @param isAllowsRedownload
     */
    public void setAllowsRedownload(boolean isAllowsRedownload) {
        this.isAllowsRedownload = isAllowsRedownload;
    }

    /**
     * 设置是否允许继续下载（断点续传）,默认为不允许
     * 
     * @param isAllowsContinueDownload
     */
    public FileDownloader setAllowsContinueDownload(boolean isAllowsContinueDownload) {
        this.isAllowsContinueDownload = isAllowsContinueDownload;
        return this;
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = null;
        // Any null from the quick URL leads to a second download from the main url into the same
        // file. That covers an exception, an empty quickUrl or a text/plain reply.
        if (isUseQuickUrl) {
            file = downloadFile(quickUrl, filename);
            if (file == null) {
                file = downloadFile(url, filename);  // 走原来地址下载
            }
        } else {
            file = downloadFile(url, filename);
        }
        return file;
    }

    @Override
    protected void onPreExecute() {
        isWorking = true; // 下载开始
    }

    @Override
    protected void onPostExecute(File file) {
        isWorking = false; // 下载结束
        // 下载结束2秒后取消通知栏，失败、提前返回或取消时也是
        handler.sendEmptyMessageDelayed(2002, 2000);
        synchronized (sFileDownloaderMap) {
            sFileDownloaderMap.remove(url);
            sFileDownloaderMap.notifyAll();
        }
        if (!isCancel) {
            if (result != null) {
                result.setDownloadFile(file);
            } else if (progressResult != null) {
                progressResult.setDownloadFile(file);
            }
        } else {
            if (file != null && file.exists()) {
                // deleteOnExit only marks the file for removal when the VM exits, so it stays on
                // disk until then.
                file.deleteOnExit(); // 取消了下载的就删除
            }
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

    }

    /**
     * 取消下载
     */
    public void cancel() {
        cancel(null);
    }

    /**
     * 取消下载
     * 
     * @param cancelListener
     */
    public void cancel(IDownloadCancelListener cancelListener) {
        // Only records the flag and the listener. onPostExecute then calls this listener instead
        // of the result callback.
        isCancel = true;
        this.cancelListener = cancelListener;
    }

    /**
     * 任务是否正在下载
     * 
     * @return true: 任务下载中 ； false：没有任务
     */
    public boolean isWorking() {
        return isWorking;
    }

    /**
     * 从指定来源下载文件并缓存到指定文件（若文件不存在，会自动创建）. 
     * <ol> <li> 不允许断点续传时,若本地已存在该文件,会先删除再从网络重新获取</li> 
     * <li> 允许断点续传时,会获取已经下载的文件长度. 若相等，则说明已经下载完毕，直接返回文件对象，否则从网络获取</li> </ol>
     * 
     * @param urlAddr: 下载的文件地址
     * @param fullSaveFilePath ：保存的文件路径
     * @return 下载好的文件，失败时为null
     */
    public File downloadFile(String urlAddr, String fullSaveFilePath) {
        File file = null;
        // Returning null for an empty address is what lets doInBackground fall back from an empty
        // quickUrl.
        if (TextUtils.isEmpty(urlAddr)) {
            return file;
        }
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            URL url = new URL(urlAddr);
            URLConnection conn = url.openConnection();
            // This return happens outside the catch block, so a text/plain reply yields null with
            // no retry; the finally block still closes streams on this and the other early
            // returns.
            if (conn.getContentType().startsWith("text/plain")) {
                return file;
            }
            in = conn.getInputStream(); // 获取数据流
            if (in == null) {
                return file;
            }
            int filesize = conn.getContentLength();// 获取文件大小
            int curSize = 0;

            // 文件判断
            file = new File(fullSaveFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } else {
                // 文件已存在 :若支持断点续传,判断文件已缓存大小与文件总大小. 若相等,直接返回文件；否则,缓存从已缓存大小开始.
                // 若不支持断点续传,直接删除已缓存文件重新下载
                if (isAllowsContinueDownload) {
                    // Resume example: a 300000-byte partial file against a length of 1000000 skips
                    // the first 300000 stream bytes and appends the rest. Equal sizes return the
                    // file without reading it, and a larger local file is recreated and downloaded
                    // from zero. No byte range is requested, so the skipped bytes are still
                    // transferred.
                    curSize = (int) file.length();
                    if (filesize == curSize) {
                        return file;
                    } else if (filesize < curSize) {
                        file.delete();
                        file.createNewFile();
                        curSize = 0;
                    } else {
                        // skip may pass fewer bytes than asked (0 included), so it is repeated, a
                        // byte read where it passes none, until all are passed or the stream ends.
                        for (long skipped = 0; skipped < curSize; ) {
                            long n = in.skip(curSize - skipped);
                            if (n > 0) {
                                skipped += n;
                            } else if (in.read() != -1) {
                                skipped++;
                            } else {
                                throw new EOFException();
                            }
                        }
                    }
                } else {
                    file.delete();  // 删除原来下载的文件
                    file.createNewFile();
                }
            }
            Log.i("Ezreal", "正在准备下载:文件总大小=" + filesize + "字节 , 已下载=" + curSize + "字节");
            // Append mode places resumed bytes after the kept prefix. A new or recreated file is
            // empty, so here appending simply starts at zero.
            fos = new FileOutputStream(file, true);
            if (currentBean != null) {
                currentBean.status = WORKING;
            }
            byte[] temp = new byte[1024];
            int len;
            while ((len = in.read(temp)) != -1) {
                fos.write(temp, 0, len);
                curSize += len;
                // 回调进度
                if (progressResult != null) {
                    // When reached from doInBackground, this runs on the worker thread once per
                    // chunk of up to 1024 bytes, so receivers must switch threads before touching
                    // views.
                    progressResult.updateProgress(filesize, curSize);
                }
                // 通知栏进度，至多每秒一次
                if (isUpdateNotify && System.currentTimeMillis() - lastUpdateTime >= 1000) {
                    // lastUpdateTime starts at 0, so the first chunk always posts a message.
                    lastUpdateTime = System.currentTimeMillis();
                    handler.obtainMessage(2001, curSize, filesize).sendToTarget();
                }
            }
            fos.flush();
            // 下载完毕后2秒，取消通知栏
            handler.sendEmptyMessageDelayed(2002, 2000);

            Log.i("Ezreal", "文件" + filename + "下载完成！");
        } catch (Exception e) {
            e.printStackTrace();
            saveDownloadInfo();
            reDownloadTimes++; // 失败的次数 +1
            // 失败重载
            if (isAllowsRedownload && reDownloadTimes < 2) {
                Log.i("Ezreal", "失败重载");
                // With resume on, the retry finds the partial file written so far and continues
                // from its length.
                file = downloadFile(urlAddr, fullSaveFilePath);
            } else {
                file = null;
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;

    }

    /**
     * 下载异常后保存下载信息（暂未实现）
     */
    private void saveDownloadInfo() {
    }

    // //////////////////////////////////////////////////////////
    // /////////////////  下载进度条的通知  ////////////////////
    // //////////////////////////////////////////////////////////
    /**
     * #通知栏显示下载进度
     * @param context
     */
    public void showNotification(Context context){
        // Call this before execute: isUpdateNotify gates the progress messages that downloadFile
        // sends.
        isUpdateNotify = true;
        notifyId++;
        currentNotifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notifyBuilder = new NotificationCompat.Builder(context);
        // Tapping does not remove the notification; only the 2002 messages from stop, downloadFile
        // and onPostExecute do.
        notifyBuilder.setAutoCancel(false);
        notifyBuilder.setWhen(System.currentTimeMillis());
        notifyBuilder.setTicker("文件下载");
        notifyBuilder.setContentTitle("下载更新包");
        notifyBuilder.setContentText("");
        // Indeterminate until the first 2001 message sets a percentage.
        notifyBuilder.setProgress(100, 1, true);
        notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher)
                );
        notifyBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

        // 点击跳转
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    0, null,
                    0);
            notifyBuilder.setContentIntent(contentIntent);
        } else {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifyBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        Notification notification = notifyBuilder.build();
        //通知
        manager.notify(notifyId, notification);
    }
    /**
     * 是否需要回调进度
     * @param isAllowsNotifyProgress
     */
    public void setNotifyProgress(boolean isAllowsNotifyProgress) {
        this.isAllowsNotifyProgress = isAllowsNotifyProgress;
    }


    /** 封装信息实体,用于缓存和队列化下载 */
    public class DownloadBean {
        /**
         * Holds one of IDLE, PAUSE, COMPLETED or WORKING; downloadFile sets WORKING before its
         * read loop.
         */
        public int status; // 下载状态
        public String url; // 下载地址
        public String filePath; // 文件路径
        public int progress; // 当前进度
        public int total; // 文件总大小
    }

    private void showLog(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
