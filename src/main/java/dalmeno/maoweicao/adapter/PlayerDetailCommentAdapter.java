/*
 * Feeds a ListView with one player's comments on games, plus one extra row after the last comment.
 * Rows below list.size() become PlayerCommentCell views that show the game icon, game name,
 * comment text and like count. The extra row is a "no more" footer when isShow is true and a
 * hidden empty view otherwise. Tapping the icon opens GameDetailActivity for that game's appid.
 * Tapping the like button on an unliked comment calls commentGood, which sends the like through
 * DataHub and, on success, raises the stored count, marks the bean liked and redraws the list.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.bean.PlayerDetailCommentBean;
import dalmeno.maoweicao.emoji.EmojiconTextView;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import user.UserInfo;

public class PlayerDetailCommentAdapter extends BaseAdapter {

    /**
     * Backing data, exposed directly and through getDataList; the adapter never fills it itself,
     * and the row count is always one more than its size.
     */
    public List<PlayerDetailCommentBean> list = new ArrayList<>();
    public Context mContext;
    /**
     * Decides what the trailing extra row becomes: the "no more" footer (type 2) when true, a
     * hidden empty view (type 0) when false.
     */
    public boolean isShow = false;

    @Override
    public int getCount() {
        // The +1 is the trailing footer or empty row; for example 5 comments give 6 rows, and
        // position 5 is that extra row.
        return this.list.size() + 1;
    }

    public PlayerDetailCommentAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, 0, 1 and 2, match every value getItemViewType can return, so ListView
        // recycles a view only into a row of the same shape.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // For 5 comments, positions 0 to 4 are comment rows (type 1). Position 5 is type 2 when
        // isShow is set, otherwise BaseAdapter's default type 0.
        if (list != null && position < list.size()) {
            return 1;
        } else if (isShow) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * Only changes the type of the trailing row, which the list picks up the next time it asks for
     * views.
     */
    public void setIsShow(boolean show) {
        isShow = show;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public List<PlayerDetailCommentBean> getDataList() {
        return this.list;
    }

    /**
     * Acts as both the row view and its own holder: it inflates the row layout into itself and
     * keeps references to the child views it needs.
     */
    public class PlayerCommentCell extends LinearLayout {

        public PlayerCommentCell(Context context) {
            super(context);
            InitView(context);
        }

        public PlayerCommentCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        public EmojiconTextView player_detail_comment_item_comment_content;
        public TextView player_detail_comment_item_comment_yes_num;
        public ImageView player_detail_comment_item_game_img;
        public ImageView player_detail_comment_item_comment_yes_btn;
        public TextView player_detail_comment_item_game_name;

        void InitView(Context context) {
            // Passing this as the root attaches the inflated children to the cell, so the
            // findViewById calls below search those children; layout and ids are resolved by name
            // through ResourceUtil.
            LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "player_detail_comment_list_item"), this);

            player_detail_comment_item_game_img = (ImageView) findViewById(ResourceUtil
                    .getId(context, "player_detail_comment_item_game_img"));

            player_detail_comment_item_game_name = (TextView) findViewById(ResourceUtil.getId(mContext,
                    "player_detail_comment_item_game_name"));

            player_detail_comment_item_comment_content = (EmojiconTextView) findViewById(ResourceUtil.getId(mContext,
                    "player_detail_comment_item_comment_content"));

            player_detail_comment_item_comment_yes_num = (TextView) findViewById(ResourceUtil.getId
                    (mContext, "player_detail_comment_item_comment_yes_num"));

            player_detail_comment_item_comment_yes_btn = (ImageView) findViewById(ResourceUtil.getId
                    (mContext, "player_detail_comment_item_comment_yes_btn"));
        }

        /**
         * Runs on every getView because cells are recycled. Both like states set the image and the
         * text colour explicitly, so a reused cell never keeps the previous comment's look.
         */
        public void InitPlayerCommentCellInfo(final PlayerDetailCommentBean bean, final int position) {
            player_detail_comment_item_game_name.setText(bean.getGameName());
            player_detail_comment_item_comment_yes_num.setText(bean.getCommentNum());

            Spanned span = null;

            // "1" marks a comment the user has already liked, shown with the clicked icon and teal
            // text; any other value gets the grey, unclicked look.
            if (bean.isClickYes().equals("1")) {
                player_detail_comment_item_comment_yes_btn.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_yes_clicked"));
                player_detail_comment_item_comment_yes_num.setTextColor(Color.rgb(4, 172, 170));
            } else {
                player_detail_comment_item_comment_yes_btn.setImageResource(ResourceUtil.getMipmapId(mContext, ("game_detail_yes_without_click")));
                player_detail_comment_item_comment_yes_num.setTextColor(Color.rgb(224, 224, 224));
            }

            // No reply prefix when the reply-to nickname is empty or is the current user's own
            // nickname. Otherwise the text becomes "回复@name:" followed by the comment. Either way
            // it goes through Html.fromHtml, so markup in the content is rendered.
            if (bean.getPuserNickname().equals("") || bean.getPuserNickname().equals(UserInfo.getUserInfo().getNickname())) {
                span = Html.fromHtml(bean.getCommentContent());
                player_detail_comment_item_comment_content.setText(span);
            } else {
                String puser_nickname = bean.getPuserNickname();
                String content = ("回复@" + puser_nickname + ":" + bean.getCommentContent());
                span = Html.fromHtml(content);
                player_detail_comment_item_comment_content.setText(span);
            }
            String iconUrl = bean.getIconUrl();

            // A null or empty URL shows the bundled placeholder icon; a real URL loads through
            // Glide with disk caching of all versions.
            if (iconUrl == null || iconUrl.equals("")) {
                Glide.with(mContext)
                        .load(R.mipmap.personal_login_temp_icon)
                        .into((ImageView) findViewById(R.id.player_detail_comment_item_game_img));
            } else {
                Glide.with(mContext)
                        .load(iconUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(player_detail_comment_item_game_img);
            }

            // Listeners are replaced on each bind so they capture this row's bean and position
            // rather than those of a row the cell showed earlier.
            player_detail_comment_item_game_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, GameDetailActivity.class);
                    intent.putExtra("appid", bean.appid);
                    mContext.startActivity(intent);
                }
            });

            player_detail_comment_item_comment_yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the bean at tap time. Once a like succeeds, clickYes is "1" and
                    // further taps send nothing.
                    if (!bean.isClickYes().equals("1")) {
                        commentGood(bean.commentid, position);
                    }
                }
            });


        }

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The type chooses one of three row shapes; because ListView recycles per type, a non-null
        // view here was built for the same case, which keeps the tag casts below consistent.
        int TYPE = getItemViewType(i);
        switch (TYPE) {

            case 1:
                PlayerCommentCell playerCommentCell;
                if (view == null) {
                    playerCommentCell = new PlayerCommentCell(this.mContext);
                    view = playerCommentCell;
                    view.setTag(playerCommentCell);
                } else {
                    playerCommentCell = (PlayerCommentCell) view.getTag();
                }

                // The position is passed along so a successful like can update the same list
                // entry.
                playerCommentCell.InitPlayerCommentCellInfo(list.get(i), i);
                break;
            // The footer is inflated from list_nomore_layout; its tag holder has no fields, so
            // nothing is bound on reuse.
            case 2:
                IndividualCategoryAdapter.noMoreCell noMoreCell;
                IndividualCategoryAdapter.noMoreCell oneCell;
                if (view == null) {
                    LayoutInflater layoutInflater = ((Activity) mContext)
                            .getLayoutInflater();
                    view = layoutInflater.
                            inflate(R.layout.list_nomore_layout, null);

                    oneCell = new IndividualCategoryAdapter.noMoreCell();
                    view.setTag(oneCell);
                } else {
                    noMoreCell = (IndividualCategoryAdapter.noMoreCell) view.getTag();


                }
                break;
            // Type 0 is the trailing row when isShow is false: an empty layout kept GONE so it
            // takes no visible space.
            default:
                if (view == null) {
                    LayoutInflater layoutInflater = ((Activity) mContext)
                            .getLayoutInflater();
                    view = layoutInflater.
                            inflate(R.layout.list_empty_layout, null);
                    view.setVisibility(View.GONE);

                }
                view.setVisibility(View.GONE);
                break;
        }

        return view;
    }

    /**
     * The callback looks up list.get(position) when it fires, so the list must still hold this
     * comment at that index when the server answers.
     */
    public void commentGood(String commentId, final int position) {
        DataHub.Instance().CommentGood(this.mContext,
                commentId,
                new DataHub.DataHubCallback() {
                    @Override
                    public void onSuccess(JSONArray obj) {

                    }

                    @Override
                    public void onSuccessObj(JSONObject obj) {
                        DalmenoLog.d("点赞成功！");
                        // The count is stored as a string, so it is parsed, raised by one and
                        // written back; for example "12" becomes "13". A non-numeric value makes
                        // Integer.valueOf throw NumberFormatException.
                        String num = list.get(position).commentNum;
                        int goodNum = Integer.valueOf(num);
                        goodNum++;
                        list.get(position).setCommentNum("" + goodNum);
                        list.get(position).setClickYes("1");
                        // Redrawing re-runs getView, so the cell shows the teal icon and the new
                        // count.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(String comment) {
                        // On failure only a log line is written; the bean is unchanged, so the
                        // button can be tapped again.
                        DalmenoLog.e("点赞失败！");
                    }
                }
        );
    }

}
