/*
 * A PullToRefreshLayout that hosts one ListView and acts as its own refresh listener, pull query
 * and scroll listener. initView, run by both constructors, builds the list. Subclasses override
 * initView, LoadData, onRefresh and onLoadMore, and drive paging through _page, setRefreshable and
 * setPageable. The layout asks canPullDown and canPullUp before it lets a pull start, and their
 * answers depend on those flags, the list position and the last recorded scroll state.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.PullRefresh.Pullable;
import dalmeno.maoweicao.log.DalmenoLog;

public class PageableAbsListView extends PullToRefreshLayout implements PullToRefreshLayout.OnRefreshListener, Pullable, AbsListView.OnScrollListener {
    private ListView _listView;

    /**
     * Next page to request, starting at 1; subclasses reset it on refresh and advance it after a
     * successful reply.
     */
    protected int _page = 1;

    /**
     * Pull-down stays off until a subclass enables it, while pull-up is on by default.
     */
    private boolean _canRefresh = false;
    private boolean _canPage = true;
    /**
     * When set, canPullUp skips the position and idle checks but still needs paging on and a
     * non-empty adapter.
     */
    public boolean mustPull=false;

    public PageableAbsListView(Context context) {
        super(context);
        initView(context);
    }

    public PageableAbsListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public ListView get_listView() {
        return _listView;
    }

    public void setMustPull(){
        this.mustPull=true;
    }

    /**
     * Called from the constructor, before any subclass constructor body or field initializer runs,
     * so overrides must not rely on subclass fields already being set.
     */
    void initView(Context context) {
        _listView = new ListView(context);
        _listView.setDivider(null);
        _listView.setOnScrollListener(this);
        _listView.setVerticalScrollBarEnabled(false);
        addView(_listView);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        _listView.setLayoutParams(params);
        this.customListView(_listView);
        setPullableQuery(this);
        this.setOnRefreshListener(this);

    }

    protected void customListView(AbsListView listView) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        DalmenoLog.d("here~");
    }

    void SetAdapter(ListAdapter adapter) {
        _listView.setAdapter(adapter);
    }

    void LoadData() {}

    public AbsListView getListView() {
        return _listView;
    }

    private int _listViewScrollState;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        _listViewScrollState = i;
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public boolean canPullDown() {
        // True only at the very top of the list: the first visible row is position 0 and its top
        // edge is not above the list's top.
        return _canRefresh && _listView.getChildAt(0) != null && _listView.getFirstVisiblePosition() == 0 && _listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        boolean canLoad=false;
        if (_canPage && _listView.getAdapter() != null && _listView.getAdapter().getCount() != 0){
            // For a list of 12 rows, a last visible position of 10 or 11 passes. The child index
            // is the position minus the first visible position, because getChildAt counts only
            // on-screen rows.
            if (_listView.getLastVisiblePosition() == (_listView.getCount() - 1) - 1 || _listView.getLastVisiblePosition() == _listView.getCount() - 1) {
                View lastChildView;
                int lastPosition = _listView.getLastVisiblePosition();
                int firstPosition = _listView.getFirstVisiblePosition();
                lastChildView = _listView.getChildAt(lastPosition - firstPosition);
                // Pull-up also waits until scrolling has stopped, using the state recorded in
                // onScrollStateChanged.
                if (null != lastChildView && _listViewScrollState == SCROLL_STATE_IDLE)
                    canLoad=true;
            }

            if(mustPull)
                canLoad=true;
        }
        return canLoad;
    }

    public void setRefreshable(boolean flag) {
        _canRefresh = flag;
    }

    public void setPageable(boolean flag) {
        _canPage = flag;
    }

    public void ShowLoadedResult(){

        // Scrolls down by GetLoadMoreHeight() pixels over 500 ms.
        _listView.smoothScrollBy(GetLoadMoreHeight(), 500);
    }
}
