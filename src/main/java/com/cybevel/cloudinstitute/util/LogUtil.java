/*
 * Every method body is empty, but callers still build their arguments, such as concatenated
 * strings, before the call.
 */
package com.cybevel.cloudinstitute.util;

/**
 * 日志工具类，日志输出已关闭，各方法均不做任何处理
 */
public class LogUtil {
	
	public static void logMessage(String message) {
	}

	public static void logInfo(String logTag, String infoString) {
	}

	public static void logException(Throwable e) {
	}

	public static void logLine(String string) {
	}

	public static void logError(String logTag, String errorString) {
	}

	public static void logWarning(String logTag, String warningString) {
	}

	public static void logDebug(String logTag, String debugString) {
	}

}
