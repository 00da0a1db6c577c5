/*
 * Renders one row of a personal section as an inflated layout with a title text and an image, and
 * makes the whole row start an activity when tapped. The title comes from XML attributes, SetTitle
 * or SetData, and onClick compares that title text with fixed strings to pick the activity to
 * start. The uid and count strings given through the setters are only stored on the cell and read
 * in onClick, where some are attached as intent extras. They must therefore be set before the user
 * taps, or the empty defaults are sent.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.AppointActivity;
import dalmeno.maoweicao.activity.BugAdviceActivity;
import dalmeno.maoweicao.activity.GameSuggestionActivity;
import dalmeno.maoweicao.activity.MySuggestionActivity;
import dalmeno.maoweicao.activity.PersonalDownloadActivity;
import dalmeno.maoweicao.activity.PersonalFavDetailActivity;
import dalmeno.maoweicao.activity.PersonalSuggestionActivity;
import dalmeno.maoweicao.activity.PlayerFavDetailActivity;
import dalmeno.maoweicao.activity.ToolBoxActivity;
import dalmeno.maoweicao.activity.TopicSuggestionActivity;
import dalmeno.maoweicao.activity.UninstallAppActivity;
import dalmeno.maoweicao.util.ResourceUtil;

public class PersonalSectionCell extends LinearLayout implements DatableObject, View.OnClickListener {

    /**
     * Context used in onClick to start activities and in InitAttrs to resolve the image resource.
     */
    public Context mContext;
    private TextView _title;
    private ImageView _image;
    /**
     * Empty by default; for the "收藏" title, a null or empty uid sends the tap to
     * PersonalFavDetailActivity instead of PlayerFavDetailActivity.
     */
    public String uid = "";
    /**
     * These counts are kept as strings and passed on unchanged as intent extras; each stays empty
     * until its setter runs.
     */
    public String collects = "";
    public String recommend_app_count = "";
    public String theme_count = "";
    public String appoint_count = "";

    /**
     * 构造方法,通过代码new PersonalSectionCell的时候使用
     *
     * @param context
     */
    public PersonalSectionCell(Context context) {
        super(context);
        this.mContext = context;
        InitView(context);
    }

    /**
     * Static, so a caller can read this cell's fixed view-type value without an instance.
     */
    static public int ViewType() {
        return -0x00002537;
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs   从xml配置文件中获取的属性
     */
    public PersonalSectionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // InitView must run before InitAttrs, because InitAttrs writes into _title and _image,
        // which stay null until InitView looks them up.
        InitView(context);
        InitAttrs(attrs);
    }

    public void SetUid(String Uid) {
        this.uid = Uid;
    }

    public void SetCollects(String collect) {
        this.collects = collect;
    }

    public void SetRecommendAppCount(String recommend) {
        this.recommend_app_count = recommend;
    }

    public void SetThemeCount(String recommend) {
        this.theme_count = recommend;
    }

    public void SetAppointCount(String appoint) {
        this.appoint_count = appoint;
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void InitView(Context context) {
        // The layout is inflated with this cell as its parent, so the findViewById calls below
        // search the inflated children.
        inflate(context, R.layout.personal_section_cell, this);
        _title = (TextView) findViewById(R.id.personal_section_cell_text);
        _image = (ImageView) findViewById(R.id.personal_section_cell_image);

        // The cell is its own listener, so a tap anywhere on the row reaches onClick.
        setOnClickListener(this);
    }

    /**
     * initView完毕后，调用该函数根据PersonalSectionCell styleable 设置view样式
     *
     * @param attrs
     */
    private void InitAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.PersonalSectionCell);
        // Only attributes present in the XML are visited; getIndex gives each one's position in
        // the styleable array, where 0 sets the title text and 1 names an image.
        for (int idx = 0; idx < typedArray.getIndexCount(); ++idx) {
            int attr = typedArray.getIndex(idx);
            switch (attr) {
                case 0:
                    _title.setText(typedArray.getString(idx));
                    break;
                case 1:
                    // The string value becomes a resource id through ResourceUtil.getMipmapId,
                    // using the context stored by the constructor.
                    _image.setImageResource(ResourceUtil.getMipmapId(this.mContext, typedArray.getString(idx)));
                    break;
            }
        }
        // The TypedArray goes back to the framework after reading and must not be used after this.
        typedArray.recycle();
    }

    public void SetTitle(String str) {
        _title.setText(str);
    }

    @Override
    public void SetData(Object obj) {
        // Data that is not a String is ignored and the current title stays.
        if (obj instanceof String) {
            _title.setText((String) obj);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch depends on the exact title text, so changing a title in XML or through SetTitle
        // changes which screen opens; a title that matches no branch makes the tap do nothing.
        if (_title.getText().equals("收藏")) {
            Intent intent = new Intent();
            // With a non-empty uid, the player favourites screen gets both uid and collects;
            // otherwise only collects goes to the personal favourites screen.
            if (uid != null && !uid.equals("")) {
                intent.putExtra("uid", uid);
                intent.putExtra("collects", collects);
                intent.setClass(mContext, PlayerFavDetailActivity.class);
            } else {
                intent.putExtra("collects", collects);
                intent.setClass(mContext, PersonalFavDetailActivity.class);
            }
            mContext.startActivity(intent);
        } else if (_title.getText().equals("预约")) {
            Intent intent = new Intent();
            intent.putExtra("appoints", appoint_count);
            intent.setClass(mContext, AppointActivity.class);
            mContext.startActivity(intent);
        } else if (_title.getText().equals("推荐清单")) {
            Intent intent = new Intent();
            // Unlike the "收藏" branch, uid is sent here even when it is empty.
            intent.putExtra("uid", uid);
            intent.putExtra("theme_count", theme_count);
            intent.putExtra("recommend_app_count", recommend_app_count);
            intent.setClass(mContext, MySuggestionActivity.class);
            mContext.startActivity(intent);
        } else if (_title.getText().equals("推荐游戏")) {
            Intent intent = new Intent();
            // An empty gamename extra is attached each time this screen is opened from here.
            intent.putExtra("gamename", "");
            intent.setClass(mContext, GameSuggestionActivity.class);
            mContext.startActivity(intent);
        }else if (_title.getText().equals("推荐专题")) {
            Intent intent = new Intent();
            intent.setClass(mContext, TopicSuggestionActivity.class);
            mContext.startActivity(intent);
        }else if (_title.getText().equals("卸载游戏")){
            Intent intent = new Intent();
            intent.setClass(mContext, UninstallAppActivity.class);
            mContext.startActivity(intent);
        }else if (_title.getText().equals("辅助工具")){
            Intent intent = new Intent();
            intent.setClass(mContext, ToolBoxActivity.class);
            mContext.startActivity(intent);
        }else if (_title.getText().equals("下载管理")){
            Intent intent = new Intent();
            intent.setClass(mContext, PersonalDownloadActivity.class);
            mContext.startActivity(intent);
        }else if (_title.getText().equals("问题反馈")){
            Intent intent = new Intent();
            intent.setClass(mContext, BugAdviceActivity.class);
            mContext.startActivity(intent);
        }else if (_title.getText().equals("推荐与反馈")){
            Intent intent = new Intent();
            intent.setClass(mContext, PersonalSuggestionActivity.class);
            mContext.startActivity(intent);
        }
    }
}
