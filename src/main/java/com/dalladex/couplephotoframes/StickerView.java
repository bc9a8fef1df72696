/*
 * Builds each sticker as a FrameLayout with a grey border, the content view inserted at index 1,
 * and two round handles on top at the top-left and bottom-right corners. Touches on the body go to
 * moveListener, which drags the sticker by changing its translation and reports touch-downs and
 * double taps to an OperationListener. The resize handle consumes its own touches and changes the
 * layout size instead. Both listeners share lastX and lastY.
 */
package com.dalladex.couplephotoframes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A sticker placed in the editor's layout: its content inside control items (a border, a delete
 * handle that removes the sticker and a handle that resizes it). A touch makes it current and
 * brings it to the top, dragging moves it, and a double tap asks for an edit.
 */
public class StickerView extends FrameLayout {

    /**
     * Callbacks to the host: onClick on a double tap, and onEdit then onTop on every touch-down.
     */
    public interface OperationListener {
        void onClick(MotionEvent event);

        void onEdit(View.OnTouchListener onTouchListener);

        void onTop(View.OnTouchListener onTouchListener);
    }

    /**
     * Handle diameter in pixels. The border and content are inset by half of it, so each handle's
     * centre sits on a border corner. Three times it, 120, is the smallest size resizing allows.
     */
    private static final int HANDLE_SIZE = 40;
    private final View border, deleteHandle, resizeHandle;
    private final GestureDetector gestureDetector;
    private OperationListener operationListener;
    /**
     * Previous raw screen coordinates. They are raw rather than view-relative because the view
     * itself moves during a drag.
     */
    private float lastX, lastY;

    private final OnTouchListener moveListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event reaches the gesture detector first, so a double tap is still recognised
            // while the same touches also drag.
            gestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                bringToFront();
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Example: previous raw x 100 and current raw x 130 turn a translation of 10 into
                // 40.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
            }
            // Updated on every action, including DOWN, so the first MOVE is measured from the
            // touch point.
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
    };

    /**
     * Grows or shrinks the sticker with the drag, keeping its top left corner in place (it is
     * centred in its parent, so half the change in size is moved back).
     */
    private final OnTouchListener resizeListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Example: width 200 with a drag of 30 pixels right gives 230; a drag of 100
                // pixels left gives 100, which is raised to the 120 floor.
                int width = Math.max(3 * HANDLE_SIZE, getWidth() + (int) (event.getRawX() - lastX));
                int height = Math.max(3 * HANDLE_SIZE, getHeight() + (int) (event.getRawY() - lastY));
                // Example: a width change from 200 to 230 adds 15 to the translation.
                setTranslationX(getTranslationX() + (width - getWidth()) / 2f);
                setTranslationY(getTranslationY() + (height - getHeight()) / 2f);
                params.width = width;
                params.height = height;
                setLayoutParams(params);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
    };

    public StickerView(Context context) {
        super(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.GRAY);
        border = new View(context);
        border.setBackground(frame);
        addView(border, contentParams());
        deleteHandle = addHandle("\u00D7", Color.RED, Gravity.TOP | Gravity.START);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resizeHandle = addHandle("\u21F2", Color.BLUE, Gravity.BOTTOM | Gravity.END);
        resizeHandle.setOnTouchListener(resizeListener);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (operationListener != null) {
                    operationListener.onClick(e);
                }
                return true;
            }
        });
        // Only the body uses moveListener. The resize handle returns true for its own touches, so
        // dragging it does not also move the sticker.
        setOnTouchListener(moveListener);
    }

    private LayoutParams contentParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2, HANDLE_SIZE / 2);
        return params;
    }

    private View addHandle(String label, int color, int gravity) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        TextView handle = new TextView(getContext());
        handle.setText(label);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        handle.setBackground(circle);
        addView(handle, new LayoutParams(HANDLE_SIZE, HANDLE_SIZE, gravity));
        return handle;
    }

    /**
     * Puts the content inside the border, under the handles.
     */
    protected void setMainView(View content) {
        // Index 1 is just after the border, so the content is drawn above the border and below the
        // handles added in the constructor.
        addView(content, 1, contentParams());
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setControlItemsHidden(boolean hidden) {
        // While hidden, the handles receive no touches, so the sticker cannot be deleted or
        // resized. INVISIBLE keeps their layout slots.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
    }
}
