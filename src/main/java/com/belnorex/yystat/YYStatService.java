/*
 * Collects analytics events and page visits in a background IntentService, buffers them in binary
 * log files, and uploads finished files in batches. The static send helpers wrap each request in
 * an Intent with an action string and extras. onHandleIntent then runs these requests one at a
 * time on the worker thread and passes them to the shared DataManager singleton. An init request
 * must be handled first: until DataManager holds data, every other action is dropped with a
 * warning. Log files live under .YYStat in the app's files folder; any file that is not the
 * current one is moved into its .tmp subfolder, sent in a single multipart POST, and the folder is
 * then emptied. The server clock from the upload reply is saved as a delta and added to later
 * event and page timestamps.
 */
package com.belnorex.yystat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import com.belnorex.yystat.model.BaseData;
import com.belnorex.yystat.model.DcData;

public class YYStatService extends IntentService {

    /**
     * Shared by all service instances and created once in onCreate. A check request resets it,
     * every other request resumes it, and it is paused just before an upload.
     */
    private static SessionTimer sessionTimer;
    /**
     * Last BaseData set by init or by a user change. sendLogFiles prefers it over DataManager's
     * copy when it starts a new file. It is null until init has run in this process.
     */
    private static BaseData baseData;

    /**
     * Queues the init request carrying BaseData; it has to be handled before any other request, or
     * those requests are discarded.
     */
    static void sendInit(Context context, BaseData data) {
        Intent intent = new Intent(context, YYStatService.class);
        intent.setAction("init");
        intent.putExtra("baseData", data);
        context.startService(intent);
    }

    static void sendEvent(Context context, String eid, String extra) {
        Intent intent = new Intent(context, YYStatService.class);
        intent.setAction("event");
        intent.putExtra("eId", eid);
        intent.putExtra("extra", extra);
        // The time is taken here, on the caller's thread, so a queued event keeps the moment it
        // happened rather than the moment the worker reaches it.
        intent.putExtra("eTime", getCorrectedTime(context));
        context.startService(intent);
    }

    static void sendPageHistory(Context context, String page, boolean isEnter) {
        Intent intent = new Intent(context, YYStatService.class);
        intent.setAction("history");
        intent.putExtra("pageName", page);
        intent.putExtra("pIsEnter", isEnter);
        // As with events, the page time is fixed when the call is made, not when it is processed.
        intent.putExtra("pTime", getCorrectedTime(context));
        context.startService(intent);
    }

    static void sendUserChange(Context context, String userId, String userName) {
        Intent intent = new Intent(context, YYStatService.class);
        intent.setAction("userChange");
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startService(intent);
    }

    /**
     * Local clock shifted by the stored server delta. For example, local 1,000,000 ms with a saved
     * delta of -2,000 gives 998,000. Before any upload has succeeded the delta is 0.
     */
    static long getCorrectedTime(Context context) {
        return System.currentTimeMillis() + getServerTimeDelta(context);
    }

    /**
     * Asks the worker to flush the current log and hand old files to upload; with isSendForce true
     * the current file is rotated out even when it is below the size limit.
     */
    static void sendCheck(Context context, boolean isSendForce) {
        Intent intent = new Intent(context, YYStatService.class);
        intent.setAction("check");
        intent.putExtra("forceSend", isSendForce);
        context.startService(intent);
    }

