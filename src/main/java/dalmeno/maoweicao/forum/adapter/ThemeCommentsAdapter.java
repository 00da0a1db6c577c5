/*
 * Fills a RecyclerView for a forum thread screen: an optional header row shows the thread itself,
 * one row per reply shows the comments, and an optional footer row shows a status text. Callers
 * load data with setAdapterData or setNullData, attach the header and footer views, then register
 * a listener. getItemViewType and getItemCount decide which row kind each adapter position holds.
 * onBindViewHolder fills rows and stores the reply index as a tag on each clickable view.
 * ListHolder.onClick reads those tags back and forwards them to OnRecyclerViewItemClickListener,
 * whose positions index replyList rather than adapter positions.
 */
package dalmeno.maoweicao.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.ForumBigImageActivity;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.forum.model.ThemeDetailBean;
import dalmeno.maoweicao.string.ISpannableString;
import dalmeno.maoweicao.string.ImageSpannableString;
import dalmeno.maoweicao.string.NonZeroString;
import dalmeno.maoweicao.string.ReplySpannableString;
import dalmeno.maoweicao.string.SpannableStringManager;
import dalmeno.maoweicao.string.TextSpannableString;
import dalmeno.maoweicao.util.SetNetIcon;
import dalmeno.maoweicao.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import user.UserInfo;

/**
 * 帖子详情评论
 */

