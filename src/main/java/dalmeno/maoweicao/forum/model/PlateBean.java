/*
 * A forum plate that is both a Visitable list item and a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same six values in the same order: five strings, then the select
 * flag as one byte.
 */
package dalmeno.maoweicao.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;

/**
 * 论坛版块，由Gson从服务器数据填充；打开版块时只带id通过OpenActManager传给下一个界面
 */
public class PlateBean implements Visitable, Parcelable {

    private String id;
    private String name;
    private String icon;
    private String talks;       //话题数
    private String collect;     //成员数
    private boolean select;     //发帖时是否选中，本地使用

    public PlateBean() {
    }

    /**
     * Builds a plate that carries only an id; name, icon, talks and collect stay null and select
     * stays false.
     */
    public PlateBean(String id) {
        this.id = id;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering one side means reordering the
     * other, or the values shift into the wrong fields.
     */
    protected PlateBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        talks = in.readString();
        collect = in.readString();
        select = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTalks() {
        return talks;
    }

    public String getCollect() {
        return collect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(talks);
        dest.writeString(collect);
        // select goes into the Parcel as byte 1 or 0, and the reading constructor maps any nonzero
        // byte back to true.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    public static final Creator<PlateBean> CREATOR = new Creator<PlateBean>() {
        @Override
        public PlateBean createFromParcel(Parcel in) {
            return new PlateBean(in);
        }

        @Override
        public PlateBean[] newArray(int size) {
            return new PlateBean[size];
        }
    };
}
