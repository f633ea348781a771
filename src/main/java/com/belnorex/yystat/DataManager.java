/*
 * Keeps the one in-memory statistics record and the file it is saved to, and edits that record as
 * events and page visits arrive. attach must run before addEvent, trackPage or writeDataToFile,
 * because those use data and file without checking them. readDataFromFile reads a file, decrypts
 * it with YYUtil and parses it into a DcData, which a caller can then pass to attach.
 * writeDataToFile turns the attached record into JSON, encrypts it and overwrites the file.
 */
package com.belnorex.yystat;

import android.util.Log;

import com.belnorex.yystat.model.DcData;
import com.belnorex.yystat.model.Event;
import com.belnorex.yystat.model.PageHistory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class DataManager {
    private DcData data;
    private File file;

    private DataManager() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first call to getInstance, so the
     * instance is created once without explicit locking.
     */
    private static class InstanceHolder {
        static final DataManager instance = new DataManager();
    }

    static DataManager getInstance() {

        return InstanceHolder.instance;
    }

    DcData getData() {
        return data;
    }

    File getFile() {
        return file;
    }

    /**
     * The event list is created on first use because a record loaded through DcData.fromJson has a
     * null list when the stored array was absent or empty.
     */
    void addEvent(String eventId, long eventTime, String extra) {
        if(data.getEvents() == null) {
            List<Event> events = new ArrayList<>();
            data.setEvents(events);
        }

        Event event = new Event(eventId, eventTime, extra);
        data.getEvents().add(event);
    }

    /**
     * Only the last history entry is ever changed. A start for the same page within 30 seconds of
     * that entry's start is ignored: with the last start at 10,000 ms, a start at 35,000 ms gives
     * 25,000 < 30,000 and is dropped, while one at 45,000 ms adds an entry. Any end stamps its
     * time on the last entry, even when that entry names another page.
     */
    void trackPage(String page, boolean isStart, long time) {
        List<PageHistory> histories = data.getHistories();
        if(histories == null) {
            histories = new ArrayList<>();
            data.setHistories(histories);
        }

        PageHistory last = null;
        if(histories.size() > 0) {
            last = histories.get(histories.size() - 1);
        }

        if(last != null) {
            if(last.getPage().equals(page)) {
                // The gap is measured from the last entry's start time, not its exit time.
                if(time - last.getTime() < 30 * 1000 && isStart) {
                    //同一个页面的开始，且与上一条记录的时间差在30秒以内，什么都不干
                    return;
                }

                if(isStart) {
                    //新增页面历史记录
                    histories.add(new PageHistory(page, time));
                } else {
                    last.setExitTime(time);
                }
            } else {
                if(isStart) {
                    //表示切换页面
                    histories.add(new PageHistory(page, time));
                } else {
                    last.setExitTime(time);
                }
            }
        } else {
            if(isStart) {
                histories.add(new PageHistory(page, time));
            } else {
                //说明缺少了执行onresume方法，但却执行这里了
                PageHistory pageHistory = new PageHistory(page, -1L, time);
                histories.add(pageHistory);
                Log.e("YYStat", "添加页面退出时间而没有记录页面进入时间->" + "page=" + page);
            }
        }

    }

    /**
     * Any record attached earlier is replaced without being written out first.
     */
    void attach(DcData data, File file) {
        if(data == null || file == null) {
            throw new RuntimeException("Data and File can't be null!");
        }

        this.data = data;
        this.file = file;
    }

    DcData readDataFromFile(File file) {
        DcData dcData = null;
        BufferedInputStream inputStream = null;
        try {
            if(file != null) {
                // A null file, a missing path or a directory all return null, and none of these
                // cases is logged.
                if(!(file.exists() && file.isFile())) return null;

                // The file length only sets the starting capacity; the stream grows as needed.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
                inputStream = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[512];
                int len = 0;
                while(-1 != (len = inputStream.read(buffer))) {
                    bos.write(buffer, 0, len);
                }

                //解密
                byte[] decryptedPayload = YYUtil.decryptPayload(bos.toByteArray());
                String str = new String(decryptedPayload, "UTF-8");

                JSONObject jsonObject = new JSONObject(str);
                dcData = DcData.fromJson(jsonObject);
            }
        } catch (Exception e) {
            Log.e("YYStat", "readDataFromFile failed! invalidate file? ", e);
        } finally {
            YYUtil.closeQuietly(inputStream);
        }
        return dcData;
    }

    /**
     * FileOutputStream without append truncates the file, so each call replaces the whole content.
     * It returns true only when the write and the flush finish. DcData.toJsonString yields "{}"
     * when serialization fails, so that text is encrypted and written, and the call still returns
     * true.
     */
    boolean writeDataToFile() {
        boolean isSuccess = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            //加密
            byte[] encryptPayload = YYUtil.encryptPayload(data.toJsonString().getBytes("UTF-8"));
            outputStream.write(encryptPayload);
            outputStream.flush();
            isSuccess = true;
        } catch (Exception e) {
            Log.e("YYStat", "writeDataToFile failed! invalidate file? ", e);
        } finally {
            YYUtil.closeQuietly(outputStream);
        }

        return isSuccess;
    }
}
