/*
 * Shows one forum floor with its child replies and lets the user like, dislike, report, delete or
 * answer them. onCreate builds the views, then creates the presenter and calls start(). From then
 * on the presenter drives the screen through contract callbacks such as showReplyList,
 * refreshList, refreshForPosition and atUser. The send button passes the input text to the
 * presenter. atNickName, together with the getItemId and getItemChildId calls, decides whether
 * that text answers the floor or a child. childCount holds the child count of the last list shown,
 * so refreshList can recognise a successful send.
 */
package dalmeno.maoweicao.forum.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.forum.adapter.ReplyDetailAdapter;
import dalmeno.maoweicao.forum.contract.ForumDetailReplyContract;
import dalmeno.maoweicao.forum.model.ThemeDetailBean;
import dalmeno.maoweicao.forum.presenter.ForumDetailReplyPresenter;

//楼层详情：一层回复和它的子回复
public class ForumDetailReplyView extends AppCompatActivity implements ForumDetailReplyContract.view, View.OnClickListener {

    /**
     * Opened from ForumThemeDetailActivity with the floor under "data" (request 101). The presenter
     * edits that floor in place and returns it with result 102.
     */
    private Context mContext;
    /**
     * Assigned only through setPresenter. onCreate calls start() on it right after constructing
     * the presenter, so that constructor has to have registered itself first.
     */
    private ForumDetailReplyContract.presenter presenter;
    private ProgressDialog pDl;

    private ImageView topBack;
    private TextView topTitle;

    private RecyclerView replyRecyclerView;
    private ReplyDetailAdapter replyDetailAdapter;
    private View notReplyView;

    private EditText replyInput;
    private TextView replySend;

