// Stand-in for com.devlomi record-view (not served here): the recording strip; passes its RecordButton's gesture to the OnRecordListener.
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows no timer or slide hint and plays no sounds, unlike the library's RecordView.
 */
public class RecordView extends FrameLayout {
    private OnRecordListener listener;
    private long startTime;

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    void onActionDown() {
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) listener.onStart();
    }

    void onActionUp() {
        long time = SystemClock.elapsedRealtime() - startTime;
        if (listener == null) return;
        if (time < 1000) listener.onLessThanSecond();
        else listener.onFinish(time);
    }

    void onActionCancel() {
        if (listener != null) listener.onCancel();
    }
}
