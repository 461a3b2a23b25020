package com.welnemex.sdk.frame.info;

/**
 * An SDK error: the server's or the SDK's state code and its message.
 */
public class ErrorInfo {
    private final int state;
    private final String msg;

    public ErrorInfo(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{state=" + state + ", msg='" + msg + "'}";
    }
}
