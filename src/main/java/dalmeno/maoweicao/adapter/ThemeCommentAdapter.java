/*
 * Feeds a list view with theme comments, one row per ThemeCommentBean plus one trailing footer row
 * that shows either a "no more" layout or a hidden empty view, depending on isShow. Each comment
 * row is a ThemeCommentListCell that binds a bean's fields to its views and wires click handlers.
 * Those handlers call back into the adapter to like or report a comment through DataHub, or hand
 * the row position to the reply listener. The adapter's list is shared state: liking and the
 * expand toggle change beans in it and call notifyDataSetChanged so the rows are bound again from
 * the updated data.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.ThemeCommentBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.emoji.EmojiconTextView;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeCommentAdapter extends BaseAdapter {
    public Context mContext;
    public CommentAdapter.CommentRowActionListener _rowActionListener;
    /**
     * Filled by callers through getDataList(); its index is the row position, and the footer sits
     * at index list.size().
     */
    public List<ThemeCommentBean> list = new ArrayList<ThemeCommentBean>();
    /**
     * Chooses the footer's look: true gives the "no more" layout, false a GONE empty view.
     */
    public boolean isShow = false;

    public ThemeCommentAdapter(Context context, CommentAdapter.CommentRowActionListener _listener) {
        mContext = context;
        _rowActionListener = _listener;
    }

    @Override
    public int getCount() {
        // The extra 1 is the footer row, so an empty list still yields one row, the footer alone.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    // 1: comment row, 2: "no more" footer, otherwise a hidden empty footer
    @Override
    public int getItemViewType(int position) {
        if (list != null && position < list.size()) return 1;
        return isShow ? 2 : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public List<ThemeCommentBean> getDataList() {
        return list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            // A recycled convertView has the same type as this position, so the cast to
            // ThemeCommentListCell holds. Each bind still overwrites every field and listener so
            // that no data carries over from a previous row.
            case 1: {
                ThemeCommentListCell commentListCell;
                if (convertView == null) {
                    commentListCell = new ThemeCommentListCell(mContext);
                    convertView = commentListCell;
                    commentListCell._listener = _rowActionListener;
                } else {
                    commentListCell = (ThemeCommentListCell) convertView;
                }
                commentListCell.setThemeCommentListCellData(list.get(position), position);
            }
            break;
            case 2: {
                IndividualCategoryAdapter.noMoreCell noMoreCell;
                if (convertView == null) {
                    // Footer inflation casts mContext to Activity, so the adapter must be built
                    // with an Activity whenever a footer row is drawn.
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);

                    noMoreCell = new IndividualCategoryAdapter.noMoreCell();
                    convertView.setTag(noMoreCell);
                } else {
                    noMoreCell = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
                }
            }
            break;
            default: {
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_empty_layout, null);
                    convertView.setVisibility(View.GONE);
                }
                // Set again for recycled views, so the empty footer stays hidden even if something
                // made it visible in the meantime.
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    public interface CommentRowActionListener {
        void OnReplyAtRow(int row);
    }

    public class ThemeCommentListCell extends LinearLayout implements View.OnClickListener {
        public ImageView comment_user_icon;
        public TextView comment_user_nickname;
        public TextView comment_user_date;
        public EmojiconTextView comment_user_content;
        public TextView comment_yes_num;
        public ImageView comment_yes_icon;
        public RelativeLayout comment_click_layout;
        public LinearLayout comment_visiable_layout;
        public RelativeLayout comment_report;
        public RelativeLayout comment_copy;
        public RelativeLayout comment_reply;
        public int _row = -1;
        /**
         * Captured at inflation so an unliked row can go back to the layout's own count colour
         * after a liked row has turned it green.
         */
        private ColorStateList defaultYesNumColors;

        CommentAdapter.CommentRowActionListener _listener;

        public ThemeCommentListCell(Context context) {
            super(context);
            InitView(context);
        }

        public ThemeCommentListCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        public void SetRowIndex(int row) {
            this._row = row;
        }

        void ReplyClicked() {

        }

        /**
         * Layout and view ids are resolved by name through ResourceUtil. Every field must be found
         * here, because binding uses them without null checks.
         */
        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(
                    getContext(), "comment_listview_item"), this);
            this.comment_user_icon = (CircleImageView) this.findViewById(ResourceUtil.getId(context, "comment_user_icon"));
            this.comment_user_nickname = (TextView) this.findViewById(ResourceUtil.getId(mContext, "comment_user_nickname"));
            this.comment_user_date = (TextView) this.findViewById(ResourceUtil.getId(mContext, "comment_user_date"));
            this.comment_user_content = (EmojiconTextView) this.findViewById(ResourceUtil.getId(mContext, "comment_user_content"));
            this.comment_yes_num = (TextView) this.findViewById(ResourceUtil.getId(mContext, "comment_yes_num"));
            this.defaultYesNumColors = this.comment_yes_num.getTextColors();
            this.comment_yes_icon = (ImageView) this.findViewById(ResourceUtil.getId(mContext, "comment_yes_icon"));
            this.comment_click_layout = (RelativeLayout) this.findViewById(ResourceUtil.getId(mContext, "comment_click_layout"));
            this.comment_visiable_layout = (LinearLayout) this.findViewById(ResourceUtil.getId(mContext, "comment_visiable_layout"));
            this.comment_report = (RelativeLayout) this.findViewById(ResourceUtil.getId(mContext, "comment_report"));
            this.comment_copy = (RelativeLayout) this.findViewById(ResourceUtil.getId(mContext, "comment_copy"));
            this.comment_reply = (RelativeLayout) this.findViewById(ResourceUtil.getId(mContext, "comment_reply"));

            // Only a first listener. The first setThemeCommentListCellData call replaces it with
            // one that calls the reply listener, since a view holds a single click listener.
            this.comment_reply.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == this.comment_reply) this.ReplyClicked();
        }


        /**
         * All listeners are created again on every bind and capture this bean and position, so a
         * recycled cell acts on the row it currently shows. getIs_good and getIsVisiable must be
         * non-null, because equals is called on them.
         */
        public void setThemeCommentListCellData(final ThemeCommentBean bean, final int position) {
            comment_yes_num.setText(bean.getGood());
            // "1" means the current user already liked this comment: the clicked icon and a green
            // count are shown; any other value shows the plain icon and the default colours.
            if (bean.getIs_good().equals("1")) {
                comment_yes_icon.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_yes_clicked"));
                comment_yes_num.setTextColor(Color.rgb(19, 96, 42));
            } else {
                comment_yes_icon.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_yes_without_click"));
                comment_yes_num.setTextColor(defaultYesNumColors);
            }
            String imageUrl = bean.getUser_header();
            // An empty or null header URL falls back to the bundled placeholder icon rather than a
            // network load.
            if (imageUrl != null && !imageUrl.equals("")) {
                CoouApi.getInstance(mContext).setTempNetIcon(mContext, imageUrl, comment_user_icon);
            } else {
                comment_user_icon.setImageResource(R.mipmap.personal_login_temp_icon);
            }
            String beginDate = bean.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // The stored time is in seconds, so it is multiplied by 1000 for Date's milliseconds;
            // for example "1500000000" becomes 1500000000000 ms. A null or non-numeric time makes
            // parseLong throw.
            String sd = sdf.format(new Date(Long.parseLong(beginDate) * 1000));
            comment_user_date.setText(sd);
            comment_user_nickname.setText(bean.getUser_nickname());

            if (bean.getIsVisiable().equals("1")) {
                comment_visiable_layout.setVisibility(View.VISIBLE);
            } else {
                comment_visiable_layout.setVisibility(View.GONE);
            }

            if (bean.getPuser_nickname() != null && !bean.getPuser_nickname().equals("")) {
                String puser_nickname = bean.getPuser_nickname();
                // The reply prefix is placed before parsing, so the nickname goes through
                // Html.fromHtml along with the content.
                String replyString = "回复:@" + puser_nickname + ":";
                Spanned span = Html.fromHtml(replyString + bean.getContent());
                comment_user_content.setText(span);
            } else {
                Spanned span = Html.fromHtml(bean.getContent());
                comment_user_content.setText(span);
            }
            comment_report.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportComment(bean.getId());
                }
            });
            comment_yes_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Already-liked comments ignore taps, so a user cannot add a second like from
                    // this row.
                    if (!bean.getIs_good().equals("1")) {
                        commentGood(bean.getId(), position);
                    }
                }
            });
            comment_click_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the flag from the list rather than the captured bean. "0" expands and
                    // "1" collapses; any other value leaves the row untouched. The view is changed
                    // at once, and notifyDataSetChanged then rebinds from the stored flag.
                    if (list.get(position).getIsVisiable().equals("0")) {
                        comment_visiable_layout.setVisibility(VISIBLE);
                        list.get(position).setIsVisiable("1");
                        notifyDataSetChanged();
                    } else if (list.get(position).getIsVisiable().equals("1")) {
                        comment_visiable_layout.setVisibility(GONE);
                        list.get(position).setIsVisiable("0");
                        notifyDataSetChanged();
                    }
                }
            });
            comment_reply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _rowActionListener.OnReplyAtRow(position);
                }
            });
        }
    }

    public void commentGood(String commentId, final int position) {
        // The count and the liked flag change only after the server confirms. On failure it just
        // logs, so the row stays unliked and can be tapped again.
        DataHub.Instance().ThemeCommentGood(mContext, commentId, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                DalmenoLog.d("点赞成功！");
                // The count is kept as a string, so it is parsed, incremented and written back,
                // for example "12" becomes "13". The index is the one captured when the request
                // was made.
                int goodNum = Integer.valueOf(list.get(position).getGood()) + 1;
                list.get(position).setGood(goodNum + "");
                list.get(position).setIs_good("1");
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                DalmenoLog.e("点赞失败！");
            }
        });
    }

    public void reportComment(String comment_id) {
        // The report result is only shown as a toast. Neither the list nor any row changes, so a
        // comment can be reported more than once.
        DataHub.Instance().ThemeReportComment(mContext, comment_id, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                Toast.makeText(mContext, "举报成功！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "举报失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
