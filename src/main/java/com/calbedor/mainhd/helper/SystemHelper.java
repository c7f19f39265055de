/*
 * Device-state utilities that use the application context and Android services to check the
 * network and measure external storage. Free space is computed from StatFs as available blocks
 * times block size. getSDCardStorageFreeSize hands bytes to fileSize for display, while
 * getSDCardAvailableSpace returns kilobytes, which sdCardHaveSpace compares with
 * Constants.MIN_LEFT_SPACE. A one-button alert can close the calling Activity.
 */
package com.calbedor.mainhd.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.calbedor.mainhd.MyApplication;
import com.calbedor.mainhd.data.Constants;

import java.io.File;
import java.text.DecimalFormat;

public class SystemHelper {
    /**
     * 检查当前网络类型
     */
    public static NetworkInfo GetNetworkInfo() {
        ConnectivityManager cManager;
        cManager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Can return null when no network is active, so callers must check before use.
        return cManager.getActiveNetworkInfo();
    }

    public static boolean CheckNetState() {
        boolean netstate = false;
        ConnectivityManager connectivity = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports itself available.
        if (info != null && info.isAvailable()) {
            netstate = true;
        }
        return netstate;
    }

    /**
     * 获取sdcard 剩余空间的大小
     */
    public static String[] getSDCardStorageFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSize();

        // Four blocks are deducted from the available count before the byte product is taken in
        // long arithmetic.
        long availableBlocks = statFs.getAvailableBlocks() - 4L;
        long freeBlocks = availableBlocks * blockSize;

        return SystemHelper.fileSize(freeBlocks);
    }

    /**
     * 格式化单位
     * 
     * @param size
     */
    public static final String[] fileSize(long size) {
        String str = "";
        // Divides by 1024 at most twice with truncation, so the unit stops at MB: 5,242,880 gives
        // 5120 KB, then 5 MB; 1536 gives 1 KB; values under 1024 keep an empty unit.
        if (size >= 1024) {
            str = "KB";
            size /= 1024;
            if (size >= 1024) {
                str = "MB";
                size /= 1024;
            }
        }
        DecimalFormat formatter = new DecimalFormat();
        formatter.setGroupingSize(3);
        String result[];
        result = new String[3];
        // Index 0 is the locale-grouped number, index 1 the unit and index 2 the plain number:
        // 1,040,000 bytes gives 1015 KB, returned as "1,015" under a comma-grouping locale, "KB"
        // and "1015".
        result[0] = formatter.format(size);
        result[1] = str;
        result[2] = String.valueOf(size);
        return result;
    }

    /**
     * SDcard 是否有空余空间
     */
    public static boolean sdCardHaveSpace() {
        return SystemHelper.getSDCardAvailableSpace() > Constants.MIN_LEFT_SPACE;
    }

    /**
     * 统计SDcard剩余可用空间
     */
    public static long getSDCardAvailableSpace() {
        long i_available_space = 0;
        String state = Environment.getExternalStorageState();
        // Yields 0 when storage isn't mounted; dividing by 1024 puts the result in kilobytes.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long i_block_size = sf.getBlockSize();
            long available_blocks = sf.getAvailableBlocks();
            i_available_space = available_blocks * i_block_size / 1024;
        }
        return i_available_space;
    }

    /**
     * 内存不足提示
     */
    public static void DialogShowCardStoregeLow(final Context ctx, String title, String msg, final boolean isFinish) {
        new AlertDialog.Builder(ctx).setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ctx is cast to Activity only when isFinish is true, so with isFinish
                        // true a non-Activity context throws ClassCastException on click.
                        if (isFinish) {
                            ((Activity) ctx).finish();
                        }
                    }
                }).show();
    }
}
