/*
 * Defines the contract for the plate list screen, shaped like the topic list contract. The
 * presenter retries, refreshes and pages plates. The view drives swipe refresh, the retry hint,
 * the title and a bottom text line, and takes plates as Visitable items through its
 * MultiTypeAdapter. ViewData is a Visitable that carries a page of PlateBean rows and a has-more
 * flag.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.model.PlateBean;

import java.util.ArrayList;

public interface ForumPlateContract {

    interface presenter extends BasePresenter {

        void retryData();                 //重新加载数据

        void loadNetData();              //加载更多数据

        void refreshPlate();                    //刷新版块

        void addPlate();                    //加载更多版块

    }

    interface view extends BaseView<presenter> {

        void showSwipeRefresh();            //下拉刷新

        void hideSwipeRefresh();            //关闭下拉刷新

        void showNetHint();                 //显示重新加载按钮

        void hideNetHint();                 //隐藏重新加载按钮

        boolean isSwipeRefresh();           //是否下拉刷新状态

        void showPlate(ArrayList<Visitable> models);     //刷新版块

        void showToast(String str);         //显示土丝

        void setNullData();                 //无数据

        void setTitle();

        void setBottomText(String text);    //底部文字

        void showMorePlate(ArrayList<Visitable> models);            //加载更多版块

        MultiTypeAdapter getAdapter();
    }

    class ViewData implements Visitable {
        /**
         * Starts empty, not null. setListData stores the caller's list itself, so this field can
         * later be shared with the caller or become null.
         */
        private ArrayList<PlateBean> listData = new ArrayList<>();

        /**
         * Null until set, so unboxing it before setmHaveNext is called throws
         * NullPointerException.
         */
        private Boolean mHaveNext;            //是否有更多数据

        public ArrayList<PlateBean> getListData() {
            return listData;
        }

        public void setListData(ArrayList<PlateBean> listData) {
            this.listData = listData;
        }

        public Boolean getmHaveNext() {
            return mHaveNext;
        }

        public void setmHaveNext(Boolean mHaveNext) {
            this.mHaveNext = mHaveNext;
        }

        /**
         * Hands this to TypeFactory so that the overload chosen for this ViewData's static type
         * supplies its item type.
         */
        @Override
        public int type(TypeFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

}
