/*
 * Holds one plate's theme list: a DataBean with a list of pinned TopBean entries and a list of
 * ListsBean entries. TopBean carries only id, title and content. ListsBean adds a created time, an
 * author typed as ThemeBean.UserBean, and two local fields, intro and itemImg, which stay null
 * until their setters run. ListsBean is Visitable, so its row type comes from a TypeFactory rather
 * than from the bean itself.
 */
package dalmeno.maoweicao.forum.model;

import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块话题列表数据(GetForumThemeData)：置顶话题和一页话题
 */
public class NewThemeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TopBean> top;
        private List<ListsBean> lists;

        public List<TopBean> getTop() {
            return top;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        //置顶话题
        public static class TopBean {
            private String id;
            private String title;
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        //一般话题
        public static class ListsBean implements Visitable {
            private String id;
            private String title;
            private String content;
            private String created;
            /**
             * Reuses ThemeBean's nested UserBean, so an author here has the same id, nickname and
             * header getters as one on a ThemeBean.
             */
            private ThemeBean.UserBean user;

            //本地使用：去掉图片的简介和内容中的图片
            private String intro;
            private ArrayList<String> itemImg;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public ThemeBean.UserBean getUser() {
                return user;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public ArrayList<String> getItemImg() {
                return itemImg;
            }

            /**
             * Stores the caller's list reference as is, so later changes to that list show through
             * getItemImg.
             */
            public void setItemImg(ArrayList<String> itemImg) {
                this.itemImg = itemImg;
            }

            /**
             * Passing this selects the TypeFactory.type overload for ListsBean, so the factory
             * owns the view type number.
             */
            @Override
            public int type(TypeFactory typeFactory) {
                return typeFactory.type(this);
            }
        }
    }
}
