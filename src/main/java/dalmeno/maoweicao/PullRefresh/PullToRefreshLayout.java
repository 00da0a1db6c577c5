/*
 * Container that lets the user drag its content down to refresh or up to load more, with text
 * indicators pinned to the top and bottom. dispatchTouchEvent sees every gesture first. Once a
 * drag passes the touch slop in a direction the Pullable allows, it takes the gesture over and
 * moves the indicator and content through showIndicator. On lift, release either snaps back
 * through hide or enters the refreshing or loading state and calls the listener. No new drag
 * starts until refreshFinish or loadMoreFinish returns the state to idle, and without
 * setPullableQuery no drag is ever claimed.
 */
package dalmeno.maoweicao.PullRefresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;

/**
 * 下拉刷新、上拉加载更多的容器。内容视图（如ListView）在构造之后才加入，头部和底部的提示文字由代码创建。
 * 能否拉动由setPullableQuery给的Pullable决定；拉过提示的高度再松手，就回调OnRefreshListener，
 * 提示一直显示到refreshFinish/loadMoreFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Idle is the only state that lets a new drag start; refreshing and loading keep the indicator
     * shown until the matching finish call.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final TextView _headView;
    private final TextView _footView;
    /**
     * 50dp in pixels, e.g. 150px at density 3. It is both the indicator's size and the pull
     * distance needed to trigger.
     */
    private final int _indicatorHeight;
    private final int _touchSlop;
    private OnRefreshListener _listener;
    private Pullable _pullable;
    private int _state = STATE_IDLE;
    /**
     * Y of the ACTION_DOWN in this layout's coordinates; each move measures dy from it.
     */
    private float _downY;
    // 当前手势：1 下拉，-1 上拉，0 没在拖动
    private int _dragDirection;
    /**
     * Last damped pull distance, which release compares against the indicator height.
     */
    private float _offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * 只建提示视图，不调用子类的任何方法。
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _indicatorHeight = (int) (50 * getResources().getDisplayMetrics().density);
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The indicators become the first two children, before any content is added; moveContent
        // skips them by identity, not by index.
        _headView = createIndicator(context, ALIGN_PARENT_TOP, "下拉刷新");
        _footView = createIndicator(context, ALIGN_PARENT_BOTTOM, "上拉加载更多");
    }

    private TextView createIndicator(Context context, int align, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        view.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, _indicatorHeight);
        params.addRule(align);
        addView(view, params);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        _listener = listener;
    }

    public void setPullableQuery(Pullable pullable) {
        _pullable = pullable;
    }

    /**
     * 拖动超过触摸阈值且内容允许时，手势归本容器：内容视图收到CANCEL，之后的移动只拉动内容。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _downY = ev.getY();
                _dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - _downY;
                // The direction is locked at most once per gesture, and only while idle with a
                // Pullable set.
                if (_dragDirection == 0 && _state == STATE_IDLE && _pullable != null) {
                    if (dy > _touchSlop && _pullable.canPullDown()) {
                        _dragDirection = 1;
                    } else if (dy < -_touchSlop && _pullable.canPullUp()) {
                        _dragDirection = -1;
                    }
                    if (_dragDirection != 0) {
                        // A CANCEL copy sent to the children ends any press or scroll they began,
                        // so the content does not also react to this drag.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (_dragDirection != 0) {
                    // 阻尼：内容只跟手指走一半的距离
                    showIndicator(_dragDirection, Math.max(0, dy * _dragDirection / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_dragDirection != 0) {
                    // Only ACTION_UP can trigger; a CANCEL passes false, so release just hides.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showIndicator(int direction, float offset) {
        _offset = offset;
        if (direction > 0) {
            _headView.setVisibility(VISIBLE);
            // At offset 0 the head sits one height above the top, out of view; at offset == height
            // it is at translation 0, fully shown. The text switches at the same threshold release
            // uses.
            _headView.setTranslationY(offset - _indicatorHeight);
            _headView.setText(offset >= _indicatorHeight ? "释放立即刷新" : "下拉刷新");
        } else {
            _footView.setVisibility(VISIBLE);
            // The foot mirrors the head from below. moveContent gets offset * direction, which is
            // negative for an upward pull.
            _footView.setTranslationY(_indicatorHeight - offset);
        }
        moveContent(offset * direction);
    }

    /**
     * 拉够了提示的高度才刷新或加载，否则弹回。
     */
    private void release(boolean fingerUp) {
        int direction = _dragDirection;
        _dragDirection = 0;
        // Snaps back on a CANCEL, on a pull shorter than the indicator, or when no listener is
        // set. Example: with a 150px indicator, a 280px finger drag gives offset 140, so the
        // content springs back.
        if (!fingerUp || _offset < _indicatorHeight || _listener == null) {
            hide();
            return;
        }
        // Settles at exactly one indicator height before the callback, so the content stays
        // shifted by that much while the work runs.
        showIndicator(direction, _indicatorHeight);
        if (direction > 0) {
            _state = STATE_REFRESHING;
            _headView.setText("正在刷新…");
            _listener.onRefresh(this);
        } else {
            _state = STATE_LOADING;
            _footView.setText("正在加载…");
            _listener.onLoadMore(this);
        }
    }

    private void hide() {
        _state = STATE_IDLE;
        _headView.setVisibility(GONE);
        _footView.setVisibility(GONE);
        _headView.setText("下拉刷新");
        _footView.setText("上拉加载更多");
        // Resetting the texts and state here gives a short pull and both finish methods the same
        // idle look.
        moveContent(0);
    }

    private void moveContent(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != _headView && child != _footView) {
                child.setTranslationY(y);
            }
        }
    }

    /**
     * 结束刷新，收起头部提示；不在刷新时什么也不做。
     *
     * @param succeeded 刷新是否成功，两种情况都收起提示
     */
    public void refreshFinish(boolean succeeded) {
        // The state check keeps a refresh finish from hiding a load-more in progress, and vice
        // versa.
        if (_state == STATE_REFRESHING) {
            hide();
        }
    }

    /**
     * 结束加载，收起底部提示；不在加载时什么也不做。
     *
     * @param succeeded 加载是否成功，两种情况都收起提示
     */
    public void loadMoreFinish(boolean succeeded) {
        if (_state == STATE_LOADING) {
            hide();
        }
    }

    /**
     * @return 上拉加载提示的高度（px）
     */
    public int GetLoadMoreHeight() {
        return _indicatorHeight;
    }
}
