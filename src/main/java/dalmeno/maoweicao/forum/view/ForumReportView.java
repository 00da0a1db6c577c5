package dalmeno.maoweicao.forum.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.forum.contract.ForumReportContract;
import dalmeno.maoweicao.forum.presenter.ForumReportPresenter;
import dalmeno.maoweicao.util.SetNetIcon;

/**
 * Presents a report form about a forum post: the presenter fills in the author's icon, nickname
 * and title, and the user picks one of three reasons and writes a description. All three reason
 * rows act as one single-choice group because the click handler sets their radio buttons by hand.
 * The whole submit check happens in onClick: with a reason chosen and non-empty text, it shows a
 * success toast and closes the screen; otherwise it shows a toast naming what is missing.
 */
public class ForumReportView extends AppCompatActivity implements ForumReportContract.view, View.OnClickListener {

    private ForumReportContract.presenter presenter;
    private Context mContext;

    //icon
    private CircleImageView icon;
    //nickname
    private TextView nickName;
    //title
    private TextView title;

    //option RadioButton
    private RelativeLayout optionOne;
    private RelativeLayout optionTwo;
    private RelativeLayout optionThree;

    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;

    private EditText reportContent;
    private TextView reportPost;

    private ImageView topBack;
    private TextView topTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_report);
        mContext = this;
        initView();
    }

    private void initView() {
        //top bar
        topBack = (ImageView) findViewById(R.id.top_back);
        topTitle = (TextView) findViewById(R.id.top_title);
        //set listener
        topBack.setOnClickListener(this);

        //中部
        icon = (CircleImageView) findViewById(R.id.report_icon);
        nickName = (TextView) findViewById(R.id.report_nickname);
        title = (TextView) findViewById(R.id.report_title);

        optionOne = (RelativeLayout) findViewById(R.id.report_option_one);
        optionTwo = (RelativeLayout) findViewById(R.id.report_option_two);
        optionThree = (RelativeLayout) findViewById(R.id.report_option_three);

        reportContent = (EditText) findViewById(R.id.report_content);
        reportPost = (TextView) findViewById(R.id.report_post);

        rbOne = (RadioButton) findViewById(R.id.report_rb_one);
        rbTwo = (RadioButton) findViewById(R.id.report_rb_two);
        rbThree = (RadioButton) findViewById(R.id.report_rb_three);

        //set listener
        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        reportPost.setOnClickListener(this);

        // The presenter is built after every view is looked up, so its start can fill the icon,
        // nickname and title at once.
        new ForumReportPresenter(this);
        presenter.start();
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow, the three option rows and the post text get this listener; the
        // radio buttons themselves are not registered here.
        switch (view.getId()){
            case R.id.top_back:
                finish();
                break;
            case R.id.report_option_one:
                // Each option case checks its own button and clears the other two, so at most one
                // reason is checked at any time.
                rbOne.setChecked(true);
                rbTwo.setChecked(false);
                rbThree.setChecked(false);
                break;
            case R.id.report_option_two:
                rbOne.setChecked(false);
                rbTwo.setChecked(true);
                rbThree.setChecked(false);
                break;
            case R.id.report_option_three:
                rbOne.setChecked(false);
                rbTwo.setChecked(false);
                rbThree.setChecked(true);
                break;
            case R.id.report_post:
                String getContent = reportContent.getText().toString();
                // The reason is checked before the text. For example, a chosen reason with an
                // empty box gives the content_no_empty toast, and no reason at all gives
                // report_reason_no_empty whatever was typed.
                if(rbOne.isChecked() || rbTwo.isChecked() || rbThree.isChecked()){
                    if(getContent != null && getContent.length() > 0){
                        showToast(getString(R.string.report_ok));
                        finish();
                    }else{
                        showToast(getString(R.string.content_no_empty));
                    }
                }else{
                    showToast(getString(R.string.report_reason_no_empty));
                }
                break;
        }
    }

    @Override
    public void setPresenter(ForumReportContract.presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void showToast(String tostString) {
        Toast.makeText(mContext, tostString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showIcon(String iconurl) {
        // The URL and the target view are handed to SetNetIcon, which puts the image into the
        // round icon.
        SetNetIcon.setNetIcon(this,iconurl,icon);
    }

    @Override
    public void showNickName(String nickname) {
        nickName.setText(nickname);
    }

    @Override
    public void showTitle(String stitle) {
        title.setText(stitle);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Opens the Umeng analytics session for this screen; onPause closes it.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