    public YYStatService() {
        super("YYStatService");
        // With redelivery, if the process dies while a request is being handled, the system
        // restarts the service with that same intent, so an init or event is not lost.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        // The timer is static, so it survives across service restarts within the same process and
        // is built only once.
        if (sessionTimer == null) {
            sessionTimer = new SessionTimer(this);
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so the timer reacts to each
        // request immediately rather than when the worker gets to it.
        if (intent != null) {
            if ("check".equals(intent.getAction())) {
                sessionTimer.reset();
            } else {
                sessionTimer.onResume();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                DataManager dataManager = DataManager.getInstance();
                String action = intent.getAction();
                // Without DataManager data there is no file to write into, so every action except
                // init is ignored.
                if (dataManager.getData() == null && !"init".equals(action)) {
                    Log.w("YYStat", "No init() method call! Can't collect data!");
                } else if ("event".equals(action)) {
                    String id = intent.getStringExtra("eId");
                    String extra = intent.getStringExtra("extra");
                    // The extra is always set by sendEvent; the fallback only matters for intents
                    // built elsewhere.
                    long time = intent.getLongExtra("eTime", getCorrectedTime(this));
                    Log.d("YYStat", String.format("onEvent id=%s, extra=%s, time=%d", id, extra, time));
                    dataManager.addEvent(id, time, extra);
                } else if ("history".equals(action)) {
                    String page = intent.getStringExtra("pageName");
                    boolean isEnter = intent.getBooleanExtra("pIsEnter", true);
                    long time = intent.getLongExtra("pTime", getCorrectedTime(this));
                    Log.d("YYStat", String.format("onPageHistory page=%s, isEnter=%b, time=%d", page, isEnter, time));
                    dataManager.trackPage(page, isEnter, time);
                } else if ("check".equals(action)) {
                    boolean isSendForce = intent.getBooleanExtra("forceSend", false);
                    Log.d("YYStat", "onSaveDataToFile" + (isSendForce ? " force upload" : ""));
                    sendLogFiles(isSendForce);
                } else if ("init".equals(action)) {
                    // Kept statically so that later file rotations reuse this BaseData.
                    baseData = (BaseData) intent.getSerializableExtra("baseData");
                    prepareFiles(baseData);
                    Log.d("YYStat", "onInitData->baseData=" + dataManager.getData().getBaseData());
                } else if ("userChange".equals(action)) {
                    String uId = intent.getStringExtra("userId");
                    String uName = intent.getStringExtra("userName");
                    updateUser(uId, uName);
                    Log.d("YYStat", String.format("update user info userId=%s, userName=%s", uId, uName));
                }
            } catch (Throwable t) {
                Log.e("YYStat", "", t);
            }
        }
    }

    /**
     * Rebuilds BaseData with the new user id and name. If the user id, name or app version
     * differs, it flushes the current file, attaches a fresh timestamp-named file holding the new
     * BaseData, writes it, and forces a check so the old file is uploaded. An unchanged user
     * leaves everything untouched.
     */
    private void updateUser(String uId, String uName) {
        Log.d("YYStat", String.format("onUserChange uId=%s, uName=%s", uId, uName));
        BaseData baseData = DataManager.getInstance().getData().getBaseData();
        BaseData newbaseData = baseData.toBuilder().setUserId(uId).setUserName(uName).build(this);
        if (isUserChanged(baseData, newbaseData)) {
            Log.d("YYStat", "user changed, create new File!");
            DataManager dataManager = DataManager.getInstance();
            /*
            首先，保存原始数据到文件
             */
            dataManager.writeDataToFile();

            DcData dcData = new DcData();
            dcData.setBaseData(newbaseData);
            // The new file's name comes from the current millisecond, so from now on the previous
            // file no longer matches the attached name.
            dataManager.attach(dcData, new File(getLogDir(), System.currentTimeMillis() + ".bin"));
            YYStatService.baseData = newbaseData;
            dataManager.writeDataToFile();

            // The forced check treats the file written just before as an old file and moves it to
            // .tmp.
            sendCheck(this, true);
        }
    }

    /**
     * Returns the log folder, creating it if needed. Returns null when less than 1 MiB (1,048,576
     * bytes) is usable. If checking the space throws a SecurityException, the folder is returned
     * anyway.
     */
    private File getLogDir() {
        File logDir = new File(getFilesDir(), ".YYStat");
        if (!logDir.exists() || !logDir.isDirectory()) {
            logDir.mkdirs();
        }
        try {
            if (logDir.getUsableSpace() < 1024 * 1024) {
                Log.e("YYStat", "存储空间不足，无法记录日志！");
                logDir = null;
            }
        } catch (SecurityException ignore) {
        }
        return logDir;
    }

    /**
     * Picks the log file to continue after init. The newest .bin file of at most 50 KiB is reused
     * if it can be read back and its BaseData matches on user id, name and app version; otherwise
     * a new file is started. Afterwards a second, empty file is attached, so the first becomes an
     * old file and the forced check uploads it. Returns false only when no log folder is
     * available.
     */
    private boolean prepareFiles(BaseData baseData) {
        File logDir = getLogDir();
        if (logDir == null) {
            return false;
        }

        File[] listFiles = logDir.listFiles();
        File file = null;
        // Files over 51,200 bytes are skipped. With a 10 KiB file and a 60 KiB file, only the 10
        // KiB one can be chosen.
        for (File file1 : listFiles) {
            if (file1.isFile() && file1.getName()
                    .endsWith(".bin") && file1.length() <= 1024 * 50) {
                if (file == null || file1.lastModified() > file.lastModified()) {
                    file = file1;
                }
            }
        }

        DataManager dataManager = DataManager.getInstance();
        DcData dcData = null;
        if (file != null) {
            dcData = dataManager.readDataFromFile(file);
            if (dcData == null) {
                /*
                读取旧日志文件失败，文件被篡改？？？
                 */
                Log.w("YYStat", "旧日志文件读取失败，文件被篡改？？？");
                // Each unreadable file is deleted before the retry, so the recursion shrinks the
                // candidate set and stops once no file is left.
                file.delete();
                return prepareFiles(baseData);
            }
        }

        // Forces a new file when nothing could be reused or when the stored user fields differ
        // from those passed in.
        boolean isForceUpate = dcData == null || isUserChanged(dcData.getBaseData(), baseData);
        if (isForceUpate) {
            /*
            文件不存在/删除，重新关联base数据
             */
            dcData = new DcData();
            dcData.setBaseData(baseData);
            file = new File(logDir, System.currentTimeMillis() + ".bin");
        }
        /*
        首先，保存原始数据到文件
         */
        dataManager.attach(dcData, file);
        dataManager.writeDataToFile();

        Log.e("YYStat", "initData forceUpload!!!!!");
        // keeps the next file name's timestamp distinct from the previous one
        try {
            Thread.sleep(1);
        } catch (InterruptedException ignore) {
        }
        DcData nextData = new DcData();
        // Reuses the BaseData of the data just written, which matches the passed BaseData on the
        // compared fields.
        nextData.setBaseData(dcData.getBaseData());
        dataManager.attach(nextData, new File(getLogDir(), System.currentTimeMillis() + ".bin"));
        dataManager.writeDataToFile();

        sendCheck(this, true);
        return true;
    }

    /**
     * True when the first BaseData is null or when user id, user name or app version differ; two
     * null fields count as equal. The second argument is used without a null check.
     */
    private boolean isUserChanged(BaseData baseData1, BaseData baseData2) {
        return baseData1 == null || !stringEquals(baseData1.getUserId(), baseData2.getUserId()) || !stringEquals(
                baseData1.getUserName(), baseData2.getUserName()) || !stringEquals(baseData1.getAppVersion(), baseData2.getAppVersion());
    }

    /**
     * Null-aware equality: two nulls are equal, a single null never is.
     */
    private boolean stringEquals(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        } else if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        return false;
    }

