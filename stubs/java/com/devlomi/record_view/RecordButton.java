// Stand-in for com.devlomi record-view (not served here): press and hold to record, release to finish, slide away (or a cancelled touch) to cancel.
package com.devlomi.record_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RecordButton extends ImageView {
    private RecordView recordView;
    private float downX;
    private boolean pressed;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = event.getRawX();
                recordView.onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed && Math.abs(event.getRawX() - downX) > 2 * Math.max(getWidth(), 1)) {
                    pressed = false;
                    recordView.onActionCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) recordView.onActionUp();
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) recordView.onActionCancel();
                pressed = false;
                break;
        }
        return true;
    }
}