public class ThemeCommentsAdapter extends RecyclerView
        .Adapter<RecyclerView.ViewHolder> {

    //RecyclerView的类型数
    public static final int TYPE_HEADER = 0;
    /**
     * TYPE_NORMAL is 2 and AGAINST_TYPE is also 2, but the two groups never meet: the TYPE_ values
     * are row view types, while SUPPORT_TYPE and AGAINST_TYPE are stored as view tags on the
     * header vote icons.
     */
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NOTREPLY = 3;
    public static final int SUPPORT_TYPE = 1;
    public static final int AGAINST_TYPE = 2;

    /**
     * Stays null until setOnItemClickListener is called, and onClick calls it without a check, so
     * a listener must be registered before any bound row can be clicked.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //创建两个变量，存放头部试图
    private View mHeaderView;
    /**
     * The header and footer are single view instances handed in by the caller; ListHolder tells
     * row kinds apart by comparing the item view with these two references.
     */
    private View mFooterView;
    public Context mContext;
    private ArrayList<ThemeDetailBean.DataBean.ReplyBean> replyList;
    private String getBottomContent;
    private ThemeDetailBean.DataBean mDataBean;
    /**
     * supportState is reused as scratch during each bind of a reply or header row and holds only
     * the last bound row's vote status.
     */
    private int suppostNum;
    private int supportState;

    public ThemeCommentsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * getReply() is cast to ArrayList, so a List of another class throws ClassCastException here.
     * The adapter is not notified, so the caller must refresh the view after calling this.
     */
    public void setAdapterData(ThemeDetailBean.DataBean dataBean) {
        this.mDataBean = dataBean;
        replyList = (ArrayList<ThemeDetailBean.DataBean.ReplyBean>) dataBean.getReply();
    }

    /**
     * Replaces the reply list without touching mDataBean, so the header row can still be bound
     * only if setAdapterData ran earlier.
     */
    public void setNullData(ArrayList<ThemeDetailBean.DataBean.ReplyBean> dataBeanList) {
        this.replyList = dataBeanList;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header always takes adapter position 0, so that slot is reported as inserted.
        notifyItemInserted(0);
    }

    public void setFooterView(View FooterView) {
        mFooterView = FooterView;
        // getItemCount already counts the new footer here, so getItemCount() - 1 is the footer's
        // new last slot; with 10 replies and a header, it notifies position 11.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setBottomContent(String content) {
         getBottomContent = content;
    }

    /**
     * With neither extra view set, every position is a reply row. Once either view is set,
     * position 0 reports TYPE_HEADER, and the last position reports TYPE_NOTREPLY only when a
     * footer exists.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        } else {
            if (position == 0) {
                //第一个item应该加载Header
                return TYPE_HEADER;
            } else if(mFooterView != null && position == getItemCount()-1) {
                return TYPE_NOTREPLY;
            }
            return TYPE_NORMAL;
        }
    }


    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //HeaderView不为空
        View view;
        // The caller's header and footer View objects are wrapped as they are rather than
        // inflated, so each appears in at most one row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ListHolder(mHeaderView);
        }
        //这里加载FooterView的逻辑
        if (mFooterView != null && viewType == TYPE_NOTREPLY) {
            return new ListHolder(mFooterView);
        }
        // Reply rows are inflated fresh with attachToRoot false, because RecyclerView attaches
        // them itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_comments_item, parent, false);
        ListHolder holder = new ListHolder(view);
        return holder;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reply rows are offset by one because the header takes position 0, so adapter position 3
        // shows replyList entry 2.
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ListHolder) {
                String iconUrl = replyList.get(position - 1).getUser().getHeader();
                SetNetIcon.setNetIcon(mContext, iconUrl, ((ListHolder) holder).photo);
                ((ListHolder) holder).nickName.setText(replyList.get(position - 1).getUser().getNickname());
                ((ListHolder) holder).time.setText(replyList.get(position - 1).getUpdated());
                // RichText renders the reply body into the content TextView and shows a dark gray
                // placeholder while images load. Tapping an image opens ForumBigImageActivity with
                // the tapped image URL as the img_url extra.
                RichText.from(replyList.get(position - 1).getContent()).placeHolder(R.color.dark_gray).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        // The inner position parameter shadows the row position and is the index
                        // of the tapped image within imageUrls.
                        Intent imgIntent = new Intent();
                        imgIntent.putExtra("img_url", imageUrls.get(position));
                        imgIntent.setClass(mContext, ForumBigImageActivity.class);
                        mContext.startActivity(imgIntent);
                    }
                }).into(((ListHolder) holder).content);
                ((ListHolder) holder).support.setText(NonZeroString.formatString(replyList.get(position - 1).getGood()) + "");
                ((ListHolder) holder).commentsNum.setText(NonZeroString.formatString((replyList.get(position - 1).getChild() == null ? 0 : replyList.get(position - 1).getChild().size()) + "") + "");
                ((ListHolder) holder).floor.setText(replyList.get(position -1).getIndex() + mContext.getString(R.string.floor));
                ((ListHolder) holder).time.setText(TimeUtils.milliseconds2String(Long.valueOf(replyList.get(position - 1).getCreated())));
                ((ListHolder) holder).photo.setTag(R.id.comments_item_icon, position - 1);
                ((ListHolder) holder).nickName.setTag(R.id.comments_item_icon, position - 1);
                ((ListHolder) holder).commentsItemView.setTag(position - 1);
                ((ListHolder) holder).commentIcon.setTag(position - 1);
                ((ListHolder) holder).replyView.setTag(position - 1);
                ((ListHolder) holder).replyMore.setTag(position - 1);
                ((ListHolder) holder).report.setTag(position - 1);
                ((ListHolder) holder).commentsDelete.setTag(position - 1);
                // The reply author's id is compared with the signed-in user's id: your own replies
                // show the delete button and hide report, and everyone else's do the reverse. Both
                // branches set both views, because recycled holders keep their earlier visibility.
                String localUserid = UserInfo.getUserInfo().getId();
                String replyUserid = replyList.get(position - 1).getUser().getId();
                if (localUserid.equals(replyUserid)){
                    ((ListHolder) holder).commentsDelete.setVisibility(View.VISIBLE);
                    ((ListHolder) holder).report.setVisibility(View.GONE);
                } else {
                    ((ListHolder) holder).commentsDelete.setVisibility(View.GONE);
                    ((ListHolder) holder).report.setVisibility(View.VISIBLE);
                }
                // Up to two child replies are shown inline, each as a nickname span followed by a
                // text span. ispList holds the first child and ispList2 the second.
                SpannableStringManager ssM = new SpannableStringManager();
                ArrayList<ISpannableString> ispList = new ArrayList<>();
                ArrayList<ISpannableString> ispList2 = new ArrayList<>();
                if (replyList.get(position - 1).getChild() != null && replyList.get(position - 1).getChild().size() > 0) {
                    ((ListHolder) holder).replyView.setVisibility(View.VISIBLE);
                    // With one child only replyOne is filled, and replyTwo and the more link are
                    // hidden so a recycled holder does not keep stale text.
                    if (replyList.get(position - 1).getChild().size() == 1) {
                        ReplySpannableString rsS = new ReplySpannableString(mContext, replyList.get(position - 1).getChild().get(0).getUser().getNickname() + ":");
                        TextSpannableString tsS = new TextSpannableString(mContext, replyList.get(position - 1).getChild().get(0).getContent());
                        ispList.add(rsS);
                        ispList.add(tsS);
                        ssM.spanString(ispList);
                        ((ListHolder) holder).replyOne.setText(ssM.spanString(ispList));
                        ((ListHolder) holder).replyTwo.setVisibility(View.GONE);
                        ((ListHolder) holder).replyMore.setVisibility(View.GONE);
                    } else {
                        ReplySpannableString rsS1 = new ReplySpannableString(mContext, replyList.get(position - 1).getChild().get(0).getUser().getNickname() + ":");
                        TextSpannableString tsS1 = new TextSpannableString(mContext, replyList.get(position - 1).getChild().get(0).getContent());
                        ispList.add(rsS1);
                        ispList.add(tsS1);
                        ReplySpannableString rsS2 = new ReplySpannableString(mContext, replyList.get(position - 1).getChild().get(1).getUser().getNickname() + ":");
                        TextSpannableString tsS2 = new TextSpannableString(mContext, replyList.get(position - 1).getChild().get(1).getContent());
                        ispList2.add(rsS2);
                        ispList2.add(tsS2);
                        ((ListHolder) holder).replyOne.setVisibility(View.VISIBLE);
                        ((ListHolder) holder).replyTwo.setVisibility(View.VISIBLE);
                        ((ListHolder) holder).replyOne.setText(ssM.spanString(ispList));
                        ((ListHolder) holder).replyTwo.setText(ssM.spanString(ispList2));
                        // With exactly two children the more link is hidden. With more than two it
                        // shows the total count between two string resources; for 5 children it
                        // reads show_more + "5" + reply_num.
                        if (replyList.get(position - 1).getChild().size() == 2) {
                            ((ListHolder) holder).replyMore.setVisibility(View.GONE);
                        } else if (replyList.get(position - 1).getChild().size() > 2) {
                            ((ListHolder) holder).replyMore.setVisibility(View.VISIBLE);
                            ((ListHolder) holder).replyMore.setText(mContext.getString(R.string.show_more) + replyList.get(position - 1).getChild().size() + mContext.getString(R.string.reply_num));
                        }
                    }
                } else {
                    ((ListHolder) holder).replyView.setVisibility(View.GONE);
                }
                ((ListHolder) holder).supportIcon.setTag(position -1);
                ((ListHolder) holder).against.setTag(position -1);
                // Vote status drives the two icons: -1 shows neither selected, 0 shows the against
                // icon selected, and any other value shows the support icon selected.
                supportState = replyList.get(position - 1).getComment_status();
                if (supportState == -1) {
                    ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                    ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_new);
                } else if (supportState == 0) {
                    ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                    ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_selected);
                } else {
                    ((ListHolder) holder).supportIcon.setImageResource(R.mipmap.game_detail_yes_clicked);
                    ((ListHolder) holder).against.setImageResource(R.mipmap.review_commit_down_new);
                }
                // Status 1 marks the bean as supported and not cancelled, so the bean carries the
                // vote state the click handlers work with.
                if (replyList.get(position - 1).getComment_status() == 1) {
                    replyList.get(position - 1).setItemIsGood(true);
                    replyList.get(position - 1).setItemCancleGood(false);
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER){
            // The header row needs mDataBean and its theme, so setAdapterData must have run before
            // a header can be bound.
            if (holder instanceof ListHolder) {
                String iconUrl = mDataBean.getTheme().getUser().getHeader();
                String title = mDataBean.getTheme().getTitle();
                ((ListHolder) holder).detailTitle.setText(Html.fromHtml(title));
                ((ListHolder) holder).detailTime.setText(TimeUtils.milliseconds2String(Long.parseLong(mDataBean.getTheme().getCreated())));
                ((ListHolder) holder).detailCommentsNum.setText(NonZeroString.formatString(replyList.size() + ""));
                ((ListHolder) holder).detailSupportNum.setText(NonZeroString.formatString(mDataBean.getTheme().getGood()));
                SpannableStringManager spMg = new SpannableStringManager();
                TextSpannableString textSp = new TextSpannableString(mContext, mDataBean.getTheme().getUser().getNickname());
                // The three spaces are placeholder text that ImageSpannableString covers with the
                // lord icon, shown after the author's nickname.
                ImageSpannableString lordSp = new ImageSpannableString(mContext, "   ", R.mipmap.lord_icon);
                ArrayList<ISpannableString> iSp = new ArrayList<>();
                iSp.add(textSp);
                iSp.add(lordSp);
                ((ListHolder) holder).detailNickName.setText(spMg.spanString(iSp));
                SetNetIcon.setNetIcon(mContext, iconUrl, ((ListHolder) holder).detailIcon);
                ((ListHolder) holder).detailIcon.setTag(R.id.theme_detail_icon, mDataBean.getTheme().getUser());
                ((ListHolder) holder).detailNickName.setTag(R.id.theme_detail_icon, mDataBean.getTheme().getUser());
                ((ListHolder) holder).detailSupportIcon.setTag(SUPPORT_TYPE);
                ((ListHolder) holder).detailAgainst.setTag(AGAINST_TYPE);
                // Renders the thread body the same way as a reply body, including opening a tapped
                // image in ForumBigImageActivity.
                RichText.from(mDataBean.getTheme().getContent()).placeHolder(R.color.dark_gray).imageClick(new OnImageClickListener() {
                    @Override
                    public void imageClicked(List<String> imageUrls, int position) {
                        Intent imgIntent = new Intent();
                        imgIntent.putExtra("img_url", imageUrls.get(position));
                        imgIntent.setClass(mContext, ForumBigImageActivity.class);
                        mContext.startActivity(imgIntent);
                    }
                }).into(((ListHolder) holder).detailContent);
                // Uses the same three-way mapping of vote status to icons as the reply rows,
                // applied to the header's icons.
                supportState = mDataBean.getTheme().getComment_status();
                if (supportState == -1) {
                    ((ListHolder) holder).detailSupportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                    ((ListHolder) holder).detailAgainst.setImageResource(R.mipmap.review_commit_down_new);
                } else if (supportState == 0) {
                    ((ListHolder) holder).detailSupportIcon.setImageResource(R.mipmap.game_detail_yes_without_click);
                    ((ListHolder) holder).detailAgainst.setImageResource(R.mipmap.review_commit_down_selected);
                } else {
                    ((ListHolder) holder).detailSupportIcon.setImageResource(R.mipmap.game_detail_yes_clicked);
                    ((ListHolder) holder).detailAgainst.setImageResource(R.mipmap.review_commit_down_new);
                }
           }
        }else {
            ((ListHolder)holder).bottomContent.setText(getBottomContent);
        }
    }

    /**
     * Delegates to the superclass, which forwards to the two-argument bind, so payload-based
     * partial updates always rebind the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * 创建列表项对应的 View
     */
    class ListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //帖子详情内容
        CircleImageView detailIcon;
        /**
         * Only the fields for the holder's own row kind are bound: header fields for the header
         * view, bottomContent for the footer, and the rest for reply rows. All other fields stay
         * null.
         */
        CircleImageView photo;
        ImageView supportIcon;
        ImageView against;
        TextView nickName;
        TextView detailTitle;
        TextView detailCommentsNum;
        TextView detailNickName;
        TextView detailSupportNum;
        TextView detailTime;
        TextView detailContent;
        TextView time;
        ImageView detailSupportIcon;
        ImageView detailAgainst;
        ImageView detailCommentIcon;
        TextView commentsNum;
        TextView floor;
        TextView support;
        TextView content;
        TextView report;
        TextView replyOne;
        TextView replyTwo;
        TextView replyMore;
        LinearLayout replyView;
        TextView bottomContent;
        ImageView commentIcon;
        ImageView commentsDelete;
        LinearLayout commentsItemView;

        public ListHolder(View itemView) {
            super(itemView);
            // Identity comparison with the stored header and footer views selects which child
            // views to look up, so the kind is fixed for this holder's lifetime.
            if (itemView == mHeaderView) {
                //如果是header
                detailTitle = (TextView) itemView.findViewById(R.id.theme_detail_title);
                detailIcon = (CircleImageView) itemView.findViewById(R.id.theme_detail_icon);
                detailNickName = (TextView) itemView.findViewById(R.id.theme_detail_nickname);
                detailTime = (TextView) itemView.findViewById(R.id.theme_detail_time);
                detailSupportNum = (TextView) itemView.findViewById(R.id.theme_detail_support_num);
                detailCommentsNum = (TextView) itemView.findViewById(R.id.theme_detail_comments_num);
                detailContent = (TextView) itemView.findViewById(R.id.theme_detail_content);
                detailSupportIcon = (ImageView) itemView.findViewById(R.id.theme_detail_support_icon);
                detailAgainst = (ImageView) itemView.findViewById(R.id.theme_detail_against);
                detailCommentIcon = (ImageView) itemView.findViewById(R.id.theme_detail_comments_icon);
                // Each clickable child uses this holder as its listener, and onClick tells them
                // apart by view id.
                detailIcon.setOnClickListener(this);
                detailNickName.setOnClickListener(this);
                detailSupportIcon.setOnClickListener(this);
                detailAgainst.setOnClickListener(this);
                detailCommentIcon.setOnClickListener(this);
            } else if(itemView == mFooterView){
                bottomContent = (TextView) itemView.findViewById(R.id.bottom_loading);
            }else {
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
                commentIcon = (ImageView) itemView.findViewById(R.id.comments_comments_icon);
                commentsNum = (TextView) itemView.findViewById(R.id.comments_comments_num);
                commentsDelete = (ImageView) itemView.findViewById(R.id.comments_item_delete);
                replyView = (LinearLayout) itemView.findViewById(R.id.reply_child_view);
                replyOne = (TextView) itemView.findViewById(R.id.reply_child_one);
                replyTwo = (TextView) itemView.findViewById(R.id.reply_child_two);
                replyMore = (TextView) itemView.findViewById(R.id.reply_child_more);
                // Tags for these views are set in onBindViewHolder, and onClick casts them back to
                // int. Every one of them must be tagged before it can be clicked.
                commentsItemView.setOnClickListener(this);
                photo.setOnClickListener(this);
                nickName.setOnClickListener(this);
                report.setOnClickListener(this);
                supportIcon.setOnClickListener(this);
                against.setOnClickListener(this);
                commentIcon.setOnClickListener(this);
                replyView.setOnClickListener(this);
                replyMore.setOnClickListener(this);
                commentsDelete.setOnClickListener(this);
            }
        }

        /**
         * Routes a click by the id of the view that was tapped, passing its stored tag to the
         * matching listener method.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Tapping the row, the comment icon, the inline child replies or the more link all
                // go to onItemReplyClick with the reply index.
                case R.id.comments_item_view:
                case R.id.comments_comments_icon:
                case R.id.reply_child_view:
                case R.id.reply_child_more:
                    mOnItemClickListener.onItemReplyClick((int)v.getTag());
                    break;
                // Avatar and nickname store their index under the comments_item_icon key rather
                // than the plain tag, so they are read back with that key.
                case R.id.comments_item_icon:
                case R.id.comments_item_nickname:
                    mOnItemClickListener.onItemPhotoClick((int)v.getTag(R.id.comments_item_icon));
                    break;
                case R.id.comments_item_report:
                    mOnItemClickListener.onItemReportClick((int)v.getTag());
                    break;
                case R.id.comments_support_icon:
                    mOnItemClickListener.onItemSupportClick((int)v.getTag());
                    break;
                case R.id.comments_against:
                    mOnItemClickListener.onItemAgainstClick((int)v.getTag());
                    break;
                // The delete callback also receives the tapped view, so the caller can anchor UI
                // to it.
                case R.id.comments_item_delete:
                    mOnItemClickListener.onItemDeleteClick((int)v.getTag(), v);
                    break;
                // Header avatar and nickname carry the thread author's UserBean under the
                // theme_detail_icon key, not an index.
                case R.id.theme_detail_icon:
                case R.id.theme_detail_nickname:
                    mOnItemClickListener.onPhotoClick((ThemeDetailBean.DataBean.ThemeBean.UserBean)v.getTag(R.id.theme_detail_icon));
                    break;
                case R.id.theme_detail_support_icon:
                    mOnItemClickListener.onSupportClick((int)v.getTag());
                    break;
                case R.id.theme_detail_against:
                    mOnItemClickListener.onAgainstClick((int)v.getTag());
                    break;
                // This casts the view's plain tag to String; the tag is not set anywhere in this
                // adapter, so whatever the caller or layout assigned is passed on.
                case R.id.theme_detail_comments_icon:
                    mOnItemClickListener.onReplyClick((String)v.getTag());
                    break;
            }
        }
    }

    /**
     * Callbacks for row interactions. Reply callbacks receive indexes into replyList (adapter
     * position minus one), and the header callbacks receive the vote tag or the author bean.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String data);
        void onItemReplyClick(int position);
        void onItemReportClick(int position);
        void onItemPhotoClick(int position);
        void onItemSupportClick(int position);
        void onItemAgainstClick(int position);
        void onItemDeleteClick(int position, View view);
        void onShowMoreClick(String data);
        void onSupportClick(int position);
        void onAgainstClick(int position);
        void onReplyClick(String data);
        void onPhotoClick(ThemeDetailBean.DataBean.ThemeBean.UserBean position);
    }

    @Override
    public int getItemCount() {
        // Counts replies plus one slot for each extra view set, so 10 replies with a header and a
        // footer give 12. replyList must be set before the RecyclerView asks for the count.
        return mHeaderView == null && mFooterView == null ? replyList.size() : mHeaderView == null && mFooterView != null ? replyList.size()+1 : mHeaderView != null && mFooterView == null ? replyList.size()+1 : replyList.size()+2;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Appends to the same list object held by this adapter and sends no notification, so the
     * caller must notify the inserted range, shifted by one for the header.
     */
    public void addNewsItem(ArrayList<ThemeDetailBean.DataBean.ReplyBean> newsitem) {
        replyList.addAll(newsitem);
    }

    /**
     * Takes a replyList index, not an adapter position; the matching adapter row is position + 1
     * when a header is present, and the caller must notify the removal.
     */
    public void deleteItem(int position){
        replyList.remove(position);
    }

    /**
     * Swaps in a new bean at a replyList index without notifying, so the caller must refresh that
     * row, for example after a vote changes its counts.
     */
    public void replaceItem(int position, ThemeDetailBean.DataBean.ReplyBean mBean) {
        replyList.set(position, mBean);
    }
}
