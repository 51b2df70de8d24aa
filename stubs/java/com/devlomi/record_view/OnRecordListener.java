// Stand-in for com.devlomi record-view (not served here): the callbacks of one press-to-record gesture.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
