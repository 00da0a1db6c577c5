/*
 * Lets the user write a reply to a forum topic and submit it. Pressing post passes the editor text
 * to the presenter and then asks it to reply, and the presenter reports back through the loading
 * dialog, toast and finish callbacks. A Umeng MobclickAgent session is opened in onResume and
 * closed in onPause.
 */
package dalmeno.maoweicao.forum.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.forum.contract.ForumReplyThemeContract;
import dalmeno.maoweicao.forum.presenter.ForumReplyThemePresenter;

//回复话题
public class ForumReplyThemeView extends AppCompatActivity implements ForumReplyThemeContract.view, View.OnClickListener {

    private Context mContext;
    private ForumReplyThemeContract.presenter presenter;
    private ProgressDialog pDl;

    //title
    private ImageView back;
    private TextView postReply;

    //editor
    private EditText mEditor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_theme);
        mContext = this;
        initViews();
        // The presenter is created only after initViews, so the dialog and widgets exist before
        // start runs.
        new ForumReplyThemePresenter(this);
        presenter.start();
    }

    private void initViews() {
        mContext = this;
        pDl = new ProgressDialog(mContext);
        pDl.setProgress(0);
        pDl.setProgress(1);
        pDl.setMessage(getString(R.string.submitting));
        // A non-cancelable dialog cannot be dismissed by back or an outside tap while the reply is
        // being submitted.
        pDl.setCancelable(false);

        back = (ImageView) findViewById(R.id.reply_detail_back);
        postReply = (TextView) findViewById(R.id.reply_detail_post);
        mEditor = (EditText) findViewById(R.id.editor);
        back.setOnClickListener(this);
        postReply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_detail_back:
                finishView();
                break;
            case R.id.reply_detail_post:
                // The content must be set before ReplyTheme is called, because the reply call
                // takes no text of its own.
                presenter.setContent(mEditor.getText().toString());
                presenter.ReplyTheme();
                break;
        }
    }

    @Override
    public void setPresenter(ForumReplyThemeContract.presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return mContext;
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
    public void showToast(String tostString) {
        Toast.makeText(mContext, tostString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishView() {
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
