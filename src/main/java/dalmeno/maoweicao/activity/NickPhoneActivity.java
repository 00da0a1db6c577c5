/*
 * Edits one profile field (nickname, phone or signature text) chosen by the "flag" string extra,
 * then sends the new value through DataHub.ModifyUserInfo. onCreate reads the extra, prefills the
 * EditText from the shared UserInfo singleton and wires the listeners. The save button hands the
 * text to ModifyInfo, whose success callback writes the same value back into UserInfo and closes
 * the screen. Any flag other than "nickname" or "phone" is handled as the signature, which is how
 * the caller's "text" value reaches that branch.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import user.UserInfo;

public class NickPhoneActivity extends Activity {
    /**
     * Extra key for the mode string; callers send "nickname", "phone", or any other value for the
     * signature.
     */
    public static final String NICK_PHONE_FLAG = "flag";
    public Activity mContext;

    public ImageView personal_nick_phone_back, personal_nick_phone_clear;

    public TextView personal_nick_phone_save_btn, personal_nick_phone_title, personal_nick_phone_notice;

    public EditText personal_nick_phone_edit;

    /**
     * Mode read from the Intent in onCreate and handed to ModifyInfo on save, where it picks both
     * the toast wording and which UserInfo setter runs.
     */
    public String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The check only triggers CoouApi's no-connection handling; the layout is still inflated
        // below, so the screen opens either way.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        // Layout and view ids are resolved by resource name, so these strings must match the names
        // in the layout file.
        setContentView(ResourceUtil.getLayoutId(mContext, "personal_nick_phone_layout"));

        personal_nick_phone_back = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_nick_phone_back"));
        personal_nick_phone_title = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_nick_phone_title"));
        personal_nick_phone_save_btn = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_nick_phone_save_btn"));
        personal_nick_phone_notice = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_nick_phone_notice"));
        personal_nick_phone_edit = (EditText) findViewById(ResourceUtil.getId(mContext, "personal_nick_phone_edit"));
        personal_nick_phone_clear = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_nick_phone_clear"));

        Intent intent = getIntent();
        flag = intent.getStringExtra(NICK_PHONE_FLAG);

        // Each branch sets the title, notice visibility and starting text. setSelection with the
        // text length puts the cursor at the end; a nickname "cat" gives position 3. The UserInfo
        // getter used in each branch must return non-null for length() to work.
        if (flag.equals("nickname")) {
            personal_nick_phone_title.setText("修改昵称");
            personal_nick_phone_notice.setVisibility(View.VISIBLE);
            personal_nick_phone_edit.setText(UserInfo.getUserInfo().getNickname());
            personal_nick_phone_edit.setSelection(UserInfo.getUserInfo().getNickname().length());
        } else if (flag.equals("phone")) {
            personal_nick_phone_notice.setVisibility(View.INVISIBLE);
            personal_nick_phone_title.setText("修改手机");
            personal_nick_phone_edit.setText(UserInfo.getUserInfo().getPhone());
            personal_nick_phone_edit.setSelection(UserInfo.getUserInfo().getPhone().length());
            // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so the
            // phone field takes no letters.
            personal_nick_phone_edit.setKeyListener(new DigitsKeyListener(false, true));
        } else {
            personal_nick_phone_notice.setVisibility(View.INVISIBLE);
            personal_nick_phone_title.setText("个性签名");
            personal_nick_phone_edit.setText(UserInfo.getUserInfo().getNote());
            personal_nick_phone_edit.setSelection(UserInfo.getUserInfo().getNote().length());
        }

        // Added after the prefill, so the setText calls above do not fire it and the first state
        // of the clear icon and button colour comes from the layout. Afterwards, empty text hides
        // the clear icon and uses the first colour; any character shows the icon and switches to
        // the second colour.
        personal_nick_phone_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (personal_nick_phone_edit.getText().length() == 0) {
                    personal_nick_phone_clear.setVisibility(View.INVISIBLE);
                    personal_nick_phone_save_btn.setTextColor(Color.rgb(0xa9, 0xa9, 0xa9));
                } else {
                    personal_nick_phone_clear.setVisibility(View.VISIBLE);
                    personal_nick_phone_save_btn.setTextColor(Color.rgb(0x04, 0xac, 0xaa));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        personal_nick_phone_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        personal_nick_phone_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon again.
                personal_nick_phone_edit.setText("");
            }
        });

        personal_nick_phone_save_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text is ignored silently: no request is sent and no message is shown.
                String content = personal_nick_phone_edit.getText().toString();
                if (!content.equals("") && content != null) {
                    ModifyInfo(flag, content);
                }
            }
        });
    }

    /**
     * Sends the field and value to the server. On success it shows a toast, stores the value in
     * UserInfo and finishes, so the caller's refresh on resume shows it. On failure it shows the
     * server's reason and keeps the screen open for another try.
     */
    public void ModifyInfo(String flag, String content) {
        DataHub.Instance().ModifyUserInfo(mContext, flag, content, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                String msg;
                if (flag.equals("nickname")) {
                    msg = "昵称";
                } else if (flag.equals("phone")) {
                    msg = "我的手机";
                } else {
                    msg = "个性签名";
                }
                Toast.makeText(mContext, "修改" + msg + "成功！", Toast.LENGTH_SHORT).show();
                // UserInfo is changed only after the server accepted the value, so a failed
                // request leaves the cached profile as it was.
                if (flag.equals("nickname")) {
                    UserInfo.getUserInfo().setNickname(content);
                } else if (flag.equals("phone")) {
                    UserInfo.getUserInfo().setPhone(content);
                } else {
                    UserInfo.getUserInfo().setNote(content);
                }
                mContext.finish();
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                String msg;
                if (flag.equals("nickname")) {
                    msg = "昵称";
                } else if (flag.equals("phone")) {
                    msg = "我的手机";
                } else {
                    msg = "个性签名";
                }
                Toast.makeText(mContext, "修改" + msg + "失败：" + failedReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent needs the paired onResume/onPause calls to time each visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
