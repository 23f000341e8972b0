/* Stand-in for the iFlytek speech SDK (a cloud recognizer that is not rebuilt here): a dictation result as JSON. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
