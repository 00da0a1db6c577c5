/*
 * Presenter for one floor of a forum thread: one reply and its list of child replies. start reads
 * the reply bean from the hosting activity's "data" intent extra, shows it, and makes the floor
 * the default reply target. getItemId and getItemChildId switch the target id that submiteReply
 * posts to. The reply, support and delete callbacks change mReplyBean in place and then refresh
 * the view. After a reply or delete, the updated bean is returned to the caller as activity result
 * 102.
 */
package dalmeno.maoweicao.forum.presenter;

import android.content.Intent;
import android.os.Bundle;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.forum.contract.ForumDetailReplyContract;
import dalmeno.maoweicao.forum.model.DeleteForumThemeBean;
import dalmeno.maoweicao.forum.model.ReplyThemeBean;
import dalmeno.maoweicao.forum.model.ThemeDetailBean;
import dalmeno.maoweicao.forum.model.ThemeSupportBean;
import dalmeno.maoweicao.forum.view.ForumDetailReplyView;
import dalmeno.maoweicao.forum.view.ForumReportView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.GsonFactory;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import user.UserInfo;

public class ForumDetailReplyPresenter implements ForumDetailReplyContract.presenter{
    private ForumDetailReplyContract.view view;
    /**
     * Set only in start from the intent extra, and read by every other method, so start must run
     * first; if the extra is missing or of another type it stays null and start itself throws on
     * the title line.
     */
    private ThemeDetailBean.DataBean.ReplyBean mReplyBean;

    private String itemUserId;
    private String itemUserNickName;
    /**
     * Reply target used by ReplyThemeData: the floor reply's id after start or getItemId, or a
     * child's id after getItemChildId.
     */
    private String itemId;

    /**
     * getGood and getItemGood hold the parsed good count as it was before a support response is
     * applied; the new count is written relative to them.
     */
    private int getGood;
    private int getItemGood;
    /**
     * Floor-level counterpart of a child's itemCancleGood flag: true after a type 1 response
     * removes the floor's good or after a switch away from it, false after a type 1 response adds
     * one.
     */
    private boolean canCleGood;


    public ForumDetailReplyPresenter(ForumDetailReplyContract.view view) {
        this.view=view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The view's context is cast to the ForumDetailReplyView activity, so this presenter only
        // works when hosted by that activity.
        Intent in = ((ForumDetailReplyView)view.getContext()).getIntent();
        if (in != null) {
            Serializable obj = in.getSerializableExtra("data");
            if (obj != null && obj instanceof ThemeDetailBean.DataBean.ReplyBean) {
                mReplyBean= (ThemeDetailBean.DataBean.ReplyBean) obj;
            }
        }

        // The title is the "reply" string, then the floor index, then the "floor" string.
        view.toolbarTitle(view.getContext().getString(R.string.reply)+mReplyBean.getIndex()+view.getContext().getString(R.string.floor));

        view.showReplyList(mReplyBean);

        itemId=mReplyBean.getId();
    }

    @Override
    public void showReplyData() {
    }

    @Override
    public void replyToComment() {

    }

    @Override
    public void deleteReply(int position) {
        // Looks up the child id by list position; a position outside the child list throws before
        // any request is sent.
        deleteReply(position,mReplyBean.getChild().get(position).getId());
    }

    @Override
    public void supportReply() {

    }

    @Override
    public void getItemId() {
        itemId=mReplyBean.getId();
    }

    @Override
    public void getItemChildId(int position) {
        // Points the next submiteReply at this child and passes its nickname to view.atUser.
        itemId=mReplyBean.getChild().get(position).getId();
        itemUserId=mReplyBean.getChild().get(position).getUser().getId();
        itemUserNickName=mReplyBean.getChild().get(position).getUser().getNickname();
        view.atUser(itemUserNickName);
    }

    @Override
    public void submiteReply(String content) {
        ReplyThemeData(content);
    }

    /**
     * state is passed on as the request type; postItemSupport treats type 1 and every other value
     * differently.
     */
    @Override
    public void submiteSupport(final int position, int state, boolean isSupport) {
        // A click on a child row uses the id of the child at that index; otherwise the floor
        // reply's own id.
        if (!isSupport){
            postItemSupport(0,mReplyBean.getId(),state,isSupport);
        }else {
            postItemSupport(position,mReplyBean.getChild().get(position).getId(),state,isSupport);
        }
    }

