/*
 * Lets the user set a new password for the account passed in the launching intent by entering a
 * verification code and the new password twice. The "flag" extra only changes the title and label
 * text, choosing between change and reset wording. A 60-second countdown starts when the screen
 * opens, and when it ends the resend link appears. Submit checks the inputs locally before sending
 * account, code and password through DataHub, and a success closes the screen. Umeng analytics is
 * paired in onResume and onPause, and the timer is cancelled in onDestroy.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResetPwdActivity extends Activity {

    /**
     * Started once in onCreate and cancelled in onDestroy, so its callbacks stop touching views
     * once the screen is gone.
     */
    private TimeCount time;
    public ImageView reset_password_back_btn;
    public EditText reset_password_code;
    public EditText reset_password_pwd;
    public EditText reset_password_pwd_again;
    public View reset_password_code_view;
    public View reset_password_pwd_view;
    public View reset_password_pwd_again_view;
    public LinearLayout reset_password_second_layout;
    public TextView reset_password_second;
    public TextView reset_password_reget;
    public TextView reset_password_account_type;
    public TextView reset_password_notify_phone;
    public TextView reset_password_title_notice;
    public Button reset_password_submit;
    public Activity mContext;

    /**
     * account and flag are read from the intent extras, while code, newPwd and newPwdConfirm are
     * overwritten from the input fields on every submit click.
     */
    public String account = "";
    public String code = "";
    public String newPwd = "";
    public String newPwdConfirm = "";
    public String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // Only reports the missing connection through NoConnection; the layout is still built and
        // the screen keeps working afterwards.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        // Layout and view ids are looked up by name string through ResourceUtil, so each name must
        // match a resource of that name exactly.
        setContentView(ResourceUtil.getLayoutId(mContext,
                "reset_password_layout"));
        // 初始化页面信息
        reset_password_back_btn = (ImageView) findViewById(ResourceUtil.getId(
                mContext, "reset_password_back_btn"));
        reset_password_code = (EditText) findViewById(ResourceUtil.getId(
                mContext, "reset_password_code"));
        reset_password_pwd = (EditText) findViewById(ResourceUtil.getId(
                mContext, "reset_password_pwd"));
        reset_password_pwd_again = (EditText) findViewById(ResourceUtil.getId(
                mContext, "reset_password_pwd_again"));
        reset_password_code_view = (View) findViewById(ResourceUtil.getId(
                mContext, "reset_password_code_view"));
        reset_password_pwd_view = (View) findViewById(ResourceUtil.getId(
                mContext, "reset_password_pwd_view"));
        reset_password_pwd_again_view = (View) findViewById(ResourceUtil
                .getId(mContext, "reset_password_pwd_again_view"));
        reset_password_second_layout = (LinearLayout) findViewById(ResourceUtil
                .getId(mContext, "reset_password_second_layout"));
        reset_password_second = (TextView) findViewById(ResourceUtil.getId(
                mContext, "reset_password_second"));
        reset_password_reget = (TextView) findViewById(ResourceUtil.getId(
                mContext, "reset_password_reget"));
        reset_password_account_type = (TextView) findViewById(ResourceUtil
                .getId(mContext, "reset_password_account_type"));
        reset_password_notify_phone = (TextView) findViewById(ResourceUtil
                .getId(mContext, "reset_password_notify_phone"));
        reset_password_title_notice = (TextView) findViewById(ResourceUtil
                .getId(mContext, "reset_password_title_notice"));
        reset_password_submit = (Button) findViewById(ResourceUtil.getId(
                mContext, "reset_password_submit"));
        // Both extras are required: flag.equals below dereferences flag, and getAccountType calls
        // contains on account.
        Bundle mBundle = getIntent().getExtras();
        account = mBundle.getString("account");
        flag = mBundle.getString("flag");
        reset_password_notify_phone.setText(account);
        String accountType = getAccountType(account);
        // The timer runs for 60000 ms in 1000 ms steps, and onTick shows whole seconds, so 59999
        // ms left displays 59.
        time = new TimeCount(60000, 1000);
        time.start();

        // Only the exact string "changePwd" picks the change wording; any other flag value gets
        // the reset wording.
        if (flag.equals("changePwd")) {
            reset_password_title_notice.setText("修改密码");
            if (accountType.equals("email")) {
                reset_password_account_type.setText("即将修改密码的邮箱");
            } else {
                reset_password_account_type.setText("即将修改密码的手机号＋86");
            }
        } else {
            reset_password_title_notice.setText("重置密码");
            if (accountType.equals("email")) {
                reset_password_account_type.setText("即将找回密码的邮箱");
            } else {
                reset_password_account_type.setText("即将找回密码的手机号＋86");
            }
        }

        reset_password_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        // Each of the three inputs gives its underline view a black background while focused and a
        // grey (169,169,169) background otherwise.
        reset_password_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reset_password_code_view.setBackgroundColor(Color.rgb(0, 0, 0));
                } else {
                    reset_password_code_view.setBackgroundColor(Color.rgb(169, 169, 169));
                }
            }
        });
        reset_password_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reset_password_pwd_view.setBackgroundColor(Color.rgb(0, 0, 0));
                } else {
                    reset_password_pwd_view.setBackgroundColor(Color.rgb(169, 169, 169));
                }
            }
        });
        reset_password_pwd_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reset_password_pwd_again_view.setBackgroundColor(Color.rgb(0, 0, 0));
                } else {
                    reset_password_pwd_again_view.setBackgroundColor(Color.rgb(169, 169, 169));
                }
            }
        });

        // The fields are re-read on every click, and the request is sent only when checkMsg
        // passes.
        reset_password_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = reset_password_code.getText().toString();
                newPwd = reset_password_pwd.getText().toString();
                newPwdConfirm = reset_password_pwd_again.getText().toString();

                boolean isChecked = checkMsg(code, newPwd, newPwdConfirm);
                if (isChecked) {
                    doFindPwd(account, code, newPwd);
                }
            }
        });

        // Requests a new code for the same account. This link becomes visible in
        // TimeCount.onFinish, and this handler does not restart the countdown.
        reset_password_reget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg(account);
            }
        });
    }

    /**
     * Asks DataHub.ForgetPwd to send a code. Only an object success or a failure shows a toast,
     * and an array success is ignored.
     */
    public void sendMsg(String account) {
        DataHub.Instance().ForgetPwd(mContext, account, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "验证码发送失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On an object success the toast is shown and the screen finishes. On failure the reason
     * string from DataHub is shown as-is, and the inputs are kept for another try.
     */
    public void doFindPwd(String mAccount, String mCode, String password) {
        DataHub.Instance().FindPassword(mContext, mAccount, mCode, password,
                new DataHub.DataHubCallback() {
                    @Override
                    public void onSuccessObj(JSONObject obj) {
                        Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT)
                                .show();
                        mContext.finish();
                    }

                    @Override
                    public void onSuccess(JSONArray obj) {

                    }

                    @Override
                    public void onFailed(String failedReason) {
                        Toast.makeText(mContext, failedReason,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks run in order and only the first failing one shows a toast. For example, code "1234",
     * password "abc" and confirmation "abd" pass the empty checks, fail the match and return
     * false. The local flag hides the field of the same name.
     */
    public boolean checkMsg(String mCode, String mNewPwd, String mNewPwdConfirm) {
        boolean flag = false;
        if (mCode.equals("")) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (mNewPwd.equals("") || mNewPwdConfirm.equals("")) {
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!mNewPwd.equals(mNewPwdConfirm)) {
            Toast.makeText(mContext, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Any account containing "@" counts as email, and everything else, such as a plain digit
     * string, counts as phone, which adds the +86 label text.
     */
    public String getAccountType(String username) {
        if (username.contains("@")) {
            return "email";
        } else {
            return "phone";
        }
    }

    /**
     * The inner class drives the resend countdown by writing straight into the activity's views on
     * each tick and at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            reset_password_second_layout.setVisibility(View.GONE);
            // The seconds layout is replaced by the resend link, which is the only way shown here
            // to reach sendMsg.
            reset_password_reget.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the leftover milliseconds, so 1500 ms left shows "1".
            reset_password_second.setText("" + millisUntilFinished / 1000);
            // 计时过程显示
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng pairs this call with onPause to measure the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending onTick or onFinish from changing views after the activity
        // is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

}
