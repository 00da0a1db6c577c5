/*
 * Shows one forum theme with its replies in a paged, pull-to-refresh list, and lets the user vote
 * on, reply to, report and delete the theme or single replies. The theme id, content and list
 * position come from OpenActManager at creation. getNetData loads the theme into mDataBean and
 * updateRecycleView wires the adapter, header, footer and scroll paging; getMsgData then appends
 * pages of five replies. Vote and delete requests go through DataHub callbacks that edit mDataBean
 * in place and push it back to the adapter. Results from the reply screens either reload
 * everything or swap in one edited reply.
 */
package dalmeno.maoweicao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.RoundImageView;
import dalmeno.maoweicao.forum.adapter.ThemeCommentsAdapter;
import dalmeno.maoweicao.forum.model.DeleteForumThemeBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.forum.model.ThemeDetailBean;
import dalmeno.maoweicao.forum.model.ThemeSupportBean;
import dalmeno.maoweicao.forum.util.OpenActManager;
import dalmeno.maoweicao.forum.view.ForumDetailReplyView;
import dalmeno.maoweicao.forum.view.ForumReplyThemeView;
import dalmeno.maoweicao.forum.view.ForumReportView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.GsonFactory;
import dalmeno.maoweicao.util.InternetUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import user.UserInfo;

/**
 * Acts as the click listener for the back, delete and reply views and as the menu listener for
 * both popup menus, so onMenuItemClick receives items from the theme menu and from the
 * reply-delete menu alike.
 */
