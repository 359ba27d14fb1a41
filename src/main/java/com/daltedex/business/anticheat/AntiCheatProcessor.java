/*
 * Queues records in a private folder and uploads them in batches: saveData posts each record to a
 * background handler thread that writes it as a serialised file, and a timer posts an upload
 * message every 30 seconds. On that same thread the processor checks the daily and non-Wi-Fi
 * limits, groups cached files into batches by count and size, and sends each batch as encrypted
 * JSON with screen size, movement, proxy and bandwidth data. A batch's files are deleted only
 * after the server reports success, and running everything on one thread keeps saving and
 * uploading in sequence.
 */
package com.daltedex.business.anticheat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.NetworkUtils;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobutils.android.resource.ui.core.PayloadEncryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class AntiCheatProcessor {

    /**
     * In-memory limit per process run when not on Wi-Fi; it counts every request that got a
     * response, whatever the result.
     */
    private static final int MAX_SEND_COUNT_NOT_WIFI = 6;
    private static final String SERVER_API = "/anticheat";
    private static final String PATH_ANTICHEAT = "anticheat";
    private static final int WHAT_UPLOAD = 1;
    private static final int WHAT_SAVE = 2;
    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Daily cap on successful uploads; canUpload uses a strict greater-than, so uploads stop only
     * once the stored count passes 40.
     */
    private static final int MAX_SEND_COUNT_ONE_DAY = 40;
    //单次文件最大张数
    private static final int SINGLE_MAXIMUM_UPLOAD_FILE_COUNT = 100;
    //单次文件最大size
    private static final int SINGLE_MAXIMUM_UPLOAD_FILE_SIZE = 1 * 1024 * 1024;
    /**
     * Milliseconds between upload ticks, also used as the delay before the first tick.
     */
    private static final long CHECK_PERIOD = 30 * 1000;

    /**
     * All file reads, writes and uploads run on this handler's thread, so a save and an upload
     * never overlap.
     */
    private WorkingHandler mWorkingHandler;
    private HandlerThread mHandlerThread;
    private Gson mGson;
    private int sendCount = 0;
    private Timer mTimer;

    AntiCheatProcessor() {
        mHandlerThread = new HandlerThread("anti-cheat");
        mHandlerThread.start();
        mWorkingHandler = new WorkingHandler(mHandlerThread.getLooper());
        // HTML escaping is off so characters such as < and = pass into the JSON unchanged.
        mGson = new GsonBuilder().disableHtmlEscaping().create();
        startTimerCheck();
    }

    private void startTimerCheck() {
        // Guards against scheduling a second timer.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only posts a message; the work itself runs on the handler
                    // thread.
                    mWorkingHandler.sendEmptyMessage(WHAT_UPLOAD);
                }
            }, CHECK_PERIOD, CHECK_PERIOD);
        }
    }

    private void stopTimerCheck() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Stops the upload timer and the handler thread; pending saves and uploads are dropped.
     */
    public void quit() {
        stopTimerCheck();
        mHandlerThread.quit();
    }

    public void saveData(UploadInfo uploadInfo) {
        // Records with no mes list or a null first entry are dropped without saving.
        if (uploadInfo == null || uploadInfo.mes == null || uploadInfo.mes.get(0) == null) {
            return;
        }
        // Saving is asynchronous: the record reaches disk later, on the handler thread.
        Message msg = mWorkingHandler.obtainMessage(WHAT_SAVE, uploadInfo);
        mWorkingHandler.sendMessage(msg);
        if (bbase.isDebug()) {
            Log.i("AntiCheatProcessor", "saveData: " + uploadInfo);
        }
    }

    /**
     * Sends one batch and returns true only on HTTP 200 with error_code 0 in the JSON body; an
     * empty list, network, parse and other errors all return false.
     */
    private boolean upload(ArrayList<UploadInfo> uploadInfos) {
        if (uploadInfos == null || uploadInfos.isEmpty()) {
            return false;
        }
        // The batch is copied and the caller's list emptied before sending.
        ArrayList<UploadInfo> batch = new ArrayList<>(uploadInfos);
        uploadInfos.removeAll(batch);
        OkHttpClient client = HttpClient.getInstance().getClient();
        Map<String, Object> data = new HashMap<>();
        data.put("d", batch);
        data.put("sx", String.valueOf(Utils.getTrueScreenWidth(bbase.app())));
        data.put("sy", String.valueOf(Utils.getTrueScreenHeight(bbase.app())));
        data.put("is_move", AntiCheatHelper.get().isMoveInSection() ? "1" : "0");
        data.put("ag_ip", AntiCheatHelper.getProxy());
        data.put("bw", String.valueOf(AntiCheatHelper.getLinkDownstreamBandwidthKbps()));
        data.put("at_v", "1");
        String dtStr = null;
        data.put("app_v", String.valueOf(Utils.getVersionCode(bbase.app())));
        // If encryption throws or returns an empty string, the plain map is sent instead of the
        // dt/enc pair.
        try {
            dtStr = PayloadEncryptor.encrypt(mGson.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(dtStr)) {
            data = new HashMap<>();
            data.put("dt", dtStr);
            data.put("enc", "1");
        }
        Map<String, Object> envelope = new HashMap<>();
        // The inner map is serialised to a JSON string and that string becomes the value of data,
        // so the body is JSON holding a JSON string.
        envelope.put("data", mGson.toJson(data));

        RequestBody requestBody = RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON),
                mGson.toJson(envelope));
        Request.Builder request = new Request.Builder().url("https://".concat(DavinciHelper.getDomain())
                .concat(SERVER_API)).post(requestBody);
        String token = bbase.getToken();
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Cookie", "auth_token=" + token);
        }
        Call call = client.newCall(request.build());
        try {
            Response response = call.execute();
            // Counted toward the non-Wi-Fi limit as soon as any response arrives, including error
            // responses.
            sendCount++;
            ResponseBody body = response.body();
            if (response.code() == 200 && body != null) {
                JSONObject rootJson = new JSONObject(body.string());
                int errorCode = rootJson.getInt("error_code");
                if (errorCode == 0) {
                    return true;
                } else {
                    onUploadFailed("error_code: " + errorCode);
                }
            } else {
                // Only the non-200 path closes the response here; on 200 the body is consumed by
                // string().
                response.close();
                onUploadFailed("response_code: " + response.code());
            }
        } catch (IOException e) {
            onUploadFailed("IOException");
            e.printStackTrace();
        } catch (JSONException e) {
            onUploadFailed("JSONException");
            e.printStackTrace();
        } catch (Exception e) {
            onUploadFailed("Exception");
            e.printStackTrace();
        }
        return false;
    }

    private void onUploadFailed(String msg) {
        if (bbase.isDebug()) {
            Log.i("AntiCheatProcessor", "onUploadFailed: " + msg);
        }
    }

    public void resetSendCount() {
        sendCount = 0;
    }

    private void prepareUpload() {
        File folder = getFolder(bbase.app());
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        ArrayList<File> batch = new ArrayList<>();
        bbase.log("AntiCheatProcessor", "prepareUpload: total " + files.length);
        for (File file : files) {
            batch.add(file);
            // When adding a file pushes the batch over 100 files or 1 MiB, that file is taken back
            // out, the rest is uploaded, and a new batch starts with it. Example: 101 small files
            // give one upload of 100 and a final upload of 1. A single file over 1 MiB first
            // triggers an empty batch, which upload rejects, and is then sent alone.
            if (isReachedThreshold(batch)) {
                batch.remove(file);
                bbase.log("AntiCheatProcessor", "prepareUpload: in " + batch.size());
                generateAndUpload(batch);
                batch = new ArrayList<>();
                batch.add(file);
            }
        }
        bbase.log("AntiCheatProcessor", "prepareUpload: out " + batch.size());
        // Whatever remains after the loop goes out as the last batch.
        generateAndUpload(batch);
    }

    /**
     * Both tests are strict: exactly 100 files or exactly 1 MiB in total still fits in one batch.
     */
    private boolean isReachedThreshold(ArrayList<File> files) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        boolean isMoreThanMaxCount = files.size() > SINGLE_MAXIMUM_UPLOAD_FILE_COUNT;
        long fileSize = 0L;
        for (File file : files) {
            fileSize += file.length();
        }
        boolean isMoreThanMaxSize = fileSize > SINGLE_MAXIMUM_UPLOAD_FILE_SIZE;
        return isMoreThanMaxCount || isMoreThanMaxSize;
    }

    /**
     * Checked once per tick, so a single tick may send several batches even past the daily cap.
     */
    private boolean canUpload() {
        long timeStamp = SharePreUtils.getInstance().getLong("anti_cheat_last_upload_success_time", 0);
        // A stored time from an earlier day means no success yet today, so the daily count
        // restarts at 0.
        if (DateUtils.isToday(timeStamp)) {
            int count = SharePreUtils.getInstance().getInt("anti_cheat_upload_count_today", 0);
            bbase.log("AntiCheatProcessor", "canUpload: upload_count_today " + count);
            if (count > MAX_SEND_COUNT_ONE_DAY) {
                return false;
            }
        } else {
            SharePreUtils.getInstance().putInt("anti_cheat_upload_count_today", 0);
        }
        // After the daily check, uploading needs either fewer than 6 responses in this run or a
        // Wi-Fi connection.
        return sendCount < MAX_SEND_COUNT_NOT_WIFI || NetworkUtils.isWifi(bbase.app());
    }

    /**
     * Each record becomes its own Java-serialised file in the cache folder.
     */
    private void saveToFile(UploadInfo uploadInfo) {
        checkCacheFileSize();
        ObjectOutputStream stream = null;
        try {
            File file = getSaveFile(getFolder(bbase.app()));
            stream = new ObjectOutputStream(new FileOutputStream(file));
            stream.writeObject(uploadInfo);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Once the folder holds more than 5000 files, the first 1000 in sorted order are deleted;
     * names are millisecond timestamps of equal length, so path order is time order and the oldest
     * records go first.
     */
    private synchronized void checkCacheFileSize() {
        File folder = getFolder(bbase.app());
        File[] files = folder.listFiles();
        if (files.length > 5000) {
            bbase.usage().record("/B/ANTI_CHEAT_REMOVE_SOME_CACHE_FILE", files.length);
            Arrays.sort(files);
            for (int i = 0; i < 1000; i++) {
                File file = files[i];
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Files that fail to read are left out of the payload, but on success every file in the batch
     * is deleted, read or not; on failure all stay for a later tick.
     */
    private void generateAndUpload(ArrayList<File> files) {
        ArrayList<UploadInfo> datas = new ArrayList<>();
        for (File file : files) {
            ObjectInputStream stream = null;
            try {
                stream = new ObjectInputStream(new FileInputStream(file));
                datas.add((UploadInfo) stream.readObject());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        boolean isSuccess = upload(datas);
        if (isSuccess) {
            // The success time and daily count are updated once per successful batch.
            recordUploadCount();
            for (File aFile : files) {
                try {
                    aFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recordUploadCount() {
        SharePreUtils.getInstance().putLong("anti_cheat_last_upload_success_time", System.currentTimeMillis());
        int count = SharePreUtils.getInstance().getInt("anti_cheat_upload_count_today", 0) + 1;
        SharePreUtils.getInstance().putInt("anti_cheat_upload_count_today", count);
    }

    /**
     * Names the file after the current time in milliseconds and counts down until a free name is
     * found, e.g. if 1000 exists, 999 is tried next.
     */
    private File getSaveFile(File folder) {
        long fileName = System.currentTimeMillis();
        File file = new File(folder, String.valueOf(fileName--));
        while (file.exists()) {
            file = new File(folder, String.valueOf(fileName--));
        }
        return file;
    }

    private File getFolder(Context context) {
        // Records live in the app's private files directory under anticheat.
        File taskDir = new File(context.getFilesDir(), PATH_ANTICHEAT);
        if (!taskDir.exists()) {
            taskDir.mkdir();
        }
        return taskDir;
    }


    class WorkingHandler extends Handler {

        WorkingHandler(Looper looper) {
            super(looper);
        }

        /**
         * Exceptions are caught so one bad message cannot stop the handler thread.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case WHAT_SAVE:
                        UploadInfo uploadInfo = (UploadInfo) msg.obj;
                        saveToFile(uploadInfo);
                        break;
                    case WHAT_UPLOAD:
                        if (canUpload()) {
                            prepareUpload();
                        }
                        // The move state is reset on every tick, whether or not an upload ran.
                        AntiCheatHelper.get().resetMoveState();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
