package dalmeno.maoweicao.PullRefresh;

/**
 * 内容视图告诉PullToRefreshLayout当前能否下拉刷新、能否上拉加载
 */
public interface Pullable {
    /**
     * @return true 时才能下拉刷新
     */
    boolean canPullDown();

    /**
     * @return true 时才能上拉加载更多
     */
    boolean canPullUp();
}