    /**
     * Flushes the current data, then moves every .bin file whose name differs from the current
     * file into .tmp. The current file is also rotated when it has data and either forceSend is
     * set or it has reached 51,200 bytes. Anything left in .tmp triggers an upload; a failed
     * upload is only logged, so the files wait for the next check.
     */
    private void sendLogFiles(boolean forceSend) {
        DataManager dataManager = DataManager.getInstance();
        if (dataManager.getFile() == null) {
            Log.w("YYStat", "empty file!");
            return;
        }
        dataManager.writeDataToFile();
        File log = dataManager.getFile();
        File logDir = log.getParentFile();
        File transDir = new File(logDir, ".tmp");
        if (!transDir.exists()) {
            transDir.mkdir();
        }
        for (File file : logDir.listFiles()) {
            if (file.isFile() && file.getName().endsWith(".bin")) {
                // Compared case-insensitively against the file DataManager has attached at this
                // moment.
                if (!file.getName().equalsIgnoreCase(dataManager.getFile().getName())) {
                    /*
                    如果是老旧文件，直接挪到上传目录
                     */
                    Log.d("YYStat", "move file to transDir->" + file.getName());
                    file.renameTo(new File(transDir, file.getName()));
                } else if (dataManager.getData().hasData() && (forceSend || file.length() >= 1024 * 50)) {
                    //超过 50K 则上传日志  或者强制上传
                    if (forceSend) {
                        Log.d("YYStat", String.format(Locale.getDefault(), "force send file -> file name=%s, size=%d", log.getName(), log
                                .length()));
                    } else {
                        Log.d("YYStat", String.format(Locale.getDefault(), "log file size limit -> file name=%s, size=%d", log.getName(), log
                                .length()));
                    }
                    //创建一个新日志文件，attach baseData值
                    DcData dcData = new DcData();
                    // The static BaseData takes priority, so a user change made in this process
                    // carries over to the next file.
                    dcData.setBaseData(baseData == null ? dataManager.getData().getBaseData() : baseData);
                    // A new file is attached before the old one is moved, so DataManager never
                    // points at a file that has left the log folder.
                    dataManager.attach(dcData, new File(logDir, System.currentTimeMillis() + ".bin"));
                    /*
                    老旧文件挪到上传目录
                     */
                    file.renameTo(new File(transDir, file.getName()));
                }
            }
        }
        String[] list = transDir.list();
        // Counts every entry in .tmp, including leftovers from earlier failed uploads.
        if (list.length > 0) {
            try {
                sessionTimer.onPause();
                uploadTransformFiles();
            } catch (Exception e) {
                // upload failed! pass
                Log.e("YYStat", "upload log msg failed!", e);
            }
        }
    }

