/*
 * Appends timestamped one-line records to text files at the root of external storage, and builds
 * fixed sample sport data for testing. Each writer opens its file in append mode, writes one line
 * and closes it. It does nothing when the storage root is not writable, and prints an IOException
 * rather than throwing it. test saves StateModel rows built from the parallel int arrays, while
 * testAction returns ActionModel objects built from them without saving.
 */
package com.obneno.ring.funsport2.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obneno.ring.funsport2.model.ActionModel;
import com.obneno.ring.funsport2.model.StateModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Deprecated
public class LogUtils {

    public final static String TAG = LogUtils.class.getSimpleName();

    public static final boolean DEBUG = false;

    /**
     * Shared by all the writers for the "yyyy-MM-dd HH:mm:ss" timestamp that starts each line.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static void writeLogToSDCard(String msg) {
        try {
            final File sdCardDir = Environment.getExternalStorageDirectory();
            // When the root is not writable, the message is dropped without any error.
            if (sdCardDir.canWrite()) {
                final File sdFile = new File(sdCardDir, "FUNSPORT2Log.txt");
                // The true flag appends, so the file keeps growing across calls and app runs.
                final FileWriter fileWriter = new FileWriter(sdFile, true);
                final BufferedWriter buffWriter = new BufferedWriter(fileWriter);
                buffWriter.append(sdf.format(new Date()));
                buffWriter.append(" : ");
                buffWriter.append(msg);
                buffWriter.append("  version : ");
                // Writes the literal text firmware_version, not a version read from any device.
                buffWriter.append("firmware_version");
                buffWriter.append("\n");
                // Closing the BufferedWriter flushes the line and also closes the FileWriter
                // beneath it.
                buffWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeSleepLogToSDCard(String msg) {
        try {
            final File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir.canWrite()) {
                final File sdFile = new File(sdCardDir, "FUNSPORT2SleepLog.txt");
                final FileWriter fileWriter = new FileWriter(sdFile, true);
                final BufferedWriter buffWriter = new BufferedWriter(fileWriter);
                // Sleep lines put the version text first, then the timestamp and the message.
                buffWriter.append("version : ");
                buffWriter.append("firmware_version");
                buffWriter.append(" ");
                buffWriter.append(sdf.format(new Date()));
                buffWriter.append(" : ");
                buffWriter.append(msg);
                buffWriter.append("\n");
                buffWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeActionLogToSDCard(String msg) {
        try {
            final File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir.canWrite()) {
                // Action messages go to FUNSPORT2HeartLog.txt with only the timestamp and the
                // message.
                final File sdFile = new File(sdCardDir, "FUNSPORT2HeartLog.txt");
                final FileWriter fileWriter = new FileWriter(sdFile, true);
                final BufferedWriter buffWriter = new BufferedWriter(fileWriter);
                buffWriter.append(sdf.format(new Date()));
                buffWriter.append(" : ");
                buffWriter.append(msg);
                buffWriter.append("\n");
                buffWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static PackageInfo getCurrentAppPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // Returns null when context is null, when the package name is empty, or when the package
        // manager reports no such package.
        if ((context != null) && !android.text.TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * 记录测试数据
     */
    public static void writeTestDataToSDCard(int device_status, String count, String received_time, String history_time) {
        try {
            final File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir.canWrite()) {
                final File sdFile = new File(sdCardDir, "FUNSPORT2TestData.txt");
                final FileWriter fileWriter = new FileWriter(sdFile, true);
                final BufferedWriter buffWriter = new BufferedWriter(fileWriter);
                // Each line reads as the timestamp, then " :  history_time : ", the history time,
                // and a brace record {status,count,received} followed by a comma.
                buffWriter.append(sdf.format(new Date()));
                buffWriter.append(" : ");
                buffWriter.append(" history_time : ");
                buffWriter.append(history_time);
                buffWriter.append("  {");
                buffWriter.append(String.valueOf(device_status));
                buffWriter.append(",");
                buffWriter.append(count);
                buffWriter.append(",");
                buffWriter.append(received_time);
                buffWriter.append("},");
                buffWriter.append("\n");
                buffWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Four parallel arrays of 22 values each. Index i in every array describes the same sample,
     * and testTime holds that sample's offset in minutes from the base time.
     */
    private static int[] testStatus = {4, 5, 3, 5, 4, 1, 4, 1, 4, 1, 4, 5, 3, 5, 3, 5, 5, 3, 5, 4, 1, 4};
    private static int[] testSportStatus = {1, 1, 1, 2, 2, 2, 1, 2, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 1, 1, 1};
    private static int[] testTime = {0, 52, 61, 187, 192, 198, 199, 202, 203, 211, 212, 242, 273, 333, 348, 442, 461, 473, 484, 499, 505, 506};
    private static int[] testSteps = {0, 52, 61, 0, 192, 0, 199, 202, 203, 0, 0, 0, 0, 0, 0, 0, 0, 473, 484, 499, 505, 506};

    public static void test(Context context, String time) {
        String _date;
        // time must match "yyyy/MM/dd HH:mm:ss"; a null value falls back to a fixed sample time.
        if (time != null) {
            _date = time;
        } else {
            _date = "2017/06/05 00:49:14";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long baseTime = date.getTime();//有规律时间，模拟同步到的开始时间

        for (int i = 0; i < testSportStatus.length; i++) {
            StateModel stateModel = new StateModel();
            stateModel.setIsSync(1);
            stateModel.setIsCurrent(0);
            // Minute offsets are turned into milliseconds. For example, testTime 52 puts the
            // record 3,120,000 ms after baseTime, and the largest offset, 506, still fits in int
            // arithmetic.
            stateModel.setRecvTime(baseTime + testTime[i] * 60 * 1000);
            stateModel.setBaseTime(baseTime);
            stateModel.setMins(testTime[i]);
            stateModel.setState(testSportStatus[i]);
            stateModel.setSteps(testSteps[i]);
            // Each row gets the device address saved in preferences under "data_address", or an
            // empty string if none is stored.
            stateModel.setAddress((String) SPUtils.get(context, "data_address", ""));
            // Each row is saved as soon as it is built, one per index of the arrays.
            stateModel.save();
        }
    }

    /**
     * Builds a start entry (flag 9), then one entry per testStatus index, then a stop entry (flag
     * 10), giving 24 entries when parsing succeeds. On ParseException the list holds only the
     * start entry.
     */
    public static List<ActionModel> testAction() {
        List<ActionModel> actionModels = new ArrayList<>();

        String baseTime = "2017-05-11 22:49:14";

        ActionModel actionModelStart = new ActionModel();
        actionModelStart.setDevice_flag(9);
        actionModelStart.setDevice_status(4);
        actionModelStart.setFar(0);
        actionModelStart.setCount("0");
        actionModelStart.setReceived_time(baseTime);
        actionModels.add(actionModelStart);

        // A local formatter with the same pattern is used here in place of the shared static one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            //有规律时间，模拟同步到的开始时间
            long baseTimeLong = sdf.parse(baseTime).getTime();

            for (int i = 0; i < testStatus.length; i++) {
                // received_time is the base time plus testTime[i] minutes in the same pattern. For
                // example, index 1 adds 52 minutes to 22:49:14, giving 23:41:14.
                String reTime = sdf.format(baseTimeLong + testTime[i] * 60 * 1000);
                ActionModel actionModel = new ActionModel();
                actionModel.setDevice_flag(9);
                actionModel.setDevice_status(testStatus[i]);
                // For these entries, far carries the minute offset.
                actionModel.setFar(testTime[i]);
                actionModel.setCount("0");
                actionModel.setReceived_time(reTime);
                actionModels.add(actionModel);
            }

            ActionModel actionModelStop = new ActionModel();
            actionModelStop.setDevice_flag(10);
            actionModelStop.setDevice_status(1);
            actionModelStop.setFar(0);
            actionModelStop.setCount("0");
            actionModelStop.setReceived_time(new Date().toString());
            actionModels.add(actionModelStop);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return actionModels;
    }
}
