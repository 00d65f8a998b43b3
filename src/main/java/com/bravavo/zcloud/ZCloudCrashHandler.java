/*
 * Uncaught exception handler that installs itself as the default when constructed and keeps the
 * previous default. It does nothing special until enableCrashHandler(true), because the flag
 * starts false. While disabled, exceptions go to the previous handler, or are only logged if there
 * was none. While enabled, it logs the exception, appends a timestamped stack trace to an SD card
 * file, waits a second and ends the process.
 */
package com.bravavo.zcloud;

import android.util.Log;

import com.bravavo.zcloud.utils.FileUtils;
import com.bravavo.zcloud.utils.FileUtils$FileHandle;

public class ZCloudCrashHandler implements Thread.UncaughtExceptionHandler{
	
	private static final String logTag = ZCloudCrashHandler.class.getName();
	
	private boolean crashHandlerEnabled;
	
	private final Thread.UncaughtExceptionHandler defaultHandler;
	
	private static FileUtils$FileHandle crashLogFile;
	
	public ZCloudCrashHandler(){
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	private void handleCrash(Thread thread, Throwable ex) {
		ZCloudLog.e(logTag,ex);
	
		StringBuilder sb = new StringBuilder();
		String timestamp = "crash created at " + System.currentTimeMillis() + "\n";
		sb.append(timestamp);
		String exceptionInfo = Log.getStackTraceString(ex);
		sb.append(exceptionInfo);
		
		// Appends, so earlier crash records in the same file are kept.
		getCrashLogFile().writeString(sb.toString(),true);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Both the process kill and System.exit run, so control never returns to the crashing
		// thread.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
	
	private boolean isDisabled(){
		return !crashHandlerEnabled;
	}
	
	private static FileUtils$FileHandle getCrashLogFile(){
		if(crashLogFile == null){
			// Needs ZCloudConfig's application context, so this path fails if the SDK was never
			// initialized.
			return FileUtils.sdcard("zcloud_crashLog_"+ ZCloudConfig.getApplicationContext().getPackageName());
		}
		return crashLogFile;
	}
	
	public void enableCrashHandler(boolean enable){
		this.crashHandlerEnabled = enable;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (isDisabled()) {
			if (defaultHandler != null) {
				ZCloudLog.w(logTag,"Use default UncaughtExceptionHandler because the ZCloudCrashHandler is disabled.");
				defaultHandler.uncaughtException(thread, ex);
			}else {
				ZCloudLog.w(logTag,"No UncaughtExceptionHandler exsits. ");
			}
		}else {
			handleCrash(thread, ex);
		}
	}
}
