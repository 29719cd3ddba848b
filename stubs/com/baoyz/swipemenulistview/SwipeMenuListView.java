// Stand-in for SwipeMenuListView: a ListView whose rows open a menu of buttons when swiped; a tapped button reports the row's position in the data adapter (headers not counted).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    /** Swiping a row to the left opens its menu at the right. */
    public static final int DIRECTION_LEFT = 1;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int touchSlop;

    private float downX;
    private float downY;
    private float startOffset;
    /** Row under the finger of the current gesture, null on headers and footers. */
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;
    private boolean swiping;
    /** The gesture only closed an open menu, so the list ignores the rest of it. */
    private boolean ignoring;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    /**
     * Opens the menu of the row at that position of the data adapter and taps its index-th item,
     * as a finger would. False when the row is not on screen or has no such item.
     */
    public boolean performMenuItemClick(int position, int index) {
        SwipeMenuLayout row = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getPosition() == position) {
                row = (SwipeMenuLayout) child;
            }
        }
        if (row == null || index < 0 || index >= row.getMenu().getMenuItems().size()) {
            return false;
        }
        openRow(row);
        return row.getMenuItemView(index).performClick();
    }

    SwipeMenuLayout createRow(View contentView) {
        SwipeMenu menu = new SwipeMenu();
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return new SwipeMenuLayout(getContext(), contentView, menu, this);
    }

    /** A menu button was tapped; the menu closes unless the listener returns true. */
    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            closeOpenRow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            ignoring = false;
            touchedRow = rowAt(ev.getX(), ev.getY());
            // A touch anywhere but on the open menu's buttons just closes that menu.
            if (openRow != null && openRow.isOpen()
                    && (touchedRow != openRow || ev.getX() < openRow.getRight() + openRow.getOffset())) {
                closeOpenRow();
                ignoring = true;
            }
            if (touchedRow != null) {
                startOffset = touchedRow.getOffset();
            }
        }
        return ignoring || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            beginSwipe(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            beginSwipe(ev);
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.setOffset(startOffset + (ev.getX() - downX) * direction);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half of the menu the row snaps open, else it snaps shut.
                if (touchedRow.getOffset() < -touchedRow.getMenuWidth() / 2f) {
                    openRow(touchedRow);
                } else {
                    touchedRow.close();
                }
                swiping = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** A sideways move on a row that has a menu, longer than the touch slop and than the vertical move. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return touchedRow != null && touchedRow.getMenuWidth() > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    /** Stops the list's own handling of the gesture (press, click, scroll) before the row follows the finger. */
    private void beginSwipe(MotionEvent ev) {
        swiping = true;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void openRow(SwipeMenuLayout row) {
        if (openRow != null && openRow != row) {
            openRow.close();
        }
        row.open();
        openRow = row;
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.close();
            openRow = null;
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