    /**
     * Sends every .bin file in .tmp as parts of one multipart request with 5-second connect and
     * read timeouts. It then reads the JSON reply, stores the server-time delta, and deletes
     * everything in .tmp. Any exception before the delete step leaves the files in place for a
     * later attempt.
     */
    private void uploadTransformFiles() throws Exception {
        File transDir = new File(new File(getFilesDir(), ".YYStat"), ".tmp");
        if (!transDir.exists() || !transDir.isDirectory()) {
            return;
        }
        // Returns early when there is no .bin file, so no empty request is sent.
        boolean hasData = false;
        File files[] = transDir.listFiles();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".bin")) {
                hasData = true;
                Log.d("YYStat", String.format("transform file %s, fileSize=%d", file.getName(), file.length()));
            }
        }

        if (!hasData) {
            return;
        }

        applyHttpKeepAliveFix();

        MultipartUploader part = new MultipartUploader("http://stats.example/nirvana/uploadFile.go", "UTF-8");
        HttpURLConnection conn = part.getConnection();
        conn.setConnectTimeout(1000 * 5);
        conn.setReadTimeout(1000 * 5);

        part.addFormField("hello", "...");

        Log.d("YYStat", "prepare transform files!");
        for (File file : transDir.listFiles()) {
            if (file.isFile() && file.getName().endsWith(".bin")) {
                // Each part is named after its file.
                part.addFilePart(file.getName(), file);
            }
        }
        String res = part.readResponse();
        Log.e("YYStat", "upload log files success->" + res);

        /*
        解析日志上传返回结果
         */
        JSONObject jsonObj = new JSONObject(res);
        String serverTimeStr = jsonObj.optString("serverTime");
        // The value from getServerDate is used unless the body's serverTime parses as yyyy-MM-dd
        // HH:mm:ss.SSS in the device's default time zone; a parse failure keeps the fallback.
        long serverTime = part.getServerDate();
        if (!TextUtils.isEmpty(serverTimeStr)) {
            try {
                serverTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())).parse(serverTimeStr).getTime();
            } catch (Exception e) {
                Log.e("YYStat", "parse server time failed!", e);
            }
        }
        saveServerTimeDelta(this, serverTime);

        // 没有发生异常时才删除上传的文件
        File[] deleteFileList = transDir.listFiles();
        // A file that cannot be deleted now is scheduled for deletion when the VM exits.
        for (File file : deleteFileList) {
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * Stores serverTime minus the local now. For example, a server time of 1,005,000 ms with local
     * 1,000,000 stores 5,000. A negative serverTime stores 0, which clears any earlier correction.
     */
    public static void saveServerTimeDelta(Context context, long serverTime) {
        if (serverTime < 0) {
            serverTime = 0;
        } else {
            serverTime = serverTime - System.currentTimeMillis();
        }
        Log.e("YYStat", "time delta->" + serverTime);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong("SERVER_TIME_DELTA", serverTime)
                .apply();
    }

    /**
     * Returns 0 when no delta has been saved, so the local clock is used unchanged.
     */
    public static long getServerTimeDelta(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("SERVER_TIME_DELTA", 0);
    }

    private void applyHttpKeepAliveFix() {
        // Build.VERSION.SDK is the API level as a string. Keep-alive is turned off only on levels
        // below FROYO.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
