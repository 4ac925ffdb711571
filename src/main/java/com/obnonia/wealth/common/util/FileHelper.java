/*
 * Moves bytes into files in three ways: copying a packaged asset to a path, writing a text string
 * to a path, and storing a byte array as a private app file. The static methods take everything
 * they need as arguments, while saveFile and saveFileData use the Context given to the
 * constructor. Failures are logged or printed rather than thrown, and only copyAsset reports
 * success, through its return value. closeQuietly is the shared helper that closes streams without
 * letting an IOException escape.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

import com.obnonia.net.StringUtil;

public class FileHelper {

	private Context context;
	private final static String logTag = "h";

	/***
	 * 复制assets中的文件到指定路径
     */
	public static boolean copyAsset(Context context, String filename,
									String toPathname) {
		InputStream inputStream = null;
		FileOutputStream out = null;
		try {
			inputStream = context.getAssets().open(filename);
			// The output stream replaces any existing content at toPathname; createNewFile only
			// ensures that the file exists.
			File file = new File(toPathname);
			file.createNewFile();
			out = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			while (true) {
				int readBytes = inputStream.read(buffer);
				// read returns -1 at end of stream, and copying proceeds 1024 bytes at a time.
				if (readBytes <= 0) {
					break;
				}
				out.write(buffer, 0, readBytes);
			}
			out.close();
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block closes both streams again, so they are also closed when an
			// exception skips the explicit close calls above.
			closeQuietly(out);
			closeQuietly(inputStream);
		}
		return true;
	}

	public static void closeQuietly(Closeable c) {
		// A null argument is ignored, which lets callers pass streams that were never opened.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			DebugLog.logError (e.toString());
		}
	}


	/**
	 * The context is kept for openFileOutput in the instance methods.
	 */
	public FileHelper(Context context) {
		this.context = context;
	}

	public void saveFile(String fileName, byte[] fileBytes) {
		DebugLog.logInfoWithTag(logTag, "saveConfigFile--->fileName = "+fileName);
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE: the file lives in app-private storage and replaces any
			// earlier file of the same name.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e1) {
			DebugLog.logError (e1.toString());
			return;
		}
		String fileText = null;
		// The bytes are decoded as UTF-16 ("UNICODE") and written as UTF-8 after a byte order
		// mark, as IniFile.load reads the file.
		fileText = EncodingUtils.getString(fileBytes, "UNICODE");
		try {
			fos.write("\uFEFF".getBytes("UTF-8"));
			fos.write(fileText.getBytes("UTF-8"));
		} catch (IOException e) {
			DebugLog.logError (e.toString());
			closeQuietly(fos);
			return;
		}
		try {
			fos.close();
			DebugLog.logInfoWithTag(logTag, "initCfgINI--->服务器配置文件下载完成!");
		} catch (IOException e) {
			DebugLog.logError (e.toString());
		}
	}

	public static void writeTextFile(String path, String str, boolean append,
									 boolean deleteOldContent) {
		// Nothing is written when either the path or the text is null or empty.
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(str))
			return;
		File file = new File(path);
		// Deleting first means append then only adds to a freshly created file.
		if (deleteOldContent) {
			if (file.exists()) {
				file.delete();
			}
		}
		FileWriter fw = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// append chooses between adding to the end of the file and overwriting it.
			fw = new FileWriter(path, append);
			fw.write(str);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fw);
		}
	}
	
	public void saveFileData(String fileName, byte[] fileBytes) {
		DebugLog.logInfoWithTag(logTag, "saveConfigFile--->fileName = "+fileName);
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e1) {
			DebugLog.logError (e1.toString());
			return;
		}
		String fileText = null;
		// Decoding is left to StringUtil.bytesToString. Unlike saveFile, no marker is
		// written before the text.
		fileText = StringUtil.bytesToString(fileBytes, 0, fileBytes.length);
		try {
			// getBytes without a charset uses the platform default encoding.
			fos.write(fileText.getBytes());
		} catch (IOException e) {
			DebugLog.logError (e.toString());
			closeQuietly(fos);
			return;
		}
		try {
			fos.close();
			DebugLog.logInfoWithTag(logTag, "initCfgINI--->服务器配置文件下载完成!");
		} catch (IOException e) {
			DebugLog.logError (e.toString());
		}
	}

}