public class ForumThemeDetailActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private Context mContext;
    private RecyclerView mRecyclerView;    // recycler view
    private ImageView back;
    private TextView deleteTv;
    private RoundImageView replyTheme;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Theme vote flags kept across postSupport calls: isGood turns true once the theme has been
     * up-voted, by load or by a vote, and is never reset; canCleGood records whether that up-vote
     * has since been withdrawn, which decides whether a later down-vote subtracts one from good.
     */
    private boolean isGood;
    private boolean canCleGood;
    /**
     * Good count parsed from the theme just before a vote request; the callback derives the new
     * count from this snapshot, not from the string held in mDataBean at reply time.
     */
    public int getGood;
    /**
     * Same snapshot for a single reply, taken in postItemSupport.
     */
    public int getItemGood;

    /**
     * Minimum vertical scroll per event, in pixels, that hides or shows the floating reply button;
     * smaller movements leave it unchanged.
     */
    private int scrollValue = 10;
    private Animation anim;
    private Animation downAnim;

    private String themeId;
    private String content;
    /**
     * Index of this theme in the opener's list, returned in the "position" extra with result code
     * 256 after a successful delete.
     */
    private int parentPosition = 0;
    /**
     * True once the server has no more replies, that is, the first load or a page returned fewer
     * than five. It blocks further getMsgData calls until a refresh or a reply result resets it.
     */
    private boolean isBottom;
    boolean isLoading;
    /**
     * Null until the first getNetData success; onClick checks it before opening the menu or the
     * reply screen.
     */
    private ThemeDetailBean.DataBean mDataBean;
    private ThemeCommentsAdapter themeCommentsAdapter;

    /**
     * Next reply page for getMsgData. It starts at 2 because the detail response from getNetData
     * already carries the first batch of replies, and every full reload resets it to 2.
     */
    private int plusPage = 2;
    private Handler handler = new Handler();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Empty list given to the adapter so the list can be shown before any response arrives.
     */
    private ArrayList<ThemeDetailBean.DataBean.ReplyBean> nullReplyList = new ArrayList<>();

    private String localUserid;
    private String themeUserid;
    private String deleteReplyId;
    /**
     * Reply index saved by removeReply while its popup is open, because the menu callback does not
     * carry the position.
     */
    private int deletePosition;
    private ProgressDialog pDl;
    /**
     * Index of the reply opened in ForumDetailReplyView; a result code of 102 replaces the reply
     * at this index.
     */
    private int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        // When no theme was handed over, themeId, content and parentPosition keep their defaults.
        ThemeBean mainActTransfer = OpenActManager.get().getParcelableExtra(this);
        if (mainActTransfer != null) {
            themeId = mainActTransfer.getId();
            content = mainActTransfer.getContent();
            parentPosition = mainActTransfer.getPosition();
        }
        // Set before initView, which builds the dialog, adapter and layout manager from this
        // context.
        mContext = this;
        initView();
        // Slide-in animation played when the reply button reappears; its listener callbacks do
        // nothing.
        anim = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Slide-out animation played when the reply button is hidden on downward scrolling.
        downAnim = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_bottom);
        downAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView() {
        pDl = new ProgressDialog(mContext);
        // Only reports a missing network; the first detail request is still posted below.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        deleteTv = (TextView) findViewById(R.id.top_delete);
        back = (ImageView) findViewById(R.id.top_back);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        replyTheme = (RoundImageView) findViewById(R.id.reply_theme);
        mRecyclerView = (RecyclerView) findViewById(R.id.comments_list);

        back.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        replyTheme.setOnClickListener(this);

        // 设置刷新数据加载提示颜色
        mRefreshLayout.setColorSchemeResources(R.color.light_green);
        // 数据加载
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs once the layout has been attached, so the spinner shows during the first
                // load; updateRecycleView or onFailed clears it.
                mRefreshLayout.setRefreshing(true);
                getNetData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull waits 2000 ms, then resets paging to page 2 and clears isBottom before
                // reloading. The spinner is cleared as soon as the request is started, not when it
                // returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plusPage = 2;
                        isBottom = false;
                        getNetData();
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // 设置列表显示为线性模式
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        themeCommentsAdapter = new ThemeCommentsAdapter(mContext);
        themeCommentsAdapter.setNullData(nullReplyList);
        mRecyclerView.setAdapter(themeCommentsAdapter);

    }

    private void updateRecycleView() {
        // 设置点击通知方法
        mDataBean.getTheme().setContent(content);
        themeCommentsAdapter.setAdapterData(mDataBean);
        themeCommentsAdapter.notifyDataSetChanged();
        // The listener is replaced on every update, since updateRecycleView runs after each
        // successful getNetData.
        themeCommentsAdapter.setOnItemClickListener(new ThemeCommentsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
            }

            @Override
            public void onPhotoClick(ThemeDetailBean.DataBean.ThemeBean.UserBean data) {
                Intent intent = new Intent();
                intent.setClass(mContext, PlayerDetailActivity.class);
                intent.putExtra("did", data.getId());
                intent.putExtra("nickname", data.getNickname());
                intent.putExtra("header", data.getHeader());
                intent.putExtra("is_follow", "0");
                startActivity(intent);
            }

            @Override
            public void onSupportClick(int data) {
                // Both theme vote buttons pass the adapter's type to postSupport, which treats 1
                // as an up-vote and any other value as a down-vote.
                postSupport(mDataBean.getTheme().getId(), data);
            }

            @Override
            public void onAgainstClick(int data) {
                postSupport(mDataBean.getTheme().getId(), data);
            }

            @Override
            public void onReplyClick(String data) {
                replyIntent();
            }

            @Override
            public void onShowMoreClick(String data) {
            }

            @Override
            public void onItemPhotoClick(int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, PlayerDetailActivity.class);
                // The position indexes mDataBean.getReply() directly; the profile screen always
                // gets is_follow "0".
                intent.putExtra("did", mDataBean.getReply().get(position).getUser().getId());
                intent.putExtra("nickname", mDataBean.getReply().get(position).getUser().getNickname());
                intent.putExtra("header", mDataBean.getReply().get(position).getUser().getHeader());
                intent.putExtra("is_follow", "0");
                startActivity(intent);
            }

            @Override
            public void onItemReportClick(int position) {
                // The report screen receives the reply's avatar, nickname and content in a Bundle
                // under "data".
                Intent intent = new Intent();
                intent.setClass(mContext, ForumReportView.class);
                Bundle in = new Bundle();
                in.putString("icon", mDataBean.getReply().get(position).getUser().getHeader());
                in.putString("nickname", mDataBean.getReply().get(position).getUser().getNickname());
                in.putString("content", mDataBean.getReply().get(position).getContent());
                intent.putExtra("data", in);
                startActivity(intent);
            }
            @Override
            public void onItemDeleteClick(int position,View view) {
                removeReply(position,view);
            }

            @Override
            public void onItemSupportClick(int position) {
                postItemSupport(position, mDataBean.getReply().get(position).getId(), 1);
            }

            @Override
            public void onItemAgainstClick(int position) {
                postItemSupport(position, mDataBean.getReply().get(position).getId(), 2);
            }

            @Override
            public void onItemReplyClick(int position) {
                clickPosition = position;
                Intent intent = new Intent();
                intent.setClass(mContext, ForumDetailReplyView.class);
                // The reply is passed as Serializable with request code 101; the edited reply
                // comes back under result code 102 and is written to clickPosition.
                intent.putExtra("data", (Serializable) mDataBean.getReply().get(position));
                intent.putExtra("position", position);
                startActivityForResult(intent, 101);
            }
        });
        // Header and footer views are inflated again on every update and handed to the adapter.
        setHeaderView(mRecyclerView);
        // Footer choice by reply count: none gives the no-reply text and view; 1 to 4, for example
        // 3, gives "loaded" and sets isBottom; 5 or more gives "loading" and leaves isBottom as
        // is, so scrolling may fetch page 2.
        if (mDataBean.getReply() == null || mDataBean.getReply().size() == 0) {
            themeCommentsAdapter.setBottomContent(getString(R.string.no_reply));
            setNotReplyView(mRecyclerView, R.layout.no_reply_view);
            isBottom = true;
        } else {
            if (mDataBean.getReply().size() < 5) {
                themeCommentsAdapter.setBottomContent(getString(R.string.loaded));
                setNotReplyView(mRecyclerView, R.layout.forum_null_view);
                isBottom = true;
            } else {
                themeCommentsAdapter.setBottomContent(getString(R.string.loading));
                setNotReplyView(mRecyclerView,R.layout.forum_null_view);
            }
        }
        mRefreshLayout.setRefreshing(false);
        // 设置监听事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // True when the last adapter item is on screen, that is, the user has scrolled to
                // the end of the list.
                if (lastVisibleItemPosition + 1 == themeCommentsAdapter.getItemCount()) {
                    boolean isRefreshing = mRefreshLayout.isRefreshing();
                    // No page is fetched while a pull refresh is still showing its spinner.
                    if (!isRefreshing) {
                        // isLoading lets only one fetch be pending or in flight at a time, so
                        // repeated scroll-state events before the page arrives do not queue
                        // duplicate page requests. isBottom is checked when the delay fires, so a
                        // page that arrived meanwhile can cancel the fetch.
                        if (!isLoading) {
                            isLoading = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isBottom) {
                                        getMsgData();
                                    } else {
                                        isLoading = false;
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With scrollValue 10, dy 12 hides the button and dy -12 shows it, while dy 4 does
                // nothing; the visibility checks keep the animation from replaying on every scroll
                // event.
                if (dy >= scrollValue) {
                    if (replyTheme.getVisibility() == View.VISIBLE) {
                        replyTheme.setVisibility(View.GONE);
                        replyTheme.startAnimation(downAnim);
                    }
                } else if (dy <= -scrollValue) {
                    if (replyTheme.getVisibility() == View.GONE) {
                        replyTheme.setVisibility(View.VISIBLE);
                        replyTheme.startAnimation(anim);
                    }
                }
            }
        });
    }

    public void getNetData() {
        // Requests the theme detail with replies in "asc" order; themeId must parse as an int or
        // parseInt throws.
        DataHub.Instance().GetThemeDetailData(mContext, Integer.parseInt(themeId), "asc", new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                ThemeDetailBean themeDetailBean = GsonFactory.jsonToObject(obj.toString(), ThemeDetailBean.class);
                mDataBean = themeDetailBean.getData();
                updateRecycleView();
                // A comment_status of 1 is the state postSupport treats as already up-voted, so
                // the flags are set to match. Any other status leaves the flags from earlier votes
                // as they were.
                if (mDataBean.getTheme().getComment_status() == 1) {
                    isGood = true;
                    canCleGood = false;
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                // On failure the spinner is cleared, the server's reason is shown, and the earlier
                // mDataBean stays in place.
                mRefreshLayout.setRefreshing(false);
                Toast.makeText(mContext, failedReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getMsgData() {
        // Fetches page plusPage with five replies per page in "asc" order, matching the page size
        // the first load is judged by.
        DataHub.Instance().GetThemeDetailMsgData(this, Integer.parseInt(themeId), plusPage, 5, "asc", new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
            }

            @Override
            public void onSuccess(JSONArray obj) {
                // Cleared on success and on failure so the next scroll to the bottom can fetch
                // again.
                isLoading = false;
                if (obj != null) {
                    ArrayList<ThemeDetailBean.DataBean.ReplyBean> mListData = GsonFactory.jsonToArrayList(obj.toString(), ThemeDetailBean.DataBean.ReplyBean.class);
                    // A short page, including an empty one, means the end. For example, page 3
                    // returning 2 replies appends them, shows "loaded", sets isBottom and moves
                    // plusPage to 4.
                    if (mListData.size() < 5) {
                        themeCommentsAdapter.setBottomContent(getString(R.string.loaded));
                        themeCommentsAdapter.notifyDataSetChanged();
                        isBottom = true;
                    }
                    themeCommentsAdapter.addNewsItem(mListData);
                    themeCommentsAdapter.notifyDataSetChanged();
                    // The page number advances only for a non-null response; a null array leaves
                    // plusPage unchanged, so the same page is requested next time.
                    plusPage++;
                }
            }

            @Override
            public void onFailed(String failedReason) {
                isLoading = false;
            }
        });
    }

    public void postSupport(String themeId, final int type) {
        // Example: good 10 with status 0. An up-vote gives status 1 and good 11, sets isGood and
        // clears canCleGood. A down-vote then gives status 0 and good 10, because 11 minus 1 is
        // taken while the up-vote still stands. A second down-vote gives status -1 and leaves good
        // at 10.
        getGood = Integer.parseInt(mDataBean.getTheme().getGood());
        DataHub.Instance().PostThemeSupportData(mContext, Integer.parseInt(themeId), type, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                ThemeSupportBean supportBean = GsonFactory.jsonToObject(obj.toString(), ThemeSupportBean.class);
                // Local state changes only when the server returns status 1; other statuses and
                // failures leave the theme untouched.
                if (supportBean.getStatus() == 1) {
                    // An up-vote toggles: with status 1 it withdraws, giving status -1 and good
                    // minus one, and marks the up-vote as withdrawn; otherwise it sets status 1
                    // and good plus one.
                    if (type == 1) {
                        if (mDataBean.getTheme().getComment_status() == 1) {
                            mDataBean.getTheme().setComment_status(-1);
                            mDataBean.getTheme().setGood(getGood - 1 + "");
                            canCleGood = true;
                        } else {
                            mDataBean.getTheme().setComment_status(1);
                            mDataBean.getTheme().setGood(getGood + 1 + "");
                            isGood = true;
                            canCleGood = false;
                        }
                    } else {
                        // A down-vote on status 0 withdraws it, giving status -1 with good
                        // unchanged. Otherwise it sets status 0 and subtracts one only while an
                        // up-vote still stands, that is, isGood is true and canCleGood is false.
                        if (mDataBean.getTheme().getComment_status() == 0) {
                            mDataBean.getTheme().setComment_status(-1);
                            mDataBean.getTheme().setGood(getGood + "");
                        } else {
                            mDataBean.getTheme().setComment_status(0);
                            if (isGood) {
                                if (canCleGood) {
                                    mDataBean.getTheme().setGood(getGood + "");
                                } else {
                                    mDataBean.getTheme().setGood(getGood - 1 + "");
                                }
                            } else {
                                mDataBean.getTheme().setGood(getGood + "");
                            }
                            canCleGood = true;
                        }
                    }
                    // The whole bean is pushed back to the adapter and the list is redrawn.
                    themeCommentsAdapter.setAdapterData(mDataBean);
                    themeCommentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
            }
        });
    }

    public void postItemSupport(final int position, String themeId, final int type) {
        // Follows the same vote rules as postSupport, but the flags live on each ReplyBean, so
        // every reply keeps its own state. Example: good "4" with status 1 and type 1 gives status
        // -1, good "3" and sets the cancel flag.
        getItemGood = Integer.parseInt(mDataBean.getReply().get(position).getGood());
        // 👍:1   👎:2
        DataHub.Instance().PostReplyCommentSupportData(mContext, Integer.parseInt(themeId), type, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                ThemeSupportBean supportBean = GsonFactory.jsonToObject(obj.toString(), ThemeSupportBean.class);
                if (supportBean.getStatus() == 1) {
                    if (type == 1) {
                        if (mDataBean.getReply().get(position).getComment_status() == 1) {
                            mDataBean.getReply().get(position).setComment_status(-1);
                            mDataBean.getReply().get(position).setGood(getItemGood - 1 + "");
                            mDataBean.getReply().get(position).setItemCancleGood(true);
                        } else {
                            mDataBean.getReply().get(position).setComment_status(1);
                            mDataBean.getReply().get(position).setGood(getItemGood + 1 + "");
                            mDataBean.getReply().get(position).setItemIsGood(true);
                            mDataBean.getReply().get(position).setItemCancleGood(false);
                        }
                    } else {
                        if (mDataBean.getReply().get(position).getComment_status() == 0) {
                            mDataBean.getReply().get(position).setComment_status(-1);
                            mDataBean.getReply().get(position).setGood(getItemGood + "");
                        } else {
                            mDataBean.getReply().get(position).setComment_status(0);
                            if (mDataBean.getReply().get(position).isItemIsGood()) {
                                if (mDataBean.getReply().get(position).isItemCancleGood()) {
                                    mDataBean.getReply().get(position).setGood(getItemGood + "");
                                } else {
                                    mDataBean.getReply().get(position).setGood(getItemGood - 1 + "");
                                }
                            } else {
                                mDataBean.getReply().get(position).setGood(getItemGood + "");
                            }
                            mDataBean.getReply().get(position).setItemCancleGood(true);
                        }
                    }
                    themeCommentsAdapter.setAdapterData(mDataBean);
                    themeCommentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
            }
        });
    }

    public void deleteTheme() {
        // Shows a non-cancelable progress dialog. On status 1 it returns parentPosition with
        // result code 256 and closes this screen.
        showPl();
        DataHub.Instance().PostDeleteForumTheme(this, themeId, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                if (obj != null) {
                    DeleteForumThemeBean deleteBean = GsonFactory.jsonToObject(obj.toString(), DeleteForumThemeBean.class);
                    if (deleteBean.getStatus() == 1) {
                        disPl();
                        Intent in = new Intent();
                        in.putExtra("position", parentPosition);
                        setResult(256, in);
                        finish();
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                disPl();
            }
        });
    }

    /**
     * Removes a single reply on the server, with the same blocking dialog as deleteTheme.
     */
    public void deleteReply(final int position,String replyId) {
        showPl();
        DataHub.Instance().PostDeleteForumReply(this, replyId, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                if (obj != null) {
                            DeleteForumThemeBean deleteBean = GsonFactory.jsonToObject(obj.toString(), DeleteForumThemeBean.class);
                    if (deleteBean.getStatus() == 1) {
                        disPl();
                        // On success the row is dropped from the adapter by its reply index,
                        // without reloading.
                        themeCommentsAdapter.deleteItem(position);
                        themeCommentsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                disPl();
            }
        });
    }


    // 增加header item

    private void setHeaderView(RecyclerView view) {
        // The header row, inflated from theme_detail_view, is handed to the adapter.
        View header = LayoutInflater.from(mContext).inflate(R.layout.theme_detail_view, view, false);
        themeCommentsAdapter.setHeaderView(header);
    }

    private void setNotReplyView(RecyclerView view, int resourceId) {
        // The footer row differs by reply count, either the no-reply view or the forum_null_view
        // layout, as chosen in updateRecycleView.
        View header = LayoutInflater.from(mContext).inflate(resourceId, view, false);
        themeCommentsAdapter.setFooterView(header);
    }

    // 点击方法

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_delete:
                // The popup opens only after the first load, since it reads the theme author from
                // mDataBean.
                if (mDataBean != null) {
                    PopupMenu pop = new PopupMenu(mContext, view);
                    pop.getMenuInflater().inflate(R.menu.forum_popupmenu, pop.getMenu());
                    localUserid = UserInfo.getUserInfo().getId();
                    themeUserid = mDataBean.getTheme().getUser().getId();
                    // The menu item at index 1 is visible only when the logged-in user's id equals
                    // the theme author's id.
                    MenuItem menuitem = pop.getMenu().getItem(1);
                    if (localUserid.equals(themeUserid)) {
                        menuitem.setVisible(true);
                    } else {
                        menuitem.setVisible(false);
                    }
                    pop.show();
                    // The listener is set after show, which still works because item clicks arrive
                    // later.
                    pop.setOnMenuItemClickListener(this);
                }
                break;
            case R.id.reply_theme:
                if (mDataBean != null) {
                    replyIntent();
                }
                break;
            default:
                break;
        }
    }

    private void replyIntent() {
        Intent intent = new Intent();
        intent.setClass(mContext, ForumReplyThemeView.class);
        // Uses request code 100; onActivityResult branches on the result code, not on the request
        // code.
        intent.putExtra("theme_id", mDataBean.getTheme().getId());
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 reloads the theme and resets paging. Result code 102 replaces the reply
        // at clickPosition, but only when the extra is a ReplyBean. Other codes are ignored.
        if (resultCode == 100) {
            plusPage = 2;
            isBottom = false;
            getNetData();
        }else if(resultCode == 102){
            Serializable obj = data.getSerializableExtra("data");
            if (obj !=null && obj instanceof ThemeDetailBean.DataBean.ReplyBean){
                ThemeDetailBean.DataBean.ReplyBean getBean = (ThemeDetailBean.DataBean.ReplyBean)obj;
                themeCommentsAdapter.replaceItem(clickPosition,getBean);
                themeCommentsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles items from both popup menus: report and delete from the theme menu, reply delete
        // from the reply menu.
        switch (item.getItemId()) {
            case R.id.item_report:
                Intent intent = new Intent();
                intent.setClass(mContext, ForumReportView.class);
                Bundle in = new Bundle();
                in.putString("icon", mDataBean.getTheme().getUser().getHeader());
                in.putString("nickname", mDataBean.getTheme().getUser().getNickname());
                in.putString("content", mDataBean.getTheme().getContent());
                intent.putExtra("data", in);
                startActivity(intent);
                break;
            case R.id.item_delete:
                deleteTheme();
                break;
            case R.id.item_reply_delete:
                // Relies on deletePosition saved by removeReply when that popup was opened.
                deleteReply(deletePosition,mDataBean.getReply().get(deletePosition).getId());
                break;
            default:
                break;
        }
        // Returns false, the value this handler gives for every item it receives.
        return false;
    }

    private void removeReply(int position,View view) {
        PopupMenu pop = new PopupMenu(mContext, view);
        pop.getMenuInflater().inflate(R.menu.forum_reply_delete_popupmenu, pop.getMenu());
        // Saved before showing, because onMenuItemClick gets only the MenuItem.
        deletePosition = position;
        pop.show();
        pop.setOnMenuItemClickListener(this);
    }

    private void showPl() {
        // Non-cancelable, so the user cannot dismiss it while a delete request is running; disPl
        // closes it on success or failure.
        pDl.setProgress(0);
        pDl.setProgress(1);
        pDl.setMessage(getString(R.string.submitting));
        pDl.setCancelable(false);
        pDl.show();
    }

    private void disPl() {
        pDl.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
