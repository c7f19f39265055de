package com.calbedor.mainhd.widget;

import java.io.File;

/**
 * 计算文件或文件夹大小
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance;

	private GetFileSizeUtil() {
	}

	public static synchronized GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/**
	 * 文件的字节数；文件夹为其中所有文件字节数之和
	 */
	public long getFileSize(File f) {
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += getFileSize(files[i]);
			}
		}
		return size;
	}
}
