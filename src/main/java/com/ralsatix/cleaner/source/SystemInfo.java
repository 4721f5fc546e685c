/*
 * Static helpers for system state, sharing no state between them. They kill the background
 * processes of given packages or of all running apps, and read a process's CPU ticks from its stat
 * file in /proc. They also look up app labels, format byte counts for display, and report storage
 * and memory totals.
 */
package com.ralsatix.cleaner.source;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

import com.ralsatix.cleaner.view.storage.StorageUsage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

/**
 * @description 系统相关信息获得，杀进程
 */
public class SystemInfo {

	/**
	 * 杀掉指定包名集合中的后台进程
	 *
	 * @param context
	 * @param packages 包名集合
	 */
	public static void killBackgroundApps(Context context, List<String> packages) {
		// A null list does nothing. An exception from any kill ends the loop, and the remaining
		// packages are not killed.
		if (packages != null) {
			try {
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				for (String packageName : packages) {
					manager.killBackgroundProcesses(packageName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static long getProcessCpuTime(int pid) {
		FileInputStream mInputStream = null;
		String stat = null;
		ByteArrayOutputStream outputStream = null;
		try {
			mInputStream = new FileInputStream("/proc/" + pid + "/stat");
			byte[] buffer = new byte[1024];
			outputStream = new ByteArrayOutputStream();
			int len;
			while ((len = mInputStream.read(buffer)) != -1)
				outputStream.write(buffer, 0, len);
			stat = outputStream.toString();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If the stat file could not be read, the result is 0.
		if (stat == null)
			return 0;

		long cpuTime = 0;
		String[] infos = stat.split(" ");
		if (infos != null && infos.length >= 17) {
			// Zero-based fields 13 to 16 of the space-split stat line are utime, stime, cutime and
			// cstime, so the sum is the process's CPU time plus that of its waited-for children,
			// in clock ticks.
			cpuTime = parseTimeValue(infos[13]) + parseTimeValue(infos[14]) + parseTimeValue(infos[15]) + parseTimeValue(infos[16]);
		}
		return cpuTime;
	}

	private static long parseTimeValue(String timeStr) {
		try {
			return Long.parseLong(timeStr);
		} catch (NumberFormatException e) {
			// A field that is not a number counts as 0, so a bad field lowers the sum instead of
			// failing the call.
			return 0;
		}
	}

	/**
	 * get App name by package name
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getAppLabel(Context context, String packageName) {
		final String defNullString = null;
		// packageName must be non-null, since equals is called on it. "-1" returns null without a
		// lookup.
		if (packageName.equals("-1")) {
			return defNullString;
		}
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
			// Any failure, including a missing package or a label that is not a String, returns
			// null.
			return (String) context.getPackageManager().getApplicationLabel(applicationInfo);
		} catch (Throwable e) {
			e.printStackTrace();
			return defNullString;
		}
	}

	/**
	 * convert B to String.
	 *
	 * @param size
	 * @return string
	 */
	public static String formatSize(long size) {
		// Values over 100 in a unit drop the decimal. For example, 5,000,000 bytes is 4.77 MB and
		// formats as "4.8MB", while 150 × 1024 × 1024 bytes formats as "150MB", and 1536 formats
		// as "1.5KB".
		if (size >= 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.2fGB", (float) size / (1024 * 1024 * 1024));
		} else if (size >= 1024 * 1024) {
			float value = (float) size / (1024 * 1024);
			if (value > 100) {
				return String.format(Locale.US, "%.0fMB", value);
			} else {
				return String.format(Locale.US, "%.1fMB", value);
			}
		} else if (size >= 1024) {
			float value = (float) size / 1024;
			if (value > 100) {
				return String.format(Locale.US, "%.0fKB", value);
			} else {
				return String.format(Locale.US, "%.1fKB", value);
			}
		}
		return String.format(Locale.US, "%dB", size);
	}

	public static StorageUsage getExternalStorageInfo() {
		StorageUsage storageUsage = null;
		try {
			// The result is non-null only when primary external storage is removable and mounted,
			// and null on any other path or failure.
			if (Environment.isExternalStorageRemovable()) {
				//有外置SD卡
				String state = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(state)) {
					//挂载到系统了
					File sdcardDir = Environment.getExternalStorageDirectory();
					StatFs statFs;
					try {
						statFs = new StatFs(sdcardDir.getPath());
					} catch (IllegalArgumentException e) {
						return null;
					}
					long blockSize = statFs.getBlockSize();
					long blockCount = statFs.getBlockCount();
					long availCount = statFs.getAvailableBlocks();
					// The total is the block count times the block size, and the available space
					// is the free block count times the block size, both in bytes.
					storageUsage = new StorageUsage(blockCount * blockSize, availCount * blockSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return storageUsage;

	}

	public static StorageUsage getInternalStorageInfo(Context context) {
		File path = Environment.getDataDirectory();

		// Internal storage is measured on the data partition. Unlike the external variant, this
		// one does not catch exceptions.
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		long availCount = stat.getAvailableBlocks();
		return new StorageUsage(blockCount * blockSize, availCount * blockSize);
	}

	public static long getAvailableMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);//获取系统服务
		//调用getMemoryInfo方法查询剩余内存，保存至outInfo
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		// availMem is in bytes.
		return outInfo.availMem;
	}

	public static long getTotalMemory(Context context) {
		long mTotal = 0;
		// /proc/meminfo第一行为总内存，单位kB
		String path = "/proc/meminfo";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8192);
			// 按空白分隔取第二段数值
			mTotal = Integer.valueOf(br.readLine().split("\\s+")[1]);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The kB value becomes bytes, and any read or parse failure leaves 0.
		return mTotal * 1024;
	}

	public static void killAllBackgroundApps(Context context){
		try{
			ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// An exception from any kill stops the remaining kills.
			for(ProcessManager.Process process : ProcessManager.getRunningApps())
				manager.killBackgroundProcesses(process.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
