/*
 * Appends timestamped lines to a text file on external storage through one lazily created
 * instance. Each log call builds the line on the calling thread, then hands it to RxJavaUtils,
 * which does the write in doInThread through FileHelper.writeTextFile; doInUI does nothing with
 * the result.
 */
package com.obnonia.wealth.common.util;

import android.app.Activity;
import android.os.Environment;

import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;

import java.io.File;
import java.lang.ref.WeakReference;

public class FileLogger {

    private WeakReference<Activity> activityRef = null;

    private static FileLogger instance = null;

    private String logFilePath ;

    //是否输出，控制所有输出
    private boolean loggingEnabled = false ;

    //是否输出到文件
    private boolean fileLogEnabled = false ;

    private FileLogger(){
        String filePathRoot = Environment.getExternalStorageDirectory().getPath() +File.separator + "qlstock" ;
        logFilePath = filePathRoot + File.separator + "selflog.txt" ;
    }

    public static FileLogger getInstance(){
        if(instance == null){
            instance = new FileLogger() ;
        }

        return instance ;
    }

    /**
     * 追加写文件
     * @param contents
     */
    public void log(final String contents){
        // Both flags start false, and both must be true for anything to be written.
        if(!loggingEnabled || !fileLogEnabled){
            return;
        }

        // The timestamp is read here, so it marks the call to log, not the later write.
        final StringBuilder sb = new StringBuilder() ;
        sb.append(DateUtils.getCurrentDate()).append(" ").append(DateUtils.getCurrentTime())
                .append(">>>").append(contents).append("\n");

        new RxJavaUtils<Boolean>().handleDataByThread(new RxScheduler<Boolean>() {

            @Override
            public Boolean doInThread() {
                FileHelper.writeTextFile(logFilePath, sb.toString(),  true,  false);
                // doInThread returns null, so doInUI receives null.
                return null ;
            }

            @Override
            public void doInUI(Boolean object) {
                //写入完成后无需处理
            }
        }) ;
    }
}
