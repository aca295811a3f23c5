/*
 * Stand-in for the QQ SDK's error report. Tencent's stand-in never reports one.
 */
package com.tencent.tauth;

/**
 * Lacks errorCode, errorMessage.
 */
public class UiError {
}
