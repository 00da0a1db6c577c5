/*
 * Wraps one DataBean that holds two lists of PlateBean and one list of ThemeBean, read through
 * getters only. A list missing from the data stays null, so callers must check before iterating.
 */
package dalmeno.maoweicao.forum.model;

import java.util.List;

/**
 * 论坛首页数据(GetForumData)：官方版块、游戏版块和热门话题
 */
public class ForumBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PlateBean> fplate;     //官方区
        private List<PlateBean> plate;      //游戏区
        private List<ThemeBean> theme;      //热门话题

        public List<PlateBean> getFplate() {
            return fplate;
        }

        public List<PlateBean> getPlate() {
            return plate;
        }

        public List<ThemeBean> getTheme() {
            return theme;
        }
    }
}
