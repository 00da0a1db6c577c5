/*
 * Runs the first step of registration: it takes an account and a password, checks them locally,
 * and asks the server to send a verification code. The account may be an email address or an
 * 11-digit number starting with 1. sendMsg runs only when checkAccountPwd returns a non-null type.
 * When the code is sent, it opens PersonalMsgNotify with the account and password as extras and
 * finishes itself. Focus changes recolor the underline view beneath each input field.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalRegisterActivity extends Activity {
	public ImageView personal_register_back_btn;
	public Button personal_account_register_btn;
	public EditText personal_account_register_account_edit, personal_account_register_pwd_edit;
	public View personal_account_register_account_view, personal_account_register_pwd_view;
	public Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(ResourceUtil.getLayoutId(mContext, "personal_register_layout"));
		personal_register_back_btn = (ImageView) mContext.findViewById(ResourceUtil.getId(mContext, "personal_register_back_btn"));
		personal_account_register_account_edit = (EditText) mContext.findViewById(ResourceUtil.getId(mContext,
				"personal_account_register_account_edit"));
		personal_account_register_account_view = findViewById(ResourceUtil.getId(mContext, "personal_account_register_account_view"));
		personal_account_register_pwd_view = findViewById(ResourceUtil.getId(mContext, "personal_account_register_pwd_view"));
		personal_account_register_pwd_edit = (EditText) mContext.findViewById(ResourceUtil.getId(mContext,
				"personal_account_register_pwd_edit"));
		personal_account_register_btn = (Button) mContext.findViewById(ResourceUtil.getId(mContext, "personal_account_register_btn"));
		personal_register_back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mContext.finish();
			}
		});
		// An underline turns black while its field has focus and light grey (224, 224, 224)
		// otherwise.
		personal_account_register_account_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					personal_account_register_account_view.setBackgroundColor(Color.rgb(0, 0, 0));
				} else {
					personal_account_register_account_view.setBackgroundColor(Color.rgb(224, 224, 224));
				}
			}
		});
		personal_account_register_pwd_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					personal_account_register_pwd_view.setBackgroundColor(Color.rgb(0, 0, 0));
				} else {
					personal_account_register_pwd_view.setBackgroundColor(Color.rgb(224, 224, 224));
				}
			}
		});
		
		personal_account_register_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String account=personal_account_register_account_edit.getText().toString();
				String pwd=personal_account_register_pwd_edit.getText().toString();
				String flag=checkAccountPwd(account, pwd);
				// The returned type serves only as pass or fail; null means a toast has already
				// explained the rejection.
				if(flag!=null){
					sendMsg(account, pwd);
				}
			}
		});
	}

	public void sendMsg(final String account,final String pwd){
		// The code request goes through DataHub's ForgetPwd call; account and pwd are final so the
		// callback can pass them on as extras.
		DataHub.Instance().ForgetPwd(mContext, account, new DataHub.DataHubCallback() {
			
			@Override
			public void onSuccessObj(JSONObject obj_msg) {
				Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.putExtra("account", account);
				intent.putExtra("pwd", pwd);
				intent.setClass(mContext, PersonalMsgNotify.class);
				mContext.startActivity(intent);
				// Finishing after starting the next screen means pressing back from the code
				// screen does not return here.
				mContext.finish();
			}
			
			@Override
			public void onSuccess(JSONArray obj_chats) {
				
			}
			
			@Override
			public void onFailed(String failedReason) {
				Toast.makeText(mContext, "验证码发送失败:"+failedReason, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Returns "email" or "phone" when the input is valid, or null after exactly one toast. Checks
	 * run in order: an empty field, then a password length outside 6 to 16, then the format chosen
	 * by whether the username contains "@". For example, "abc" with "123456" fails the phone
	 * check.
	 */
	public String checkAccountPwd(String username, String pwd) {
		String type=null;
		if (username.length() == 0 || pwd.length() == 0) {
			Toast.makeText(mContext, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			Toast.makeText(mContext, "密码长度必须是6-16位", Toast.LENGTH_SHORT).show();
		} else {
			if (username.contains("@")) {
				if (!checkEmail(username)) {
					Toast.makeText(mContext, "你输入的邮箱格式不正确", Toast.LENGTH_SHORT).show();
				} else {
					type="email";
				}
			} else {
				if (!checkMobileNumber(username)) {
					Toast.makeText(mContext, "你输入的手机号格式不正确", Toast.LENGTH_SHORT).show();
				} else {
					type="phone";
				}
			}
		}
		return type;
	}

	public boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public boolean checkMobileNumber(String mobileNumber) {
		boolean flag = false;
		// matches() must cover the whole string: a 1 followed by exactly ten digits. For example,
		// "13812345678" passes and "+8613812345678" fails.
		String telRegex = "^1\\d{10}";
		if (TextUtils.isEmpty(mobileNumber))
			flag = false;
		else
			flag = mobileNumber.matches(telRegex);
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
