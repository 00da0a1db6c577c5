/*
 * Defines the contract for a plate's topic list. ViewData bundles pinned topics with a page of
 * ordinary topics and two flags. The view shows the first and further pages through its
 * MultiTypeAdapter, along with refresh, retry, title and bottom text. The presenter takes a type
 * choice and a plate ID, and it loads, refreshes and pages topics.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.model.IThemeTopBean;
import dalmeno.maoweicao.forum.model.NewThemeBean;

import java.util.ArrayList;

public interface ForumThemeContract {

    /**
     * One list item that holds both the pinned block and the ordinary topic rows for a page.
     */
    class ViewData implements Visitable {

        private IThemeTopBean        iThemeTopBean;              //置顶话题
        /**
         * Both Boolean flags stay null until set, because the constructor leaves them alone.
         * Unboxing either one before then throws NullPointerException.
         */
        private Boolean              mHaveNext;                  //是否有更多数据
        private Boolean              mIsAll;                     //是否所有话题
        private ArrayList<NewThemeBean.DataBean.ListsBean> listData; //一般话题

        /**
         * Creates the pinned-topic holder and an empty list, so these two getters do not start out
         * null. The holder's own topBeans list stays null until it is set.
         */
        public ViewData() {
            iThemeTopBean = new IThemeTopBean();
            listData = new ArrayList<>();
        }

        public IThemeTopBean getiThemeTopBean() {
            return iThemeTopBean;
        }

        public void setiThemeTopBean(IThemeTopBean iThemeTopBean) {
            this.iThemeTopBean = iThemeTopBean;
        }

        public Boolean getmIsAll() {
            return mIsAll;
        }

        public void setmIsAll(Boolean mIsAll) {
            this.mIsAll = mIsAll;
        }

        public ArrayList<NewThemeBean.DataBean.ListsBean> getListData() {
            return listData;
        }

        public void setListData(ArrayList<NewThemeBean.DataBean.ListsBean> listData) {
            this.listData = listData;
        }

        public Boolean getmHaveNext() {
            return mHaveNext;
        }

        public void setmHaveNext(Boolean mHaveNext) {
            this.mHaveNext = mHaveNext;
        }

        /**
         * Resolves to the TypeFactory overload that best fits this ViewData's static type, which
         * gives it a type number of its own.
         */
        @Override
        public int type(TypeFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

    interface view extends BaseView<presenter> {
        void showTheme(ArrayList<Visitable> models);

        void showMoreTheme(ArrayList<Visitable> models);

        MultiTypeAdapter getAdapter();

        void showSwipeRefresh();            //下拉刷新

        void hideSwipeRefresh();            //关闭下拉刷新

        void showNetHint();                 //显示重新加载按钮

        void hideNetHint();                 //隐藏重新加载按钮

        boolean isSwipeRefresh();           //是否下拉刷新状态

        void showToast(String str);         //显示土丝

        void setNullData();                 //无数据

        void setTitle();

        void setBottomText(String text);    //底部文字
    }

    interface presenter extends BasePresenter {
        /**
         * Takes the type as a plain int, and this contract does not fix the allowed values.
         */
        void choiceType(int type);          //选择类型

        /**
         * Returns nothing and takes the plate ID as input.
         */
        void getPlateId(String plateId);

        void initData();

        void retryData();                 //重新加载数据

        void loadNetData();              //加载更多数据

        void refreshTheme();                    //刷新话题

        void addTheme();                    //加载更多话题
    }
}
