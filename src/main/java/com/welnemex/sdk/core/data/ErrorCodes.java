package com.welnemex.sdk.core.data;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The errors the SDK itself reports, before or instead of the server.
 */
public class ErrorCodes {
    public static final ErrorInfo SUBSCRIPTION_NOT_SUPPORTED = new ErrorInfo(1001, "This store does not support subscriptions");
    public static final ErrorInfo EMPTY_RESPONSE = new ErrorInfo(1002, "The server's answer is empty");
    public static final ErrorInfo USER_ID_EMPTY = new ErrorInfo(1003, "No user is logged in");
    public static final ErrorInfo ROLE_LEVEL_INVALID = new ErrorInfo(1004, "The role level must be above 0");
}
