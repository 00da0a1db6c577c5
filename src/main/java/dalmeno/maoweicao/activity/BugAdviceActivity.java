/*
 * Collects a bug report or suggestion made of free text, a contact phone and up to three pictures,
 * then submits it through DataHub on a background thread. A text watcher enables the commit button
 * only once the text is long enough. Each of the three picture slots opens SelectPicActivity with
 * its own flag. onActivityResult then uses that flag to store the returned path in picPaths and
 * show a preview. picPaths is shared by the result handler and the submit thread. On success the
 * screen shows a toast, closes and records an analytics event with the text.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import user.UserInfo;

public class BugAdviceActivity extends Activity {

    public Activity mContext;
    public ImageView game_bug_advice_back_btn;
    public ImageView game_bug_advice_arrow;
    public RelativeLayout game_bug_advice_notice;
    public LinearLayout game_bug_advice_notice_detail;
    public EditText game_bug_advice_content;
    public TextView game_bug_advice_question_status;
    public EditText game_bug_advice_contact_phone;
    public ImageView game_bug_advice_upload_image1;
    public ImageView game_bug_advice_upload_image2;
    public ImageView game_bug_advice_upload_image3;
    public RelativeLayout game_bug_advice_upload_image1_layout;
    public RelativeLayout game_bug_advice_upload_image2_layout;
    public RelativeLayout game_bug_advice_upload_image3_layout;
    public Button game_bug_advice_commit_btn;
    /**
     * Tracks whether the notice detail panel is expanded; each tap on the notice header flips it
     * and the panel's visibility together.
     */
    public boolean isShowNotice = false;

    private String picPath = null;


    protected static final int TO_UPLOAD_FILE = 1;

    protected static final int UPLOAD_FILE_DONE = 2;

    /**
     * The same request code is used by all three slots, so onActivityResult tells the slots apart
     * by the "flag" extra, not by this code.
     */
    public static final int TO_SELECT_PHOTO = 3;

    private static final int UPLOAD_INIT_PROCESS = 4;

    private static final int UPLOAD_IN_PROCESS = 5;

    private static final String TAG = "UpLoadImage";

    /**
     * Slots 0, 1 and 2 belong to image1, image2 and image3. An empty string marks a slot with no
     * picture chosen. The whole array is handed to the submit request as it stands.
     */
    public String[] picPaths = new String[]{"", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        // The layout and most views are looked up by name through ResourceUtil, while the three
        // image views further down use R.id directly.
        setContentView(ResourceUtil.getLayoutId(mContext, "game_bug_advice_layout"));
        game_bug_advice_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_back_btn"));
        game_bug_advice_arrow = (ImageView) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_arrow"));
        game_bug_advice_notice = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_notice"));
        game_bug_advice_notice_detail = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_notice_detail"));
        game_bug_advice_content = (EditText) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_content"));
        game_bug_advice_question_status = (TextView) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_question_status"));
        game_bug_advice_contact_phone = (EditText) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_contact_phone"));
        game_bug_advice_upload_image1_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_upload_image1_layout"));
        game_bug_advice_upload_image2_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_upload_image2_layout"));
        game_bug_advice_upload_image3_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_upload_image3_layout"));
        game_bug_advice_commit_btn = (Button) findViewById(ResourceUtil.getId(mContext, "game_bug_advice_commit_btn"));
        game_bug_advice_upload_image1 = (ImageView) findViewById(R.id.game_bug_advice_upload_image1);
        game_bug_advice_upload_image2 = (ImageView) findViewById(R.id.game_bug_advice_upload_image2);
        game_bug_advice_upload_image3 = (ImageView) findViewById(R.id.game_bug_advice_upload_image3);
        game_bug_advice_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        game_bug_advice_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowNotice) {
                    isShowNotice = false;
                    game_bug_advice_notice_detail.setVisibility(View.GONE);
                } else {
                    isShowNotice = true;
                    game_bug_advice_notice_detail.setVisibility(View.VISIBLE);
                }
            }
        });
        // The contact field is prefilled with the phone stored in UserInfo; the user can still
        // edit it before submitting.
        game_bug_advice_contact_phone.setText(UserInfo.getUserInfo().getPhone());
        game_bug_advice_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = game_bug_advice_content.getText().toString();
                // The limit is 10 characters: 9 characters turn the status text red and grey out a
                // disabled button, and 10 turn the status text dark green and enable a teal button
                // with white text. Until the first edit, the button keeps whatever state the
                // layout gives it.
                if (content.length() >= 10) {
                    game_bug_advice_question_status.setTextColor(Color.rgb(19, 96, 72));
                    game_bug_advice_commit_btn.setBackgroundColor(Color.rgb(0, 184, 206));
                    game_bug_advice_commit_btn.setEnabled(true);
                    game_bug_advice_commit_btn.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    game_bug_advice_question_status.setTextColor(Color.rgb(255, 0, 0));
                    game_bug_advice_commit_btn.setEnabled(false);
                    game_bug_advice_commit_btn.setBackgroundColor(Color.rgb(224, 224, 224));
                    game_bug_advice_commit_btn.setTextColor(Color.rgb(169, 169, 169));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        game_bug_advice_upload_image1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "flag" extra names the slot, so the chosen picture is routed back to
                // image1's position in picPaths.
                Intent i = new Intent(mContext, SelectPicActivity.class);
                i.putExtra("flag", "image1");
                startActivityForResult(i, TO_SELECT_PHOTO);
            }
        });

        game_bug_advice_upload_image2_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, SelectPicActivity.class);
                i.putExtra("flag", "image2");
                startActivityForResult(i, TO_SELECT_PHOTO);
            }
        });

        game_bug_advice_upload_image3_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, SelectPicActivity.class);
                i.putExtra("flag", "image3");
                startActivityForResult(i, TO_SELECT_PHOTO);
            }
        });

        game_bug_advice_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on a new thread. The text and phone are read when that thread
                // starts and kept as finals so the success callback can log the same text.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String content = game_bug_advice_content.getText().toString();
                        final String phone = game_bug_advice_contact_phone.getText().toString();
                        DataHub.Instance().CommitBugAdviseRequest(
                                mContext,
                                content,
                                phone,
                                picPaths,
                                new DataHub.DataHubCallback() {
                                    @Override
                                    public void onSuccessObj(JSONObject obj) {
                                        // The toast, finish and analytics call are posted to the
                                        // UI thread because the callback may arrive off it.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(mContext, "提交成功!", Toast.LENGTH_SHORT).show();
                                                mContext.finish();
                                                // The analytics event is sent after finish(), which
                                                // only schedules the close, so the rest of this
                                                // block still runs. The event carries the submitted
                                                // text under "content".
                                                HashMap<String , String> map = new HashMap<String , String>();
                                                map.put("content", content);
                                                MobclickAgent.onEvent(mContext, "bugAdvice", map);
                                            }
                                        });
                                    }


                                    @Override
                                    public void onSuccess(JSONArray obj) {

                                    }

                                    @Override
                                    public void onFailed(String failedReason) {
                                        Toast.makeText(mContext, "提交失败：" + failedReason, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );

                    }
                }).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results of the photo request are handled; anything else goes straight to
        // super.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_SELECT_PHOTO) {
                picPath = data.getStringExtra("photo_path");
                // The flag is the one the slot put into the launch intent. Any value other than
                // "image1" or "image2" falls into the third slot.
                String flag = data.getStringExtra("flag");

                Log.d("picPath:", picPath.toString());
                // Glide decodes the picture off the main thread, scaled to the box, for display
                // only; picPaths keeps the file path, not the bitmap.
                if (flag.equals("image1")) {
                    picPaths[0] = picPath;
                    // Once a picture is chosen, the slot background is set to white behind the
                    // preview.
                    game_bug_advice_upload_image1_layout.setBackgroundColor(Color.rgb(255, 255, 255));
                    Glide.with(this).load(new File(picPath)).into(game_bug_advice_upload_image1);
                } else if (flag.equals("image2")) {
                    picPaths[1] = picPath;
                    game_bug_advice_upload_image2_layout.setBackgroundColor(Color.rgb(255, 255, 255));
                    Glide.with(this).load(new File(picPath)).into(game_bug_advice_upload_image2);
                } else {
                    picPaths[2] = picPath;
                    game_bug_advice_upload_image3_layout.setBackgroundColor(Color.rgb(255, 255, 255));
                    Glide.with(this).load(new File(picPath)).into(game_bug_advice_upload_image3);
                }
            }
        }
        // super is called after the picture has been stored, for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every onResume is paired with onPause below so that the analytics library can time the
        // page.
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
