/*
 * Holds one theme with its floor replies. DataBean pairs a nested ThemeBean, a different class
 * from the model package's ThemeBean of the same name, with a list of ReplyBean floors, and each
 * floor holds a list of ChildBean sub-replies. Each level has its own UserBean type, so an author
 * object cannot be moved between levels without copying its fields. Like counts in good are
 * strings, while comment_status is an int that setters let the client update after a vote. Only
 * the ReplyBean branch is Serializable, together with every object type it holds.
 */
package dalmeno.maoweicao.forum.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情数据(GetThemeDetailData)：话题本身和它的楼层回复，每层带子回复。
 * 楼层回复ReplyBean可序列化，打开楼层详情时整个传过去并带回
 */
public class ThemeDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Typed as the nested ThemeDetailBean.DataBean.ThemeBean, not the list ThemeBean, so it
         * has good and comment_status but no essence, top or Parcelable support.
         */
        private ThemeBean theme;
        private List<ReplyBean> reply;

        public ThemeBean getTheme() {
            return theme;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        //话题
        public static class ThemeBean {
            private String id;
            private String title;
            private String content;
            private String created;
            private String good;            //点赞数
            private int comment_status;     //当前用户: 1赞 0踩 -1都没有
            private UserBean user;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            /**
             * Content, the count and the vote state have setters, so the detail screen can change
             * this object in place instead of reloading it.
             */
            public void setContent(String content) {
                this.content = content;
            }

            public String getCreated() {
                return created;
            }

            public String getGood() {
                return good;
            }

            /**
             * The count is a string, so raising or lowering it after a vote means parsing and
             * formatting it again.
             */
            public void setGood(String good) {
                this.good = good;
            }

            public int getComment_status() {
                return comment_status;
            }

            public void setComment_status(int comment_status) {
                this.comment_status = comment_status;
            }

            public UserBean getUser() {
                return user;
            }

            /**
             * Not Serializable, unlike the reply-level UserBean types; nothing in ThemeBean needs
             * to be serialized.
             */
            public static class UserBean {
                private String id;
                private String nickname;
                private String header;

                public String getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getHeader() {
                    return header;
                }
            }
        }

        //楼层回复
        public static class ReplyBean implements Serializable {
            private String id;
            private String theme_id;
            private String index;           //楼层
            private String content;
            private String created;
            private String updated;
            private String good;
            /**
             * Has no initializer, so it is 0 when the data leaves it out, while ChildBean starts
             * at -1.
             */
            private int comment_status;
            private UserBean user;
            /**
             * Serialization of a reply also writes this list, so the runtime List object must
             * itself be Serializable as well as each ChildBean.
             */
            private List<ChildBean> child;

            //本地使用：赞过、赞已取消
            private boolean itemIsGood;
            private boolean itemCancleGood;

            public String getId() {
                return id;
            }

            public String getTheme_id() {
                return theme_id;
            }

            public String getIndex() {
                return index;
            }

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public String getUpdated() {
                return updated;
            }

            public String getGood() {
                return good;
            }

            public void setGood(String good) {
                this.good = good;
            }

            public int getComment_status() {
                return comment_status;
            }

            public void setComment_status(int comment_status) {
                this.comment_status = comment_status;
            }

            public UserBean getUser() {
                return user;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public boolean isItemIsGood() {
                return itemIsGood;
            }

            public void setItemIsGood(boolean itemIsGood) {
                this.itemIsGood = itemIsGood;
            }

            public boolean isItemCancleGood() {
                return itemCancleGood;
            }

            public void setItemCancleGood(boolean itemCancleGood) {
                this.itemCancleGood = itemCancleGood;
            }

            /**
             * Must stay Serializable because ReplyBean holds it in a non-transient field;
             * otherwise writing a ReplyBean throws NotSerializableException.
             */
            public static class UserBean implements Serializable {
                private String id;
                private String nickname;
                private String header;

                public String getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getHeader() {
                    return header;
                }
            }

            //子回复
            public static class ChildBean implements Serializable {
                /**
                 * Unlike ReplyBean, ChildBean has setters for id, content, created and user, so a
                 * sub-reply can be built on the client from data such as a ReplyThemeBean result
                 * and added to a floor's list.
                 */
                private String id;
                private String content;
                private String created;
                private String good;
                //新建的子回复还没有赞或踩
                private int comment_status = -1;
                /**
                 * Typed as ChildBean's own nested UserBean, so a sub-reply's author is a third,
                 * separate user type.
                 */
                private UserBean user;

                //本地使用：赞过、赞已取消、是自己的回复(显示删除)
                private boolean itemIsGood;
                private boolean itemCancleGood;
                private boolean deleteState;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getCreated() {
                    return created;
                }

                public void setCreated(String created) {
                    this.created = created;
                }

                public String getGood() {
                    return good;
                }

                public void setGood(String good) {
                    this.good = good;
                }

                public int getComment_status() {
                    return comment_status;
                }

                public void setComment_status(int comment_status) {
                    this.comment_status = comment_status;
                }

                public UserBean getUser() {
                    return user;
                }

                public void setUser(UserBean user) {
                    this.user = user;
                }

                public boolean isItemIsGood() {
                    return itemIsGood;
                }

                public void setItemIsGood(boolean itemIsGood) {
                    this.itemIsGood = itemIsGood;
                }

                public boolean isItemCancleGood() {
                    return itemCancleGood;
                }

                public void setItemCancleGood(boolean itemCancleGood) {
                    this.itemCancleGood = itemCancleGood;
                }

                public boolean isDeleteState() {
                    return deleteState;
                }

                public void setDeleteState(boolean deleteState) {
                    this.deleteState = deleteState;
                }

                /**
                 * A third UserBean type. It has setters for id and nickname but not for header, so
                 * a ChildBean built locally has a null header unless it comes from data.
                 */
                public static class UserBean implements Serializable {
                    private String id;
                    private String nickname;
                    private String header;

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public void setNickname(String nickname) {
                        this.nickname = nickname;
                    }

                    public String getHeader() {
                        return header;
                    }
                }
            }
        }
    }
}
