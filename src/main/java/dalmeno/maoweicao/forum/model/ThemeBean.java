/*
 * A theme that serves both as a Visitable list item and as the Parcelable passed between screens.
 * Only id, content and position cross a Parcel. After unparcelling, title, created, essence, top,
 * user, intro and itemImg are null, so a receiver can read only those three values. UserBean is a
 * plain nested holder for the author's id, nickname and header.
 */
package dalmeno.maoweicao.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;

import java.util.ArrayList;

/**
 * 论坛首页的话题，由Gson从服务器数据填充；打开话题详情时带id、内容和列表位置传给ForumThemeDetailActivity
 */
public class ThemeBean implements Visitable, Parcelable {

    private String id;
    private String title;
    private String content;
    private String created;
    private String essence;     //"1"为精华
    private String top;         //"1"为置顶
    private UserBean user;

    //本地使用：去掉图片的简介、内容中的图片、列表中的位置
    private String intro;
    private ArrayList<String> itemImg;
    /**
     * Set only by the three-argument constructor or from a Parcel; any other ThemeBean has 0 here.
     */
    private int position;

    public ThemeBean() {
    }

    /**
     * Builds the slim form for passing on, with exactly the three values that writeToParcel sends.
     */
    public ThemeBean(String id, String content, int position) {
        this.id = id;
        this.content = content;
        this.position = position;
    }

    /**
     * Order must match writeToParcel (id, content, then the int position), or the strings and the
     * int would be read from the wrong slots.
     */
    protected ThemeBean(Parcel in) {
        id = in.readString();
        content = in.readString();
        position = in.readInt();
    }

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

    public String getEssence() {
        return essence;
    }

    public String getTop() {
        return top;
    }

    public UserBean getUser() {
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

    public void setItemImg(ArrayList<String> itemImg) {
        this.itemImg = itemImg;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only these three values, so anything else set on this bean is lost on the
        // receiving side.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeInt(position);
    }

    public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel in) {
            return new ThemeBean(in);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };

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
