// Stand-in for iFlytek's recognition error.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /** The description, with the code in brackets after it when asked. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
