/*
 * Defines the contract for the forum home list. The presenter retries, refreshes and pages topics.
 * The View drives the swipe-refresh indicator, the retry hint and toasts, and receives the list as
 * Visitable items. It also hands out its MultiTypeAdapter. ViewData is one Visitable item that
 * bundles plate names, official and game plates, theme rows and a has-more flag, and each item
 * asks TypeFactory for its own type.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.model.GamePlateBean;
import dalmeno.maoweicao.forum.model.OfficialPlateBean;
import dalmeno.maoweicao.forum.model.PlateNameBean;
import dalmeno.maoweicao.forum.model.ThemeBean;

import java.util.ArrayList;

public interface ForumContract {

    interface presenter extends BasePresenter {

        void retryData();                 //重新加载数据

        void loadNetData();               //加载更多数据

        void refreshTopic();                    //刷新话题

        void addTopic();                    //加载更多话题

    }

    interface View extends BaseView<presenter> {

        void showSwipeRefresh();            //下拉刷新

        void hideSwipeRefresh();            //关闭下拉刷新

        void showNetHint();                 //显示重新加载按钮

        void hideNetHint();                 //隐藏重新加载按钮

        boolean isSwipeRefresh();           //是否下拉刷新状态

        void showToast(String str);         //显示土丝

        void setNullData();                 //无数据

        void showTopic(ArrayList<Visitable> models);     //刷新话题


        MultiTypeAdapter getAdapter();
    }

    /**
     * Holds the data for one list entry. Every object field starts non-null, so the getters return
     * empty beans or an empty list until a setter replaces them.
     */
    class ViewData implements Visitable {

        /**
         * Null until setmHaveNext is called, so unboxing it to boolean before then throws
         * NullPointerException.
         */
        private Boolean mHaveNext;            //是否有更多数据
        private PlateNameBean officialName = new PlateNameBean();
        private PlateNameBean gameName = new PlateNameBean();
        private PlateNameBean themeName = new PlateNameBean();
        private OfficialPlateBean officialPlateBean = new OfficialPlateBean();
        private GamePlateBean gamePlateBean = new GamePlateBean();
        /**
         * The setters store the given reference without copying it. Later changes to the caller's
         * list show up here, and passing null makes the matching getter return null.
         */
        private ArrayList<ThemeBean> listData = new ArrayList<>();

        public Boolean getmHaveNext() {
            return mHaveNext;
        }

        public void setmHaveNext(Boolean mHaveNext) {
            this.mHaveNext = mHaveNext;
        }

        public PlateNameBean getOfficialName() {
            return officialName;
        }

        public void setOfficialName(PlateNameBean officialName) {
            this.officialName = officialName;
        }

        public PlateNameBean getGameName() {
            return gameName;
        }

        public void setGameName(PlateNameBean gameName) {
            this.gameName = gameName;
        }

        public PlateNameBean getThemeName() {
            return themeName;
        }

        public void setThemeName(PlateNameBean themeName) {
            this.themeName = themeName;
        }

        public OfficialPlateBean getOfficialPlateBean() {
            return officialPlateBean;
        }

        public void setOfficialPlateBean(OfficialPlateBean officialPlateBean) {
            this.officialPlateBean = officialPlateBean;
        }

        public GamePlateBean getGamePlateBean() {
            return gamePlateBean;
        }

        public void setGamePlateBean(GamePlateBean gamePlateBean) {
            this.gamePlateBean = gamePlateBean;
        }

        public ArrayList<ThemeBean> getListData() {
            return listData;
        }

        public void setListData(ArrayList<ThemeBean> listData) {
            this.listData = listData;
        }

        /**
         * Passing this lets the compiler pick the TypeFactory.type overload that best fits this
         * ViewData's static type, so the factory can return a type number specific to this class.
         */
        @Override
        public int type(TypeFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

}
