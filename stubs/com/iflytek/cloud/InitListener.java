/* Stand-in for the iFlytek speech SDK (a cloud recognizer that is not rebuilt here): the answer to createRecognizer. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
