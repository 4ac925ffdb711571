/*
 * A vertical layout with a header, a sticky indicator row and a SigleLineHVScrollView list, found
 * by id after inflation. The layout first scrolls itself by up to the header height before the
 * list takes over. onMeasure sizes the list to fill the space below the indicator.
 * onInterceptTouchEvent and onTouchEvent move the layout with the finger and fling through the
 * OverScroller and computeScroll. The overridden scrollTo clamps offsets and updates isStuck.
 * dispatchTouchEvent passes a downward drag from the list back to this layout once the list is at
 * its top. onTouchEvent passes it back to the list when the header is fully hidden again.
 */
package com.obnonia.wealth.trade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.widget.SigleLineHVScrollView;

/**
 * 自定义粘性嵌套上下滑动控件
 */
public class StickNavLayout extends LinearLayout {

    private static final String TAG = "StickNavLayout";
    Context context;
    LinearLayout topView, indicatorView;
    SigleLineHVScrollView bottomView;//底部
    /**
     * Header height in px. It is also the largest scrollY and the value at which isStuck turns
     * true; it is refreshed in onMeasure and onSizeChanged.
     */
    int topHeight;
    int lastY;
    OverScroller scroller;
    VelocityTracker velocityTracker;
    int touchSlop;//当移动的距离大于此值时
    int maxFlingVelocity;// 手指在滑动过程中的最大速度
    int minFlingVelocity;//手指在滑动过程中的最小速度
    int contentHeight = 0;//scrollew真实的高度
    int viewportHeight = 0;//scrollView视图的高度
    boolean isStuck = false;//顶部是否已完全滑出
    /**
     * Set when dispatchTouchEvent takes a drag back from the list, so the hand-over happens once.
     * Cleared in onTouchEvent when an upward drag hides the header again.
     */
    boolean isDispatching = false;
    /**
     * scrollTo clears this after a single use.
     */
    boolean skipScroll = false;//为true时不做边界限制直接滚动

    public StickNavLayout(Context context) {
        this(context, null);
    }

    public StickNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = (LinearLayout) findViewById(R.id.id_topview);
        indicatorView = (LinearLayout) findViewById(R.id.id_indicatorview);

        bottomView = (SigleLineHVScrollView) findViewById(R.id.id_bottomview);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        topHeight = topView.getMeasuredHeight();
        ViewGroup.LayoutParams p = bottomView.getLayoutParams();
        // The list is sized to this layout's height minus the indicator, so once the top is hidden
        // the indicator and list fill the view. The change is made after super.onMeasure, so the
        // children are measured again with it.
        p.height = getMeasuredHeight() - indicatorView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        topHeight = topView.getMeasuredHeight();

    }

    /***
     * 触摸事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                View child = bottomView.getListChildAt(bottomView.getFirstVisiblePosition());
                // The hand-over runs only when the header is hidden, the finger moves down, the
                // first visible list child sits at top 0, and no hand-over is in progress.
                if (isStuck && y - lastY > 0 && child != null && child.getTop() == 0&&!isDispatching) {
                    isDispatching = true;
                    /**
                     * 此处分发一个CANCEL事件取消其他子View的事件
                     */
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    // The copy is taken after setAction, so it also starts as CANCEL before
                    // becoming DOWN. The CANCEL pass goes through this method again and reaches
                    // the children via super, ending their gesture. The fresh DOWN then starts a
                    // new gesture whose moves onInterceptTouchEvent can claim.
                    MotionEvent ev2 = MotionEvent.obtain(ev);
                    dispatchTouchEvent(ev);
                    ev2.setAction(MotionEvent.ACTION_DOWN);
                    /**
                     * 将处理的MotionEvent交由此控件onTouch事件处理
                     */
                    boolean handled = dispatchTouchEvent(ev2);
                    // The copy came from MotionEvent.obtain and must be recycled. The original
                    // event is not passed on; the result of the synthetic DOWN is returned
                    // instead.
                    ev2.recycle();
                    return handled;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - lastY;
                // Moves within touchSlop are ignored and lastY is kept, so small moves add up
                // until they pass the slop. Past it, the layout takes the gesture while the header
                // is not fully hidden. It also takes it when the header is hidden and the drag is
                // downward with the list at position 0 and its first child at top 0. Otherwise the
                // list keeps the gesture.
                if (Math.abs(y - lastY) > touchSlop) {
                    View child = bottomView.getListChildAt(bottomView.getFirstVisiblePosition());
                    if (!isStuck || (isStuck && dy > 0 && child != null && bottomView.getFirstVisiblePosition() == 0 && child.getTop() == 0)) {
                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);//追踪事件
                        lastY = y;
                        return true;
                    }
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        int y = (int) ev.getY();
        switch (ev.getAction()) {


            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:

                int dy = y - lastY;
                // Moving the finger down gives dy > 0 and a negative scroll, which reveals the
                // header. For example, lastY 500 and y 520 scroll by -20, and scrollTo then clamps
                // the result.
                scrollBy(0, -dy);
                // Once an upward drag has fully hidden the header, the event is re-sent as DOWN so
                // the list gets a new gesture and keeps scrolling. isDispatching is cleared so a
                // later downward hand-over can happen.
                if(getScrollY()==topHeight&&y-lastY<0){
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(ev);
                    isDispatching=false;
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Releases at or below minFlingVelocity do not fling and stay where they are.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);// 使用秒做为单位
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    fling(velocityY);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void fling(int velocityY) {
        // The velocity is negated because a downward finger speed must lower scrollY. The fling
        // range is 0 to topHeight, and computeScroll applies each step.
        scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, topHeight);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {

        // One unclamped scroll is allowed; afterwards the flag resets itself and the header counts
        // as not stuck.
        if (skipScroll) {
            super.scrollTo(x, y);
            skipScroll = false;
            isStuck = false;
        } else {
            // Clamping order: below 0 goes to 0; content shorter than the viewport pins 0; past
            // the last page goes to contentHeight - viewportHeight when that is positive; finally,
            // anything above topHeight is capped. For topHeight 300, contentHeight 1000 and
            // viewportHeight 400, y 500 becomes 300.
            if (y < 0) {
                y = 0;
            }
            if (contentHeight < viewportHeight) {
                y = 0;
            }
            if (y > contentHeight - viewportHeight && contentHeight - viewportHeight > 0) {
                y = contentHeight - viewportHeight;
            }
            if (y > topHeight) {
                y = topHeight;
            }
            if (y != getScrollY()) {
                super.scrollTo(x, y);
            }
            // isStuck is recomputed after every clamped call, even when no move was needed.
            isStuck = getScrollY() == topHeight;

        }


    }

    /**
     * Returns 1 when fully expanded at scrollY 0, 2 while partly scrolled, and 3 once scrollY
     * reaches topHeight.
     */
    public int getState() {
        int state = -1;
        if (getScrollY() == 0) {
            state = 1;
        } else if (getScrollY() < topHeight) {
            state = 2;
        } else if (getScrollY() >= topHeight) {
            state = 3;
        }
        return state;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each fling step goes through the clamped scrollTo, and invalidate schedules the next
        // frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * The tracker is obtained lazily and recycled on up or cancel, so each gesture starts without
     * old samples.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setContentHeight(int contentHeight) {
        // The argument is treated as a row count at 50 dp per row. At density 2.0, dipToPx gives
        // 100 px, so 10 rows store 1000.
        this.contentHeight = contentHeight * dipToPx(context, 50);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 50 dp at density 1.75 is 87.5, which gives 88.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
