/*
 * Sends a reply to one forum theme. start reads the theme id from the launching intent, setContent
 * stores the text the user typed, and ReplyTheme posts it only when that text is non-empty. On a
 * status of 1 the screen returns result code 100 with a success message and closes; any other
 * status leaves it open.
 */
package dalmeno.maoweicao.forum.presenter;

import android.content.Intent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.forum.contract.ForumReplyThemeContract;
import dalmeno.maoweicao.forum.model.ReplyThemeBean;
import dalmeno.maoweicao.forum.view.ForumReplyThemeView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.GsonFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumReplyThemePresenter implements ForumReplyThemeContract.presenter {
    private ForumReplyThemeContract.view view ;
    private String getRichText;
    private int themeId;

    public ForumReplyThemePresenter(ForumReplyThemeContract.view view){
        this.view = view;
        this.view.setPresenter(this);
    }
    @Override
    public void start() {
        // theme_id must be a numeric string extra, and start must run before ReplyTheme, or
        // themeId stays 0.
        themeId =  Integer.parseInt(((ForumReplyThemeView)view.getContext()).getIntent().getStringExtra("theme_id"));
    }

    @Override
    public void ReplyTheme() {
        // Null or empty content shows a toast and sends nothing.
        if(getRichText!=null&& getRichText.length()>0){
            view.showLoading();
            ReplyThemeData();
        }else {
            view.showToast(view.getContext().getString(R.string.content_no_empty));
        }

    }

    private void ReplyThemeData() {
        DataHub.Instance().ReplyThemeData(view.getContext(), themeId, 0, getRichText, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                ReplyThemeBean replyThemeBean = (ReplyThemeBean) GsonFactory.jsonToObject(obj.toString(), ReplyThemeBean.class);
                if (replyThemeBean.getStatus() == 1){
                    view.hideLoading();
                    Intent intent=new Intent();
                    intent.putExtra("result",view.getContext().getString(R.string.reply_ok));
                    ((ForumReplyThemeView)view.getContext()).setResult(100,intent);
                    view.finishView();
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                // On failure the stored text is kept, so ReplyTheme can resend it.
                view.hideLoading();
            }
        });
    }

    @Override
    public void setContent(String getString) {
        getRichText = getString;

    }
}
