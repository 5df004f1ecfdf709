/*
 * Downloads one URL into a local file on a daemon thread, resuming from the bytes already on disk
 * with an HTTP Range request. The constructor reloads total size, status and filename from
 * DownloadDatabase unless the download is an update. run() then drives a state loop over
 * mDownloadStatus, which pauseDownload, resumeDownload and cancelDownload change under this
 * object's lock while run() may be blocked in wait(). Progress, completion and errors go to the
 * Handler as Messages whose Bundle carries soft_id, and paused, completed and cancelled states are
 * written back to the database. In proxy mode the body is fetched in 128 KiB ranges, with one
 * connection per pass.
 */
package com.jalvonex.arena.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloadThread extends Thread {
    private final String TAG = "HttpDownloadThread";
    /**
     * Static, so it is shared by every instance; the constructor and setContext overwrite it for
     * all threads at once.
     */
    private static Context mContext = null;// 上下文

    /** 下载状态 **/
    public static enum DownloadStatus {
        /**
         * PAUSED is a user pause that makes run() block in wait(). SYSTEM_PAUSED is set by run()
         * itself after failures and is polled every 3 s for network. The main loop continues only
         * while the status is RUNNING, PAUSED or SYSTEM_PAUSED.
         */
        DOWNLOAD_STATUS_NONE, DOWNLOAD_STATUS_RUNNING, DOWNLOAD_STATUS_PAUSED, DOWNLOAD_STATUS_SYSTEM_PAUSED, DOWNLOAD_STATUS_CANCELD, DOWNLOAD_STATUS_COMPLETED, DOWNLOAD_STATUS_ERROR, DOWNLOAD_STATUS_PWD
    }

    /**
     * Written by the control methods under this object's lock, and read by run() both inside and
     * outside that lock.
     */
    private DownloadStatus mDownloadStatus;
    /**
     * Bytes written to the target file so far; it is also the start offset of every Range header.
     */
    private int mCompleted;
    /**
     * Taken from the database record or from Content-Length; a value of 0 or less means the size
     * is unknown.
     */
    private int mTotal;
    private String mObjectPath = null;// 目录
    private String mUrlString = null;// 地址
    private Handler mHandler = null;// Handler
    private String filename;// 软件名称
    /**
     * Stays 0 until a non-2xx, non-3xx status of 100 or more is received, so earlier error
     * messages carry 0.
     */
    private int responseCode = 0;// 返回码
    private String error = null;// 错误

    private String mSoftId;// 下载类ID号
    private DownloadDatabase mDb = null;// 数据库
    
    /**
     * Set to "1" for proxy mode, either by run() when HttpUtils.useCmwap is true or by setAgent.
     * Proxy mode adds X-Online-Host and switches to chunked ranges.
     */
    private String ifagent = "0";
    private String uid = "";//用户uid
    private String imei = "";//手机imei号
    private String imsi = "";//手机imsi号
    private String cversion = "";//系统版本号
    private String channel = "";//渠道号
    
    /**
     * Limits exception notifications to four (errorNum 0 to 3). It is reset after a successful 2xx
     * pass and by resumeDownload.
     */
    private int errorNum = 0;//错误次数,用于限制错误通知的次数
    /**
     * Becomes 1 after a status-100 notification, so that message is sent only once until a
     * different status arrives.
     */
    private int pwderrorNum = 0;
    

    /**
     * Leaves URL, context and database null; run() on such a thread only sets the ERROR status.
     */
    public HttpDownloadThread() {
        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_NONE;
    }

    // 初始化线程
    public HttpDownloadThread(Context context, String soft_id, String url, String objectPath, Handler handler,
            boolean is_update) {
        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_NONE;
        mSoftId = soft_id;
        this.mContext = context;
        this.mObjectPath = objectPath;
        this.mUrlString = url;
        this.mHandler = handler;
        // Each thread opens its own database. It is closed when run() ends, in finalize, or by
        // deleteListItemData.
        mDb = new DownloadDatabase(this.mContext);
        // Must be called before start(); a daemon thread does not keep the process alive.
        setDaemon(true);

        try {

            // An update skips the resume lookup, so mCompleted stays 0 and the status stays NONE.
            if (!is_update) {// 不是更新,先找下是否是断点续传
                Bundle bundle = mDb.getDownLoadData(soft_id);
                if (bundle != null) {// 找到记录
                    File file = new File(objectPath);
                    // The resume offset comes from the real length of the file on disk, not from
                    // the stored record.
                    if (file.canRead() && file.exists()) {
                        this.mCompleted = (int) file.length();// 已经下载的长度
                    }
                    this.mTotal = bundle.getInt("total");
                    int status = bundle.getInt("status");
                    // A stored status of 0 restores COMPLETED, which makes run() skip the download
                    // loop entirely. Any other value leaves NONE so that run() resumes.
                    switch (status) {
                        case 0:
                            this.mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                            break;
                        default:
                            this.mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_NONE;
                            break;
                    }
                    this.filename = bundle.getString("filename");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setUid(String uid){
    	this.uid = uid;
    }
    
    public void setImei(String imei){
    	this.imei = imei;
    }
    
    public void setImsi(String imsi){
    	this.imsi = imsi;
    }
    
    public void setCversion(String cversion){
    	this.cversion = cversion;
    }
    
    public void setChannel(String channel){
    	this.channel = channel;
    }

    @Override
    public void run() {

        if (mUrlString == null) {
            mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_ERROR;
        } else {
            if (mUrlString.startsWith("http://") || mUrlString.startsWith("https://")) {

            } else {
                mUrlString = "http://" + mUrlString;
            }
            String filepath = mObjectPath;
            Log.i(TAG, filepath + ":" + mDownloadStatus);
            // A 4 KiB buffer reused for every read of every pass.
            byte b[] = new byte[1024 * 4];
            // 如果是手机wap网络联网要加上代理
            HttpURLConnection urlConnection = null;
            // Counts RUNNING passes since the last reset. The finally block increments it after
            // every pass, and proxy mode presets it to 2 or 3.
            int retry = 0;
            String wap_host = "";// 代理网络要加上主机头

            int t = 0;
            try {

                // Only NONE moves to RUNNING. A thread restored as COMPLETED falls straight
                // through to the final sleep.
                synchronized (this) {
                    if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_NONE) {
                        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
                    }
                }

                // For the proxy, the original host moves into the X-Online-Host header and the
                // request goes to the gateway with the same path.
                if (HttpUtils.useCmwap(mContext)) {// 判断是否是移动cmwap
                    wap_host = HttpUtils.getHostFromUrl(mUrlString);
                    mUrlString = "http://10.0.0.172/" + HttpUtils.getPathFromUrl(mUrlString);
                    ifagent = "1";
                }

                URL url = new URL(mUrlString);
                Log.i(TAG, mUrlString + ":" + mDownloadStatus);
                while (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_RUNNING
                        || mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED
                        || mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                    // Pause if necessary
                    synchronized (this) {
                        // Blocks on this object's monitor until resumeDownload or cancelDownload
                        // calls notify. Waking up clears retry so no back-off sleep follows.
                        while (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                        	Log.i(TAG, "download wait");
                            wait();
                            Log.i(TAG, "start runing:" + mDownloadStatus);
                            retry = 0;// waking up
                        }
                    }
                    // 如果是取消
                    if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_CANCELD) {
                        deleteCanceled(filepath);
                        break;
                    }
                    // Pausa after some error
                    if (retry > 0) {
                    	Log.i(TAG, "retry: " + retry);
                        Thread.sleep(3000);
                    }
                    // Retry during an interval of time
                    if (retry > 3) {
                    	Log.i(TAG, "Setting :" + DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED);
                        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED;
                        t = 0;
                    }
                    // Waiting some time to resume
                    while (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED) {
                        Thread.sleep(3000);
                        t++;
                        if (t > 3000) {
                            /*
                             * Network problem not resolved after too many
                             * tries. Stops, so user can retry them later
                             */
                        	Log.i(TAG, "Timeout: !" + DownloadStatus.DOWNLOAD_STATUS_PAUSED);
                            mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_PAUSED;
                            mDb.setPaused(mSoftId, this.filename, mUrlString, this.mCompleted, mTotal, filepath);
                        } else {// check if we are connected
                            // When the network is back, RUNNING resumes with retry cleared;
                            // otherwise polling continues.
                            if (!isNeworkConnected()) {
                            	Log.i(TAG, "not Connected!");
                            } else {/* Try to resume if network is back */
                            	Log.i(TAG, "Resuming SYSTEM_PAUSED :"
                                        + DownloadStatus.DOWNLOAD_STATUS_RUNNING);
                                mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
                                retry = 0;
                            }
                        }
                    }
                    // 如果下载状态为下载中运行
                    if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_RUNNING) {
                        try {
                            // A new connection is made on every pass. The request is not sent
                            // until a header or the response code is first read, so all properties
                            // must be set before those calls.
                            urlConnection = (HttpURLConnection) url.openConnection();
                            if (ifagent.equals("1")) {// 代理网络
                                urlConnection.setRequestProperty("X-Online-Host", wap_host);// 将主机头放到属性
                                Log.i(TAG, "mCompleted =" + mCompleted);
                                // Example with mTotal=300000: offset 0 asks for bytes=0-131071 and
                                // offset 131072 for bytes=131072-262143. At offset 262144, 393215
                                // is not below 300000, so the open range bytes=262144- is used.
                                // With an unknown total, no Range header is sent.
                                if (mCompleted + 128 * 1024 - 1 < mTotal) {
                                    urlConnection.setRequestProperty("RANGE", "bytes=" + mCompleted + "-"
                                            + (mCompleted + 128 * 1024 - 1));
                                    // After the finally increment retry becomes 3. The next pass
                                    // sleeps 3 s but stays below the SYSTEM_PAUSED threshold, so
                                    // chunks follow one another at 3 s intervals.
                                    retry = 2;
                                    Log.i(TAG, "RANGE	bytes=" + mCompleted + "-" + (mCompleted + 128 * 1024 - 1));
                                } else if (mCompleted < mTotal) {
                                    urlConnection.setRequestProperty("RANGE", "bytes=" + mCompleted + "-");
                                    // After the last chunk retry becomes 4. If the file is still
                                    // not complete, the next pass moves to SYSTEM_PAUSED.
                                    retry = 3;
                                    Log.i(TAG, "RANGE	bytes=" + mCompleted + "-mTotal");
                                }
                                Log.i(TAG, "retry=" + retry);
                            } else {
                                // Direct connections request everything from the current offset,
                                // or the whole body when the offset is 0.
                                if (mCompleted > 0) {
                                    urlConnection.setRequestProperty("RANGE", "bytes=" + mCompleted + "-");
                                    Log.i(TAG, "RANGE	bytes=" + mCompleted + "-");
                                }
                            }
                            urlConnection.setRequestProperty("User-Agent",
                                    "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setDoInput(true);
                            urlConnection.setUseCaches(false);
                            // Reading Content-Length here sends the request.
                            if (mTotal <= 0) {
                                if (urlConnection.getHeaderField("Content-Length") != null) {
                                    this.mTotal = Integer.parseInt(urlConnection.getHeaderField("Content-Length"));
                                }
                                Log.i(TAG,
                                        "urlConnection.getResponseCode()=" + urlConnection.getResponseCode() + "total="
                                                + mTotal);
                                //当连接wap网，第一次连接进来时
                                if (ifagent.equals("1") && retry == 0) {
                                	continue;
                                }
                            }

                            Log.i(TAG, "get mTotal:mCompleted = " + mTotal + ":" + mCompleted);

                            if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {// 返回正确
                                InputStream input;
                                input = urlConnection.getInputStream();

                                RandomAccessFile output = new RandomAccessFile(filepath, "rw");
                                // A 200 reply to a range request carries the whole body, so the
                                // file is truncated and writing restarts at offset 0.
                                if (mCompleted > 0 && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    // 服务器返回完整内容,从头开始写
                                    mCompleted = 0;
                                    output.setLength(0);
                                }
                                // For a 206 reply, writing continues right after the bytes already
                                // saved.
                                if (mCompleted > 0) {
                                    output.seek(mCompleted);
                                }
                                int bytesRead = -1;
                                // 设置时间
                                long time = System.currentTimeMillis();
                                try {
                                    while ((bytesRead = input.read(b)) > 0) {
                                        mCompleted += bytesRead;
                                        output.write(b, 0, bytesRead);
                                        // At most about once a second, a what=2 message reports
                                        // soft_id, completed and total.
                                        if (System.currentTimeMillis() - time > 1000) {
                                            time = System.currentTimeMillis();
                                            if (mHandler != null) {
                                            	Log.i(TAG, "HttpDownloadThread.....通知更改进度条....mSoftId="
                                                        + mSoftId);
                                                // 通知更改进度条，主线程
                                                Message msg = new Message();
                                                msg.what = 2;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("soft_id", mSoftId);
                                                bundle.putInt("completed", mCompleted);
                                                bundle.putInt("total", mTotal);
                                                msg.setData(bundle);
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                        // 如果当前为暂停或者取消
                                        synchronized (this) {
                                            // We always fill the buffer, even
                                            // if we are paused
                                            if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSED
                                                    || mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_CANCELD)
                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                	Log.i(TAG, e.toString());
                                } finally {
                                    // The connection, stream and file are closed whether the read
                                    // loop ended normally, by break or by exception.
                                    urlConnection.disconnect();
                                    input.close();
                                    output.close();
                                }
                                // 如果是取消
                                if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_CANCELD) {
                                    deleteCanceled(filepath);
                                    break;
                                }

                                // 如果下载暂停
                                if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                                    mDb.setPaused(mSoftId, this.filename, mUrlString, this.mCompleted, mTotal,
                                            filepath);
                                }

                                // With an unknown total (0), any successful 2xx pass counts as
                                // complete. For a proxy chunk, e.g. 131072 of 300000, the loop
                                // continues instead.
                                if (mTotal <= mCompleted) {
                                    synchronized (this) {
                                        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                                    }
                                }
                                errorNum = 0;
                            } else {
                            	Log.i(TAG, "Reponse: " + urlConnection.getResponseCode());
                                // On a 3xx status, the Location target replaces url for the next
                                // pass. That pass still increments retry, so redirects count
                                // toward the SYSTEM_PAUSED threshold.
                                if (("" + urlConnection.getResponseCode()).startsWith("3")) {
                                    if (urlConnection.getHeaderField("Location") != null
                                            && !urlConnection.getHeaderField("Location").equals("")) {// Redirecting
                                        url = new URL(urlConnection.getHeaderField("Location"));// 地址重定向
                                        Log.i(TAG, "Location: " + urlConnection.getHeaderField("Location"));
                                    }
                                    continue;
                                } else {// 返回错误
                                    // Status 100 sends one what=5 message. Because 100 is not
                                    // below 100, the branch below still sets ERROR and sends
                                    // another what=5 message.
                                    if (urlConnection.getResponseCode() == 100) {
                                        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED;
                                        // 通知错误
                                        if(pwderrorNum==0){
                                        	Message msg = new Message();
                                            msg.what = 5;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("soft_id", mSoftId);
                                            bundle.putInt("reponse", responseCode);
                                            msg.setData(bundle);
                                            mHandler.sendMessage(msg);
                                            pwderrorNum = 1;
                                        }
                                    }else{
                                		pwderrorNum = 0;
                                    }
                                    // Codes below 100, such as -1 for a reply that is not valid
                                    // HTTP, hand over to the network polling loop.
                                    if (urlConnection.getResponseCode() < 100) {
                                        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED;
                                        continue;
                                    } else {
                                        // Any other status, such as 4xx or 5xx, is final: ERROR, a
                                        // what=5 message with the code, and exit from the loop.
                                        error = "FAIL";
                                        responseCode = urlConnection.getResponseCode();
                                        mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                                        if (mHandler != null) {
                                            // 通知错误
                                            Message msg = new Message();
                                            msg.what = 5;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("soft_id", mSoftId);
                                            bundle.putInt("reponse", responseCode);
                                            msg.setData(bundle);
                                            mHandler.sendMessage(msg);
                                        }
                                        break;// / Bad response server is not
                                              // available now.
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(errorNum<4){
                            	// 通知错误
                                Message msg = new Message();
                                msg.what = 5;
                                Bundle bundle = new Bundle();
                                bundle.putString("soft_id", mSoftId);
                                bundle.putInt("reponse", responseCode);
                                bundle.putInt("num", errorNum);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                                errorNum++;
                            }

                            Log.i(TAG, "network!" + e.toString());
                        } finally {
                        	// Runs after every RUNNING pass, whether it succeeded or failed, which
                        	// is why proxy mode presets retry.
                        	retry++;
                        }
                        error = "SUCCESS";
                        // The completion is recorded in the database before the Handler gets the
                        // what=4 message with filepath and the "SUCCESS" error string.
                        if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {// 如果下载完成

                            mDb.setCompleted(mSoftId, this.filename, mUrlString, mTotal, filepath);
                            Thread.sleep(100);
                        }

                        if (mHandler != null && mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {// 如果下载完成
                            // 通知下载完成
                        	Log.i(TAG, "HttpDownloadThread 通知下载完成 ....... softid == " + mSoftId);
                            Message msg = new Message();
                            msg.what = 4;
                            Bundle bundle = new Bundle();
                            bundle.putString("soft_id", mSoftId);
                            bundle.putInt("reponse", responseCode);
                            bundle.putString("error", error);
                            bundle.putString("filepath", filepath);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                // After the loop ends, the thread waits 5 s and then closes its database in the
                // finally block.
                Thread.sleep(5 * 1000l);
            } catch (Exception e) {
            	Log.i(TAG, e.toString());
                error = e.toString();
            } finally {
                // Clears mDb so finalize and deleteListItemData do not close it a second time.
                if (mDb != null) {
                    mDb.close();
                    mDb = null;
                }
            }
        }
    }

    // 取消后删除记录和已下载的文件
    private void deleteCanceled(String filepath) {
        // Removes the database record and the partial file, then zeroes the counters so getData
        // and getProgress report nothing.
        Log.i(TAG, "Download will be Canceld");
        mDb.deleteDownload(this.mSoftId);
        File f = new File(filepath);
        f.delete();
        mCompleted = 0;
        mTotal = 0;
    }

    // 设置Context
    void setContext(Context _context) {
        // The field is static, so this changes the context for every download thread.
        this.mContext = _context;
    }

    // 暂停下载
    public void pauseDownload() {
        synchronized (this) {
            // Only RUNNING can be paused. run() notices at its next buffer check, saves the offset
            // and blocks in wait().
            if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_RUNNING) {
                mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_PAUSED;
            }
        }
    }

    // 取消下载
    public void cancelDownload() {
        synchronized (this) {
            if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_RUNNING
                    || mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_SYSTEM_PAUSED
                    || mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                // notify wakes a run() blocked in the PAUSED wait so that it can delete the file
                // and exit.
                mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_CANCELD;
                notify();// 通知
            }
        }
    }

    // 继续下载
    public void resumeDownload() {
        synchronized (this) {
            if (mDownloadStatus == DownloadStatus.DOWNLOAD_STATUS_PAUSED) {
                // Also clears errorNum so error notifications can be sent again; run() clears
                // retry when it wakes.
                mDownloadStatus = DownloadStatus.DOWNLOAD_STATUS_RUNNING;
                errorNum = 0;
                notify();// 通知
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Closes the database if run() never reached its own cleanup.
            if (mDb != null) {
                mDb.close();
                mDb = null;
            }
            super.finalize();
        } catch (Exception e) {

        } finally {
            if (mDb != null) {
                mDb.close();
                mDb = null;
            }
        }
    }

    // 是否联网
    public boolean isNeworkConnected() {
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(mContext.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // Looks up the state of the active network's type. CONNECTING also counts as
            // connected. Any exception, such as a null active network when none exists, yields
            // false.
            NetworkInfo.State state = connectivity.getNetworkInfo(network.getType()).getState();
            if (state.name().equals(android.net.NetworkInfo.State.CONNECTED.name())
                    || state.name().equals(android.net.NetworkInfo.State.CONNECTING.name())) {
                connected = true;
            }
        } catch (Exception ex) {
            connected = false;
        }

        return connected;
    }

    public Bundle getData() {
        // A snapshot for list display: the filename is stored under "app_name", and the status as
        // the enum constant's name.
        Bundle bundle = new Bundle();
        bundle.putString("app_name", this.filename);
        bundle.putInt("completed", this.mCompleted);
        bundle.putInt("total", this.mTotal);
        bundle.putString("status", mDownloadStatus.toString());
        bundle.putString("soft_id", this.mSoftId);
        return bundle;
    }

    public int getProgress() {
        if (this.mTotal > 0) {
            // Multiplying as long avoids int overflow. For 52428800 of 104857600 bytes, 5242880000
            // / 104857600 gives 50.
            return (int) (this.mCompleted * 100L / this.mTotal);
        } else {
            return 0;
        }
    }

    public void setHandler(Handler _handler) {
        this.mHandler = _handler;
    }

    /**
     * Cancels this thread, then deletes the given record and file, opening a database from the
     * given context if none is open. Any database open at the end is closed and cleared, including
     * the one run() was using.
     */
    public void deleteListItemData(String soft_id, String filepath, Context context) {
        try {
            if (mDb == null) {
                mDb = new DownloadDatabase(context);
            }
            this.cancelDownload();
            mDb.deleteDownload(soft_id);
            File f = new File(filepath);
            f.delete();
            mDb.close();
            mDb = null;
        } catch (Exception e) {

        } finally {
            if (mDb != null) {
                mDb.close();
                mDb = null;
            }
        }

    }

    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    /**
     * "1" turns on the proxy header and chunked ranges, and must be set before start() to affect
     * the first request.
     */
    public void setAgent(String ifagent) {
        this.ifagent = ifagent;
    }

}
