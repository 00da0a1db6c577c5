/*
 * Starts a password reset. The user enters an account, and a non-empty value is sent through
 * DataHub.ForgetPwd. When the request answers with an object, the screen shows a toast, opens
 * ResetPwdActivity with the account and a "findPwd" flag, and closes itself. A failure shows a
 * toast and leaves the user here to retry.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity {
    public Activity mContext;
    public ImageView forget_password_back_btn;
    public EditText forget_password_account_edit;
    public Button forget_password_next_step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if(!InternetUtil.checkNetWorkStatus(mContext)){
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        setContentView(ResourceUtil.getLayoutId(mContext, "forget_password_layout"));
        forget_password_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "forget_password_back_btn"));
        forget_password_account_edit = (EditText) findViewById(ResourceUtil.getId(mContext, "forget_password_account_edit"));
        forget_password_next_step = (Button) findViewById(ResourceUtil.getId(mContext, "forget_password_next_step"));
        forget_password_back_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        forget_password_next_step.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String account = forget_password_account_edit.getText().toString();
                // Only the exact empty string is rejected here; an account of spaces alone passes
                // and is sent.
                if(account.equals("")){
                    Toast.makeText(mContext, "账号不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    sendMsg(account);
                }
            }
        });
    }

    /**
     * Results come back only through the callback; nothing is returned here.
     */
    public void sendMsg(String account){
        DataHub.Instance().ForgetPwd(mContext, account, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
                // The field is read again here, so the extra carries its text at callback time.
                // That text may differ from the account that was sent if it was edited in the
                // meantime.
                String account = forget_password_account_edit.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("account", account);
                // The account and the "findPwd" flag (reset wording) are passed to the next screen.
                intent.putExtra("flag", "findPwd");
                intent.setClass(mContext, ResetPwdActivity.class);
                mContext.startActivity(intent);
                // Finishing after starting the reset screen removes this one from the back stack,
                // so going back from ResetPwdActivity does not return here.
                mContext.finish();
            }

            @Override
            public void onFailed(String failedReason) {
                // The field keeps its text, so tapping next again resends the same account.
                Toast.makeText(mContext, "短信发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
