/*
 * Shows one forum reply and the replies under it in a RecyclerView. An optional header row shows
 * the reply itself, each normal row shows one child reply, and an optional last row shows a view
 * supplied by the caller. getItemCount, getItemViewType and onBindViewHolder all read mReplyBean,
 * so setAdapterData must run before the list is laid out. ListHolder finds widgets and sets click
 * listeners depending on which of the three views it wraps. Header clicks pass the reply's id
 * (held in the widget tags) to OnRecyclerViewItemClickListener, and row clicks pass the child
 * index.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.forum.model.ThemeDetailBean;
import dalmeno.maoweicao.string.ISpannableString;
import dalmeno.maoweicao.string.NonZeroString;
import dalmeno.maoweicao.string.ReplySpannableString;
import dalmeno.maoweicao.string.SpannableStringManager;
import dalmeno.maoweicao.string.TextSpannableString;
import dalmeno.maoweicao.util.SetNetIcon;
import dalmeno.maoweicao.util.TimeUtils;

import java.util.ArrayList;

import user.UserInfo;

public class ReplyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 不一样的布局，由这几个类型区分
     */

    public static final int TYPE_HEADER = 0;
    /**
     * View types shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NOTREPLY = 3;

    public Context mContext;
    private View mHeaderView;
    private View notReplyView;
    /**
     * Header fields come from this bean and normal rows from its child list; getItemCount reads
     * the child list, so this bean must not be null when the RecyclerView asks for the count.
     */
    public ThemeDetailBean.DataBean.ReplyBean mReplyBean;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Scratch values overwritten on every bind, holding the comment_status of the row being bound.
     */
    private int supportState;
    private int headerSupportState;

    public ReplyDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 设置数据
     *
     * @param mDataBean
     */
    public void setAdapterData(ThemeDetailBean.DataBean.ReplyBean mDataBean) {
        // Sends no change notification; the caller refreshes the list after replacing the data.
        mReplyBean = mDataBean;
    }

    /**
     * 设置headView
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // A header at position 0 moves every child row down by one position.
        notifyItemInserted(0);
    }

    public void setNotReplyView(View replyView) {
        notReplyView = replyView;
        // The count is read after notReplyView is set, so it already includes the new row; with 3
        // children and a header the count is 5 and position 4 is notified.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 重写这个方法，很重要，是加载不同布局的关键
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {

        // With no header and no footer, every position is a child row.
        if (mHeaderView == null && notReplyView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // The footer takes the last position; with a header, 3 children and a footer, that is
        // position 4.
        if (notReplyView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_NOTREPLY;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //进行判断显示类型，来创建返回不同的View
        ListHolder holder = null;
        // The header and footer holders wrap the single View instance the caller supplied; they
        // are not inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ListHolder(mHeaderView);
            return holder;
        }
        if (notReplyView != null && viewType == TYPE_NOTREPLY) {
            holder = new ListHolder(notReplyView);
            return holder;
        }
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_detail_item_view, parent, false);
        holder = new ListHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_HEADER) {
            if (!(holder instanceof ListHolder)) {
                return;
            }

            // Every header field comes from the reply itself, not from a child.
            String iconUrl = mReplyBean.getUser().getHeader();
            ((ListHolder) holder).nickName.setText(mReplyBean.getUser().getNickname());
            ((ListHolder) holder).time.setText(TimeUtils.milliseconds2String(Long.parseLong(mReplyBean.getCreated())));
            ((ListHolder) holder).content.setText(mReplyBean.getContent());
            ((ListHolder) holder).supportIcon.setTag(mReplyBean.getId());
            ((ListHolder) holder).against.setTag(mReplyBean.getId());
            ((ListHolder) holder).report.setTag(mReplyBean.getId());

            SetNetIcon.setNetIcon(mContext, iconUrl, ((ListHolder) holder).photo);

            // -1 means no vote and 0 means voted against; any other value is drawn as supported.
            headerSupportState = mReplyBean.getComment_status();
            //点击结果为-1的情况下，显示是没有赞的情况
            if (headerSupportState == -1) {
                ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_new);
            }
            //自己踩过的情况下
            else if (headerSupportState == 0) {
                ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_selected);
            }
            //自己赞过的情况下
            else {
                ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_clicked);
                ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_new);
            }


        } else if (getItemViewType(position) == TYPE_NORMAL) {
            // Child rows index the child list at position - 1 when a header row sits above them.
            if (holder instanceof ListHolder) {
                final int index = mHeaderView == null ? position : position - 1;

                ((ListHolder) holder).itemTime.setText(TimeUtils.milliseconds2String(Long.parseLong(mReplyBean.getChild().get(index).getCreated())));
                ((ListHolder) holder).itemReply.setTag(index);
                ((ListHolder) holder).itemSupportNum.setTag(index);
                ((ListHolder) holder).itemAgainst.setTag(index);
                ((ListHolder) holder).itemReport.setTag(index);

                //判断是否是自己的回复，如果是则显示删除，不显示举报，如果不是则显示回复，显示举报
                String localUserId = UserInfo.getUserInfo().getId();
                // On the user's own reply the reply button reads "delete" and report is hidden,
                // and setDeleteState stores that choice on the child bean. Both branches set
                // visibility and text, because recycled rows keep what the last bind set.
                if (localUserId.equals(mReplyBean.getChild().get(index).getUser().getId())) {
                    ((ListHolder) holder).itemReport.setVisibility(View.GONE);
                    ((ListHolder) holder).itemReply.setText(mContext.getString(R.string.delete));
                    mReplyBean.getChild().get(index).setDeleteState(true);
                } else {
                    ((ListHolder) holder).itemReport.setVisibility(View.VISIBLE);
                    ((ListHolder) holder).itemReply.setText(mContext.getString(R.string.reply));
                    mReplyBean.getChild().get(index).setDeleteState(false);
                }

                //构造富文本，处理数据
                String nickName = mReplyBean.getChild().get(index).getUser().getNickname() + " : ";
                String content = mReplyBean.getChild().get(index).getContent();

                // The spans are joined in list order, so the nickname with its " : " suffix comes
                // before the content.
                SpannableStringManager ssM = new SpannableStringManager();
                ArrayList<ISpannableString> isList = new ArrayList<>();

                ReplySpannableString rsS = new ReplySpannableString(mContext, nickName);
                TextSpannableString tsS = new TextSpannableString(mContext, content);
                isList.add(rsS);
                isList.add(tsS);
                ((ListHolder) holder).itemContent.setText(ssM.spanString(isList));

                //判断是否点了赞或者踩，-1为无操作或者取消，0为点踩，1为点赞
                supportState = mReplyBean.getChild().get(index).getComment_status();
                //点击结果为-1的情况下，显示是没有赞的情况
                if (supportState == -1) {
                    ((ListHolder) holder).itemAgainst.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                }
                //自己踩过的情况下
                else if (supportState == 0) {
                    ((ListHolder) holder).itemAgainst.setTextColor(ContextCompat.getColor(mContext, R.color.light_green));
                }
                //自己赞过的情况下
                else {
                    ((ListHolder) holder).itemAgainst.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
                }

                ((ListHolder) holder).itemSupportNum.setText(mContext.getString(R.string.praise) + NonZeroString.formatString(mReplyBean.getChild().get(index).getGood()));

                //判断是否已经赞过了
                if (mReplyBean.getChild().get(index).getComment_status() == 1) {
                    mReplyBean.getChild().get(index).setItemIsGood(true);
                    mReplyBean.getChild().get(index).setItemCancleGood(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the child count for each extra view that is set; for example, 4 children
        // with both a header and a footer give 6.
        return mHeaderView == null && notReplyView == null ? mReplyBean.getChild().size() : (mHeaderView == null && notReplyView != null) ? (mReplyBean.getChild().size() + 1) : (mHeaderView != null && notReplyView == null) ? (mReplyBean.getChild().size() + 1) : (mReplyBean.getChild().size() + 2);
    }

    /**
     * Header callbacks receive the reply id string from the view tag, and item callbacks receive
     * the child index.
     */
    public interface OnRecyclerViewItemClickListener {
        void onPhotoClick(ThemeDetailBean.DataBean.ThemeBean.UserBean user);

        void onReportClick(String themeId);

        void onSupportClick(String themeId);

        void onAgainstClick(String themeId);

        void onItemDeleteClick(String themeId);

        void onItemPhotoClick(String themeId);

        void onItemReplyClick(int id);

        void onItemSupportClick(int id);

        void onItemAgainstClick(int id);

        void onItemReportClick(int id);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * One holder class serves all three layouts; fields that belong to the other layout stay null.
     */
    class ListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout commentsItemView;
        CircleImageView photo;
        TextView nickName, time, report, floor, support, content;
        ImageView supportIcon, against;
        TextView itemContent, itemTime, itemReply, itemSupportNum, itemAgainst, itemReport;

        public ListHolder(View itemView) {
            super(itemView);

            // Compares by identity with the adapter's current header view to decide which widgets
            // to look up.
            if (itemView == mHeaderView) {
                commentsItemView = (LinearLayout) itemView.findViewById(R.id.comments_item_view);
                photo = (CircleImageView) itemView.findViewById(R.id.comments_item_icon);
                nickName = (TextView) itemView.findViewById(R.id.comments_item_nickname);
                time = (TextView) itemView.findViewById(R.id.comments_item_time);
                report = (TextView) itemView.findViewById(R.id.comments_item_report);
                floor = (TextView) itemView.findViewById(R.id.comments_item_floor);
                support = (TextView) itemView.findViewById(R.id.comments_support_num);
                content = (TextView) itemView.findViewById(R.id.comments_item_content);
                supportIcon = (ImageView) itemView.findViewById(R.id.comments_support_icon);
                against = (ImageView) itemView.findViewById(R.id.comments_against);

                photo.setOnClickListener(this);
                nickName.setOnClickListener(this);
                report.setOnClickListener(this);
                supportIcon.setOnClickListener(this);
                against.setOnClickListener(this);
            } else if (itemView != notReplyView) {
                itemContent = (TextView) itemView.findViewById(R.id.reply_detail_content);
                itemTime = (TextView) itemView.findViewById(R.id.reply_detail_time);
                itemReply = (TextView) itemView.findViewById(R.id.reply_detail_reply);
                itemSupportNum = (TextView) itemView.findViewById(R.id.reply_detail_support);
                itemAgainst = (TextView) itemView.findViewById(R.id.reply_detail_against);
                itemReport = (TextView) itemView.findViewById(R.id.reply_detail_report);

                itemReply.setOnClickListener(this);
                itemSupportNum.setOnClickListener(this);
                itemAgainst.setOnClickListener(this);
                itemReport.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. mOnItemClickListener is called without a null
            // check, so setOnItemClickListener must run before any click.
            switch (v.getId()) {
                case R.id.comments_item_icon:
                case R.id.comments_item_nickname:
                    // 头像的 tag 是图片加载占用的，楼层作者由监听方从楼层取
                    mOnItemClickListener.onPhotoClick(null);
                    break;
                case R.id.comments_support_icon:
                    mOnItemClickListener.onSupportClick((String) v.getTag());
                    break;
                case R.id.comments_against:
                    mOnItemClickListener.onAgainstClick((String) v.getTag());
                    break;

                case R.id.comments_item_report:
                    mOnItemClickListener.onReportClick((String) v.getTag());
                    break;

                case R.id.reply_detail_reply:
                    mOnItemClickListener.onItemReplyClick((int) v.getTag());
                    break;
                case R.id.reply_detail_support:
                    mOnItemClickListener.onItemSupportClick((int) v.getTag());
                    break;
                case R.id.reply_detail_against:
                    mOnItemClickListener.onItemAgainstClick((int) v.getTag());
                    break;
                case R.id.reply_detail_report:
                    mOnItemClickListener.onItemReportClick((int) v.getTag());
                    break;
            }
        }
    }

    /**
     * Removes the child at that index from the shared child list; no change notification is sent
     * from here.
     */
    public void deleteItem(int id) {
        mReplyBean.getChild().remove(id);
    }
}
