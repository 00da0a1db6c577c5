/*
 * Shows a list of download-history entries in a ListView, each with the game's name and type, a
 * delete icon and a grading icon. getView reuses rows built by the inner ViewHolder layout. It
 * hides the grading icon for entries already graded, and it wires the delete icon to remove that
 * entry from the shared list and refresh. Tapping the grading icon opens a rating popup anchored
 * to the mainView passed in by the caller. In the popup, picking one of five stars sets a grade
 * image and turns the commit button green, and committing dismisses the popup. Layouts, ids and
 * drawables are looked up by name through ResourceUtil rather than through R.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalmeno.maoweicao.bean.PersonalHistoryDownloadBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalDownloadHistoryAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list reference, so removals made by
     * the delete icon change the caller's list object as well.
     */
    public List<PersonalHistoryDownloadBean> list = new ArrayList<>();
    public Activity mContext;
    public PopupWindow gradingPopWindow;//点击评分弹出框
    /**
     * Anchor for the grading popup, whichever row was tapped; passed to showAsDropDown with
     * offsets computed from the screen size.
     */
    public View mainView;

    /**
     * The context must be an Activity because the popup code reads its window manager and its
     * window attributes.
     */
    public PersonalDownloadHistoryAdapter(Activity context, View view, List<PersonalHistoryDownloadBean> mlist) {
        this.mContext = context;
        list = mlist;
        mainView = view;
    }

    @Override
    public int getCount() {
        // One row per history entry; an empty list yields no rows at all.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed; rows are bound straight from list by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is the ViewHolder itself, a LinearLayout that tags itself, so a recycled
        // convertView's tag returns the same object with its child views already found.
        if (convertView == null) {
            viewHolder = new ViewHolder(mContext);
            convertView = viewHolder;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.personal_download_history_item_game_name.setText(list.get(position).getGameName());
        viewHolder.personal_download_history_item_game_type.setText(list.get(position).getGameType());
        // Both branches are set because a recycled row may still carry the other visibility; GONE
        // also drops the icon's space from the row.
        if (list.get(position).isGrading()) {
            viewHolder.personal_download_item_game_grading.setVisibility(View.GONE);
        } else {
            viewHolder.personal_download_item_game_grading.setVisibility(View.VISIBLE);
        }
        // Listeners are reassigned on every bind so a recycled row does not keep the handler of
        // the position it showed before.
        viewHolder.personal_download_item_game_grading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradingPopWindow(mainView);
            }
        });
        viewHolder.personal_download_history_item_game_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound; notifyDataSetChanged
                // then rebinds the visible rows, so each listener picks up its new position, e.g.
                // deleting position 2 of 5 makes the old rows 3 and 4 bind as 2 and 3.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Row view that inflates its own layout into itself and keeps references to the child views,
     * acting as both the row and its view holder.
     */
    public class ViewHolder extends LinearLayout {
        public ImageView personal_download_history_item_game_image;//游戏图片
        public TextView personal_download_history_item_game_name;//游戏名称
        public TextView personal_download_history_item_game_type;//游戏类型
        public ImageView personal_download_history_item_game_delete;//删除游戏
        public ImageView personal_download_item_game_grading;//游戏评分

        public ViewHolder(Context context) {
            super(context);
            InitView(context);

        }

        /**
         * Constructor used for XML inflation; it runs the same InitView so the child fields are
         * filled either way.
         */
        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            // Inflating with this as root attaches the layout's views under this LinearLayout,
            // which has to happen before the findViewById calls below or they would find nothing.
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "personal_download_history_item"), this);
            personal_download_history_item_game_image = (ImageView) findViewById(ResourceUtil.getId(context, "personal_download_history_item_game_image"));
            // These lookups pass the adapter's mContext, while the image lookup above uses the
            // constructor's context.
            personal_download_history_item_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_download_history_item_game_name"));
            personal_download_history_item_game_type = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_download_history_item_game_type"));
            personal_download_history_item_game_delete = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_download_history_item_game_delete"));
            personal_download_item_game_grading = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_download_item_game_grading"));
        }
    }

    /**
     * The whole build-and-show runs only while the gradingPopWindow field is null, and the popup
     * made here is kept in a local variable, so each call builds and shows a new window.
     */
    public void gradingPopWindow(View view) {
        if (gradingPopWindow == null) {
            View gradingContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "user_grading_game_layout"), null);
            final ImageView grading_grading_image = (ImageView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_grading_image"));
            final ImageView grading_first_star = (ImageView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_first_star"));
            final ImageView grading_second_star = (ImageView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_second_star"));
            final ImageView grading_third_star = (ImageView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_third_star"));
            final ImageView grading_fourth_star = (ImageView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_fourth_star"));
            final ImageView grading_fifth_star = (ImageView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_fifth_star"));
            EditText editText = (EditText) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_comment_content"));
            Button grading_comment_commit_btn = (Button) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_comment_commit_btn"));
            final TextView grading_notice_text = (TextView) gradingContentView.findViewById(ResourceUtil.getId(mContext, "grading_notice_text"));
            // Starting state before any star is picked: notice text shown, grade image hidden,
            // commit button gray.
            grading_notice_text.setVisibility(View.VISIBLE);
            grading_grading_image.setVisibility(View.GONE);
            grading_comment_commit_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "judge_popwindow_btn_bg_gray"));
            // Each star handler sets the grade image, fills stars one through N with that grade's
            // star icon and resets the rest to the plain icon. For example, the third star shows
            // game_grading_aplus with three aplus stars and two plain ones. Every handler also
            // turns the commit button green, so any pick replaces an earlier one completely.
            grading_first_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grading_notice_text.setVisibility(View.GONE);
                    grading_grading_image.setVisibility(View.VISIBLE);
                    grading_grading_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_b"));
                    grading_first_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_b_star"));
                    grading_second_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_third_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_fourth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_fifth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_comment_commit_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "judge_popwindow_btn_bg_green"));
                }
            });
            grading_second_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grading_notice_text.setVisibility(View.GONE);
                    grading_grading_image.setVisibility(View.VISIBLE);
                    grading_grading_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_a"));
                    grading_first_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_a_star"));
                    grading_second_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_a_star"));
                    grading_third_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_fourth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_fifth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_comment_commit_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "judge_popwindow_btn_bg_green"));
                }
            });
            grading_third_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grading_notice_text.setVisibility(View.GONE);
                    grading_grading_image.setVisibility(View.VISIBLE);
                    grading_grading_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_aplus"));
                    grading_first_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_aplus_star"));
                    grading_second_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_aplus_star"));
                    grading_third_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_aplus_star"));
                    grading_fourth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_fifth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_comment_commit_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "judge_popwindow_btn_bg_green"));
                }
            });
            grading_fourth_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grading_notice_text.setVisibility(View.GONE);
                    grading_grading_image.setVisibility(View.VISIBLE);
                    grading_grading_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_s"));
                    grading_first_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_s_star"));
                    grading_second_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_s_star"));
                    grading_third_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_s_star"));
                    grading_fourth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_s_star"));
                    grading_fifth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "suggestion_listview_star_icon"));
                    grading_comment_commit_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "judge_popwindow_btn_bg_green"));
                }
            });
            // The fifth star fills all five stars, so no plain icon remains.
            grading_fifth_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    grading_notice_text.setVisibility(View.GONE);
                    grading_grading_image.setVisibility(View.VISIBLE);
                    grading_grading_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_3s"));
                    grading_first_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_sss_star"));
                    grading_second_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_sss_star"));
                    grading_third_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_sss_star"));
                    grading_fourth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_sss_star"));
                    grading_fifth_star.setImageResource(ResourceUtil.getMipmapId(mContext, "game_grading_sss_star"));
                    grading_comment_commit_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "judge_popwindow_btn_bg_green"));
                }
            });
            //得到屏幕的高宽
            DisplayMetrics dm = new DisplayMetrics();
            // The screen size in pixels drives both the popup's size and its placement.
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeigh = dm.heightPixels;
            // Width is 5/6 and height 7/12 of the screen, using integer division; e.g. a 1080x1920
            // screen gives a 900x1120 popup.
            final PopupWindow mPopupWindow = new PopupWindow(gradingContentView, screenWidth * 5 / 6,
                    screenHeigh * 7 / 12);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            mPopupWindow.setBackgroundDrawable(dw);
            // Focusable lets the comment EditText inside the popup take keyboard input.
            mPopupWindow.setFocusable(true);
            // Alpha 1 leaves the activity window fully opaque, so nothing is dimmed behind the
            // popup.
            backgroundAlpha(1f);//设置透明度

            // Offsets from the anchor: x is 1/12 of the width, which, with the 5/6 width, centres
            // the popup when the anchor starts at the screen's left edge (1/12 + 5/6 + 1/12 = 1).
            // y is 5/24 of the height, e.g. 400 px on a 1920 px screen.
            int xPos = screenWidth / 12;
            int yPos = screenHeigh * 5 / 24;
            mPopupWindow.showAsDropDown(view, xPos, yPos);
            // The commit button's only action is dismissing this popup.
            grading_comment_commit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

        }
    }

    /*
    设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Takes the window's current attributes, changes only alpha and writes them back with
        // setAttributes, because editing the params object alone does not update the window.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }
}