    /**
     * The floor last pushed by the presenter. The click handlers read child rows and the floor's
     * author from it, so it is replaced on every showReplyList and refreshList.
     */
    private ThemeDetailBean.DataBean.ReplyBean mReplyBean;
    //正在@的子回复作者，null为回复楼主
    private String atNickName;
    /**
     * Child count of the last list shown. Example: showReplyList with 3 children sets 3. A later
     * refreshList with 4 children counts as a sent reply and clears the input, while one with 3
     * children does not.
     */
    private int childCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail_reply);
        mContext = this;
        initView();
        // start() reads the "data" extra and calls showReplyList, so the views must exist first.
        new ForumDetailReplyPresenter(this);
        presenter.start();
    }

    private void initView() {
        pDl = new ProgressDialog(mContext);
        pDl.setMessage(getString(R.string.submitting));
        // Not cancelable, so back cannot dismiss it while a submit is running; it stays up until
        // hideLoading dismisses it.
        pDl.setCancelable(false);

        topBack = (ImageView) findViewById(R.id.top_back);
        topTitle = (TextView) findViewById(R.id.top_title);
        replyRecyclerView = (RecyclerView) findViewById(R.id.detail_reply_list);
        replyInput = (EditText) findViewById(R.id.detail_reply_input);
        replySend = (TextView) findViewById(R.id.detail_reply_send);
        topBack.setOnClickListener(this);
        replySend.setOnClickListener(this);
        replyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.detail_reply_send:
                String content = replyInput.getText().toString();
                // Whitespace-only input is rejected here, but non-blank text is passed on
                // untrimmed, including any "@nickname " prefix.
                if (content.trim().length() == 0) {
                    showToast(getString(R.string.content_no_empty));
                    break;
                }
                // Once the "@nickname" prefix is removed the reply goes to the floor again.
                if (atNickName != null && !content.startsWith("@" + atNickName)) {
                    atNickName = null;
                    // Runs before the submit below, so the presenter's target is already back on
                    // the floor when the text is sent.
                    presenter.getItemId();
                }
                presenter.submiteReply(content);
                break;
        }
    }

    @Override
    public void showReplyList(ThemeDetailBean.DataBean.ReplyBean replyBean) {
        mReplyBean = replyBean;
        childCount = replyBean.getChild().size();
        replyDetailAdapter = new ReplyDetailAdapter(mContext);
        replyDetailAdapter.setAdapterData(replyBean);
        // The header is the floor itself, the trailing row the "no reply" hint.
        replyDetailAdapter.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.theme_comments_item, replyRecyclerView, false));
        notReplyView = LayoutInflater.from(mContext).inflate(R.layout.no_reply_view, replyRecyclerView, false);
        replyDetailAdapter.setNotReplyView(notReplyView);
        replyDetailAdapter.setOnItemClickListener(new ReplyDetailAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemPhotoClick(String userId) {
            }

            @Override
            public void onItemSupportClick(int position) {
                // Type 1 is a like and 2 a dislike. True marks a child row at position, while the
                // header's calls further down pass 0 and false for the floor itself.
                presenter.submiteSupport(position, 1, true);
            }

            @Override
            public void onItemAgainstClick(int position) {
                presenter.submiteSupport(position, 2, true);
            }

            @Override
            public void onItemReportClick(int position) {
                presenter.openItemReportView(position);
            }

            @Override
            public void onItemDeleteClick(String replyId) {
            }

            @Override
            public void onItemReplyClick(int position) {
                // On the user's own child the adapter shows "delete" in place of "reply".
                if (mReplyBean.getChild().get(position).isDeleteState()) {
                    presenter.deleteReply(position);
                } else {
                    presenter.getItemChildId(position);
                }
            }

            @Override
            public void onPhotoClick(ThemeDetailBean.DataBean.ThemeBean.UserBean userBean) {
                // The header shows the floor's author, so the profile is taken from the floor.
                Intent i = new Intent();
                i.setClass(mContext, PlayerDetailActivity.class);
                // Every extra comes from mReplyBean's author, and is_follow is always sent as "0".
                i.putExtra("did", mReplyBean.getUser().getId());
                i.putExtra("nickname", mReplyBean.getUser().getNickname());
                i.putExtra("is_follow", "0");
                i.putExtra("header", mReplyBean.getUser().getHeader());
                startActivity(i);
            }

            @Override
            public void onSupportClick(String replyId) {
                presenter.submiteSupport(0, 1, false);
            }

            @Override
            public void onAgainstClick(String replyId) {
                presenter.submiteSupport(0, 2, false);
            }

            @Override
            public void onReportClick(String replyId) {
                presenter.openReportView();
            }
        });
        // Adapter and listener are rebuilt on each showReplyList, replacing any earlier ones.
        replyRecyclerView.setAdapter(replyDetailAdapter);
        // Decided from childCount alone, which was set from the same bean above.
        if (childCount == 0) {
            showNotReplyHint();
        } else {
            hideNotReplyHint();
        }
    }

    @Override
    public void refreshList(ThemeDetailBean.DataBean.ReplyBean replyBean) {
        mReplyBean = replyBean;
        // A new child means the reply was sent: clear the input and reply to the floor again.
        if (replyBean.getChild().size() > childCount) {
            // Clearing also removes any "@nickname " prefix, which matches the reset of atNickName
            // on the next line.
            replyInput.setText("");
            atNickName = null;
            presenter.getItemId();
        }
        // Updated after the comparison above, so the next refresh compares against this list.
        childCount = replyBean.getChild().size();
        replyDetailAdapter.setAdapterData(replyBean);
        replyDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshForPosition(int position) {
        // The presenter only reports the deleted child; the row is removed here.
        replyDetailAdapter.deleteItem(position);
        // Re-read from mReplyBean after the row is removed, so a later refreshList compares
        // against the reduced count.
        childCount = mReplyBean.getChild().size();
        replyDetailAdapter.notifyDataSetChanged();
        if (childCount == 0) {
            showNotReplyHint();
        }
    }

    @Override
    public void atUser(String nickName) {
        atNickName = nickName;
        // Prefills "@nickname " with a trailing space. onClick keeps the child as the target only
        // while the text still starts with "@" plus this name. Example: after atUser("Tom"),
        // sending "@Tom hi" answers Tom, but sending "hi" answers the floor.
        replyInput.setText("@" + nickName + " ");
        // Puts the cursor after the prefix so typing continues behind it.
        replyInput.setSelection(replyInput.getText().length());
        replyInput.requestFocus();
    }

    @Override
    public void toolbarTitle(String str) {
        topTitle.setText(str);
    }

    @Override
    public void showLoading() {
        pDl.show();
    }

    @Override
    public void hideLoading() {
        pDl.dismiss();
    }

    @Override
    public void showNotReplyHint() {
        notReplyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotReplyHint() {
        notReplyView.setVisibility(View.GONE);
    }

    @Override
    public void showSupport() {
        // Redraws every row, the header included, because the adapter is only told that its data
        // changed.
        replyDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(String tostString) {
        Toast.makeText(mContext, tostString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(ForumDetailReplyContract.presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng analytics can track this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
