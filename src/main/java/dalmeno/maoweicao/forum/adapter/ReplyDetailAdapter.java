/*
 * Shows one reply and its child replies as a single RecyclerView list. An optional header view at
 * position 0 shows the reply itself, each child reply gets its own row, and an optional trailing
 * view takes the last position. getItemViewType, getItemCount and the index shift in
 * onBindViewHolder all depend on which of the two optional views are set, so they have to change
 * together. Binding also writes flags back to the child beans. ListHolder.onClick routes clicks to
 * an OnRecyclerViewItemClickListener, which gets child rows by child index and header buttons by
 * reply id.
 */
package dalmeno.maoweicao.forum.adapter;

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

public class ReplyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * These values only need to differ from one another, since they are compared only with what
     * getItemViewType returns.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NOTREPLY = 3;
    /**
     * The caller supplies this view instead of having it inflated here, and ListHolder compares
     * each item view with this reference to decide which child views to look up.
     */
    private View mHeaderView;
    private View notReplyView;

    /**
     * Must be set through setOnItemClickListener before the user can tap a row, because onClick
     * calls it directly.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Temporary holders for the comment status of the row being bound; each bind rewrites them.
     */
    private int supportState;
    private int headerSupportState;

    public ThemeDetailBean.DataBean.ReplyBean mReplyBean;
    public Context mContext;

    public ReplyDetailAdapter(Context context) {
        mContext=context;
    }

    /**
     * The bean and its child list must be present before the RecyclerView asks for the item count,
     * since getItemCount reads the child list size.
     */
    public void setAdapterData(ThemeDetailBean.DataBean.ReplyBean mDataBean) {
        mReplyBean = mDataBean;
    }
    public void setHeaderView(View headerView){
        mHeaderView = headerView;
        // Reports that the header now takes position 0, which moves every child row down by one.
        notifyItemInserted(0);
    }
    public void setNotReplyView(View replyView){
        notReplyView = replyView;
        // The count is read after the field is set, so it already includes the trailing view. For
        // example, with a header and 4 children the count is 6, so the insert is reported at
        // position 5.
        notifyItemInserted(getItemCount() - 1);
    }
    @Override
    public int getItemViewType(int position) {
        int temp= TYPE_NORMAL;
        // A set header reserves position 0 and a set trailing view reserves count - 1; every other
        // position is a child row.
        if (mHeaderView != null && position==0) {
               temp=TYPE_HEADER;
        } else if (notReplyView != null && position== getItemCount() - 1){
               temp=TYPE_NOTREPLY;
        }
        return temp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListHolder holder;
        // The header and trailing holders wrap the single view the caller supplied for each, while
        // every child-row holder gets a freshly inflated layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ListHolder(mHeaderView);
        } else if (notReplyView!=null && viewType==TYPE_NOTREPLY){
            holder = new ListHolder(notReplyView);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_detail_item_view, parent, false);
            holder = new ListHolder(layout);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Child rows are indexed as position - 1 when a header is set, so adapter position 3 maps
        // to child 2.
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ListHolder) {
                final int index = mHeaderView == null ? position : position - 1;
                ((ListHolder) holder).itemTime.setText(TimeUtils.milliseconds2String(Long.parseLong(mReplyBean.getChild().get(index).getCreated())));
                ((ListHolder) holder).itemReply.setTag(index);
                ((ListHolder) holder).itemSupportNum.setTag(index);
                ((ListHolder) holder).itemAgainst.setTag(index);
                ((ListHolder) holder).itemReport.setTag(index);
                // A row written by the signed-in user hides the report button, relabels the reply
                // button as delete and marks the bean's delete state. The else branch resets all
                // three, because holders are recycled.
                String localUserId = UserInfo.getUserInfo().getId();
                if (localUserId.equals(mReplyBean.getChild().get(index).getUser().getId())){
                    ((ListHolder) holder).itemReport.setVisibility(View.GONE);
                    ((ListHolder) holder).itemReply.setText(mContext.getString(R.string.delete));
                    mReplyBean.getChild().get(index).setDeleteState(true);
                }else {
                    ((ListHolder) holder).itemReport.setVisibility(View.VISIBLE);
                    ((ListHolder) holder).itemReply.setText(mContext.getString(R.string.reply));
                    mReplyBean.getChild().get(index).setDeleteState(false);
                }

                // The nickname with a " : " suffix and the content become two spans, passed in
                // that order to SpannableStringManager to build the displayed text.
                String nickName = mReplyBean.getChild().get(index).getUser().getNickname()+" : " ;
                String content = mReplyBean.getChild().get(index).getContent();
                SpannableStringManager ssM = new SpannableStringManager();
                ArrayList<ISpannableString> isList = new ArrayList<>();
                ReplySpannableString rsS = new ReplySpannableString(mContext,nickName);
                TextSpannableString tsS = new TextSpannableString(mContext,content);
                isList.add(rsS);
                isList.add(tsS);
                ((ListHolder) holder).itemContent.setText(ssM.spanString(isList));
                // A status of -1, or any value other than 0, leaves the against label gray; only 0
                // turns it green.
                supportState = mReplyBean.getChild().get(index).getComment_status();
                if (supportState == - 1) {
                    ((ListHolder) holder).itemAgainst.setTextColor(ContextCompat.getColor(mContext,R.color.dark_gray));
                }else if (supportState == 0){
                    ((ListHolder) holder).itemAgainst.setTextColor(ContextCompat.getColor(mContext,R.color.light_green));
                }else {
                    ((ListHolder) holder).itemAgainst.setTextColor(ContextCompat.getColor(mContext,R.color.dark_gray));
                }
                ((ListHolder) holder).itemSupportNum.setText(mContext.getString(R.string.praise)+ NonZeroString.formatString(mReplyBean.getChild().get(index).getGood()));
                // A status of 1 marks the bean as liked and not cancelled; any other status leaves
                // both flags as they were.
                if (mReplyBean.getChild().get(index).getComment_status() == 1) {
                    mReplyBean.getChild().get(index).setItemIsGood(true);
                    mReplyBean.getChild().get(index).setItemCancleGood(false);
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
            if (holder instanceof ListHolder) {
                // The header is bound from the reply bean itself, and its buttons are tagged with
                // the reply id string that onClick casts back to String.
                String iconUrl =mReplyBean.getUser().getHeader();
                ((ListHolder) holder).nickName.setText(mReplyBean.getUser().getNickname());
                ((ListHolder) holder).time.setText(TimeUtils.milliseconds2String(Long.parseLong(mReplyBean.getCreated())));
                ((ListHolder) holder).content.setText(mReplyBean.getContent());
                ((ListHolder) holder).supportIcon.setTag(mReplyBean.getId());
                ((ListHolder) holder).against.setTag(mReplyBean.getId());
                ((ListHolder) holder).report.setTag(mReplyBean.getId());
                // Loads the author's avatar from its URL into the circular image view.
                SetNetIcon.setNetIcon(mContext, iconUrl,((ListHolder) holder).photo);
                headerSupportState = mReplyBean.getComment_status();
                 // With -1 both buttons show as unselected, with 0 the against icon is selected,
                 // and with any other value the support icon is selected.
                 if (headerSupportState == -1) {
                    ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                         ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_new);
                }else if (headerSupportState == 0){
                     ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                     ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_selected);
                 }else {
                     ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_clicked);
                     ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_new);
                 }
            }
        }
    }
    @Override
    public int getItemCount() {

        // Adds one for each optional view that is set; for example, with 3 children the count is 3
        // with neither view, 4 with one of them and 5 with both.
        return mHeaderView == null
                && notReplyView==null? mReplyBean.getChild().size() :  mHeaderView == null
                && notReplyView != null ? mReplyBean.getChild().size() + 1 : mHeaderView != null
                && notReplyView == null ? mReplyBean.getChild().size() + 1 : mReplyBean.getChild().size() + 2;
    }

    /**
     * One holder class serves all three row kinds, and the constructor decides which group of
     * views to look up, so the fields of the other group stay null.
     */
    class ListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        //reply detail header
        LinearLayout commentsItemView;
        CircleImageView photo;
        TextView nickName;
        TextView time;
        TextView report;
        TextView floor;
        TextView support;
        TextView content;
        ImageView supportIcon;
        ImageView against;
        //reply detail items
        TextView itemContent;
        TextView itemTime;
        TextView itemReply;
        TextView itemSupportNum;
        TextView itemAgainst ;
        TextView itemReport;

        public ListHolder(View itemView) {
            super(itemView);
            // The check is by reference, so only the exact header instance gets header fields and
            // listeners. The trailing view gets neither, and any other view is treated as a child
            // row.
            if (itemView == mHeaderView) {
                commentsItemView=(LinearLayout) itemView.findViewById(R.id.comments_item_view);
                photo=(CircleImageView) itemView.findViewById(R.id.comments_item_icon);
                nickName=(TextView) itemView.findViewById(R.id.comments_item_nickname);
                time=(TextView) itemView.findViewById(R.id.comments_item_time);
                report=(TextView) itemView.findViewById(R.id.comments_item_report);
                floor=(TextView) itemView.findViewById(R.id.comments_item_floor);
                support=(TextView) itemView.findViewById(R.id.comments_support_num);
                content=(TextView) itemView.findViewById(R.id.comments_item_content);
                supportIcon=(ImageView) itemView.findViewById(R.id.comments_support_icon);
                against = (ImageView) itemView.findViewById(R.id.comments_against);

                photo.setOnClickListener(this);
                nickName.setOnClickListener(this);
                report.setOnClickListener(this);
                supportIcon.setOnClickListener(this);
                against.setOnClickListener(this);

            } else if (itemView != notReplyView){
                itemContent =(TextView)itemView.findViewById(R.id.reply_detail_content);
                itemTime=(TextView) itemView.findViewById(R.id.reply_detail_time);
                itemReply=(TextView) itemView.findViewById(R.id.reply_detail_reply);
                itemSupportNum=(TextView) itemView.findViewById(R.id.reply_detail_support);
                itemAgainst=(TextView) itemView.findViewById(R.id.reply_detail_against);
                itemReport=(TextView) itemView.findViewById(R.id.reply_detail_report);

                itemReply.setOnClickListener(this);
                itemSupportNum.setOnClickListener(this);
                itemAgainst.setOnClickListener(this);
                itemReport.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Child buttons carry an Integer child index as their tag and header buttons carry a
            // String reply id, both set in onBindViewHolder, so each case casts to the type its
            // bind step stored. The reply button reaches onItemReplyClick whether it is labelled
            // reply or delete.
            switch (v.getId()){
                case R.id.reply_detail_reply:
                    mOnItemClickListener.onItemReplyClick((Integer) v.getTag());
                    break;
                case R.id.reply_detail_support:
                    mOnItemClickListener.onItemSupportClick((Integer) v.getTag());
                    break;
                case R.id.reply_detail_against:
                    mOnItemClickListener.onItemAgainstClick((Integer) v.getTag());
                    break;
                case R.id.reply_detail_report:
                    mOnItemClickListener.onItemReportClick((Integer) v.getTag());
                    break;
                case R.id.comments_item_icon:
                case R.id.comments_item_nickname:
                    // 头像的 tag 是图片加载占用的，楼层作者由监听方从楼层取
                    mOnItemClickListener.onPhotoClick(null);
                    break;
                case R.id.comments_item_report:
                    mOnItemClickListener.onReportClick((String)v.getTag());
                    break;
                case R.id.comments_support_icon:
                    mOnItemClickListener.onSupportClick((String)v.getTag());
                    break;
                case R.id.comments_against:
                    mOnItemClickListener.onAgainstClick((String)v.getTag());
                    break;

            }
        }
    }
    /**
     * Callbacks for child rows take a child index; callbacks for the header take the reply id.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemPhotoClick(String userId);
        void onItemSupportClick(int position);
        void onItemAgainstClick(int position);
        void onItemReportClick(int position);
        void onItemDeleteClick(String  replyId);
        void onItemReplyClick(int position);
        void onPhotoClick(ThemeDetailBean.DataBean.ThemeBean.UserBean userBean);
        void onSupportClick(String  replyId);
        void onAgainstClick(String  replyId);
        void onReportClick(String  replyId);

    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Removes the child from the bean only, so the caller must notify the adapter. With a header
     * set, the child at index i sits at adapter position i + 1.
     */
    public void deleteItem(int position){
        mReplyBean.getChild().remove(position);
    }

}