    @Override
    public void openReportView() {
        openReportAc(mReplyBean.getUser().getHeader(),mReplyBean.getUser().getNickname()
                ,mReplyBean.getContent());
    }

    @Override
    public void openItemReportView(int position) {
        openReportAc(mReplyBean.getChild().get(position).getUser().getHeader(),mReplyBean.getChild().get(position).getUser().getNickname(),
                mReplyBean.getChild().get(position).getContent());
    }

    public void ReplyThemeData(final String content){
        // The theme id and itemId are sent as ints, so a non-numeric id throws
        // NumberFormatException here.
        DataHub.Instance().ReplyThemeData(view.getContext(), Integer.parseInt(mReplyBean.getTheme_id()), Integer.parseInt(itemId), content, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                ReplyThemeBean replyThemeBean= GsonFactory.jsonToObject(obj.toString(),ReplyThemeBean.class);
                // Only status 1 changes anything; other statuses and onFailed leave the list and
                // result untouched.
                if (replyThemeBean.getStatus()==1){
                    view.showToast(view.getContext().getString(R.string.reply_ok));
                    // Builds the new child locally from the response and the current user, so the
                    // list shows it without reloading the thread; its good count starts at "0".
                    ThemeDetailBean.DataBean.ReplyBean.ChildBean mCB=new ThemeDetailBean.DataBean.ReplyBean.ChildBean();
                    mCB.setContent(replyThemeBean.getData().getContent());
                    mCB.setCreated(""+replyThemeBean.getData().getCreated());
                    mCB.setId(""+replyThemeBean.getData().getId());
                    mCB.setGood("0");

                    ThemeDetailBean.DataBean.ReplyBean.ChildBean.UserBean mAddUserBean=new ThemeDetailBean.DataBean.ReplyBean.ChildBean.UserBean();
                    // A user without a nickname is shown as the visitor string followed by the
                    // user id.
                    if (UserInfo.getUserInfo().getNickname()==null){
                        mAddUserBean.setNickname(view.getContext().getString(R.string.visitor)+UserInfo.getUserInfo().getId());
                    }else {
                        mAddUserBean.setNickname(UserInfo.getUserInfo().getNickname());
                    }
                    mAddUserBean.setId(UserInfo.getUserInfo().getId());

                    mCB.setUser(mAddUserBean);
                    // The child list must be non-null here; the emptiness check below runs after
                    // the add.
                    mReplyBean.getChild().add(mCB);

                    if (mReplyBean.getChild()!=null&&mReplyBean.getChild().size()!=0){
                        view.hideNotReplyHint();
                    }else {
                        view.showNotReplyHint();
                    }
                    view.refreshList(mReplyBean);
                    // Returning the whole updated bean lets the opening screen replace its copy of
                    // this floor.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("data",mReplyBean);
                    ((ForumDetailReplyView)view.getContext()).setResult(102,resultIntent);
                }
            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }


    public void postItemSupport(final int position,String repyId,int type, final boolean itemClick){
        DataHub.Instance().PostReplyCommentSupportData(view.getContext(), Integer.parseInt(repyId), type, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                final ThemeSupportBean supportBean= GsonFactory.jsonToObject(obj.toString(),ThemeSupportBean.class);
                if (supportBean.getStatus()==1){
                    //子选项操作
                    if (itemClick){
                        // Child path: the count is parsed from the child's good string, so that
                        // string must be numeric.
                        getItemGood=Integer.parseInt(mReplyBean.getChild().get(position).getGood());
                        // Type 1 toggles the good: with comment_status 1 and good "5" the child
                        // becomes status -1 and good "4", and itemCancleGood is set. With any
                        // other status it becomes status 1 and good "6", and itemIsGood is set
                        // while itemCancleGood is cleared.
                        if (type==1){
                            if (mReplyBean.getChild().get(position).getComment_status()==1){
                                mReplyBean.getChild().get(position).setComment_status(-1);
                                mReplyBean.getChild().get(position).setGood(""+(getItemGood-1));
                                mReplyBean.getChild().get(position).setItemCancleGood(true);
                            }else {
                                mReplyBean.getChild().get(position).setComment_status(1);
                                mReplyBean.getChild().get(position).setGood(""+(getItemGood+1));
                                mReplyBean.getChild().get(position).setItemIsGood(true);
                                mReplyBean.getChild().get(position).setItemCancleGood(false);
                            }
                        }else {
                            // Other types: status 0 goes back to -1 with the count kept. Any other
                            // status becomes 0, and the count drops by one only if itemIsGood is
                            // set and itemCancleGood is not; "6" becomes "5". Setting
                            // itemCancleGood afterwards stops a later switch from subtracting
                            // again.
                            if (mReplyBean.getChild().get(position).getComment_status()==0){
                                mReplyBean.getChild().get(position).setComment_status(-1);
                                mReplyBean.getChild().get(position).setGood(""+getItemGood);
                            }else {
                                mReplyBean.getChild().get(position).setComment_status(0);
                                if (mReplyBean.getChild().get(position).isItemIsGood()){
                                    if (mReplyBean.getChild().get(position).isItemCancleGood()){
                                        mReplyBean.getChild().get(position).setGood(""+getItemGood);
                                    }else {
                                        mReplyBean.getChild().get(position).setGood(""+(getItemGood-1));
                                    }
                                }else {
                                    mReplyBean.getChild().get(position).setGood(""+getItemGood);
                                }
                                mReplyBean.getChild().get(position).setItemCancleGood(true);
                            }

                        }
                    }else {
                        // Floor path mirrors the child path, but uses the single canCleGood field
                        // and the current status instead of per-child flags.
                        getGood=Integer.parseInt(mReplyBean.getGood());
                        if (type==1){
                            if (mReplyBean.getComment_status()==1){
                                mReplyBean.setComment_status(-1);
                                mReplyBean.setGood(""+(getGood-1));
                                canCleGood=true;
                            }else {
                                mReplyBean.setComment_status(1);
                                mReplyBean.setGood(""+(getGood+1));
                                canCleGood=false;
                            }
                        }else {
                            if (mReplyBean.getComment_status()==0){
                                mReplyBean.setComment_status(-1);
                                mReplyBean.setGood(""+getGood);
                            }else {
                                // Read before the status is overwritten on the next line. With
                                // status 1, canCleGood false and good "6", the floor becomes
                                // status 0 with good "5".
                                boolean wasGood=mReplyBean.getComment_status()==1;
                                mReplyBean.setComment_status(0);
                                if (wasGood){
                                    if (canCleGood){
                                        mReplyBean.setGood(""+getGood);
                                    }else {
                                        mReplyBean.setGood(""+(getGood-1));
                                    }
                                }else {
                                    mReplyBean.setGood(""+getGood);
                                }
                                canCleGood=true;
                            }
                        }
                    }
                    // The view is refreshed only after a status 1 response, so a failed support
                    // leaves both the counts and the display as they were.
                    view.refreshList(mReplyBean);
                }
            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }

    /**
     * Loading is hidden after a status 1 response or in onFailed.
     */
    public void deleteReply(final int position,String replyId){
        view.showLoading();
        DataHub.Instance().PostDeleteForumReply(view.getContext(), replyId, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                if (obj != null) {
                    DeleteForumThemeBean deleteBean = GsonFactory.jsonToObject(obj.toString(), DeleteForumThemeBean.class);
                    if (deleteBean.getStatus() == 1) {
                        view.hideLoading();
                        // The bean's child list is not changed here; the hint reflects the list as
                        // it stands, and removing the row is left to view.refreshForPosition.
                        if (mReplyBean.getChild()!=null&&mReplyBean.getChild().size()!=0){
                            view.hideNotReplyHint();
                        }else {
                            view.showNotReplyHint();;
                        }

                        view.refreshForPosition(position);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("data",mReplyBean);
                        ((ForumDetailReplyView)view.getContext()).setResult(102,resultIntent);
                    }
                }
            }

            @Override
            public void onFailed(String failedReason) {
                view.hideLoading();
            }
        });
    }

    /**
     * Packs the author icon, nickname and content into a Bundle under the "data" extra and starts
     * ForumReportView.
     */
    private void openReportAc(String icon, String nickName, String content) {
        Intent intent = new Intent();
        intent.setClass(view.getContext(), ForumReportView.class);
        Bundle in = new Bundle();
        in.putString("icon", icon);
        in.putString("nickname", nickName);
        in.putString("content", content);
        intent.putExtra("data", in);
        view.getContext().startActivity(intent);
    }
}
