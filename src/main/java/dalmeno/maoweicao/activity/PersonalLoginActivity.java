/*
 * Account login form. The form checks that the account and password are non-empty, then sends them
 * through DataHub.UserLogin. On success it parses the token and user object from the response,
 * stores them in the UserInfo singleton and DataHub, upserts the account in the local
 * AccountSQLDao, returns result code 2 to the caller and finishes. Focus listeners recolour the
 * underline views, and the forgot-password and register links open their own activities.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.dao.AccountHelper;
import dalmeno.maoweicao.dao.AccountSQLDao;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

public class PersonalLoginActivity extends Activity
{

	
	public EditText personal_login_detail_account_edit;
	public EditText personal_account_login_pwd_edit;
	public ImageView personal_login_detail_back_btn;
	public ImageView personal_account_login_account_view;
	public ImageView personal_account_pwd_view;
	public Button personal_account_login_btn;
	public TextView personal_login_forget_password_btn;
	public TextView personal_login_register_btn;
	public Activity mContext;
	/**
	 * Set to 2 after a successful login and passed to setResult; the caller
	 * PersonalLoginRegisterActivity closes itself on 2. Failures reset it to 0.
	 */
	public int loginSucc=0; 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		if(!InternetUtil.checkNetWorkStatus(mContext))
		{
			// The no-connection handling runs before the layout is set, and creation continues
			// either way.
			CoouApi.getInstance(mContext).NoConnection((Activity)mContext);
		}
		setContentView(ResourceUtil.getLayoutId(mContext,"personal_login_detail_layout"));
		
		
		
		personal_login_detail_back_btn = (ImageView)findViewById(ResourceUtil.getId(mContext,"personal_login_detail_back_btn"));
		personal_login_detail_account_edit = (EditText)findViewById(ResourceUtil.getId(mContext, "personal_login_detail_account_edit"));
		personal_account_login_pwd_edit = (EditText)findViewById(ResourceUtil.getId(mContext, "personal_account_login_pwd_edit"));
		personal_account_login_account_view = (ImageView)findViewById(ResourceUtil.getId(mContext, "personal_account_login_account_view"));
		personal_account_pwd_view = (ImageView)findViewById(ResourceUtil.getId(mContext, "personal_account_pwd_view"));
		personal_account_login_btn = (Button)findViewById(ResourceUtil.getId(mContext, "personal_account_login_btn"));
		personal_login_forget_password_btn = (TextView)findViewById(ResourceUtil.getId(mContext, "personal_login_forget_password_btn"));
		personal_login_register_btn = (TextView)findViewById(ResourceUtil.getId(mContext, "personal_login_register_btn"));
		
		personal_login_detail_back_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				mContext.finish();
			}
		});
		
		personal_login_detail_account_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					// A focused field's underline turns black (0,0,0), and an unfocused one turns
					// light gray (224,224,224).
					personal_account_login_account_view.setBackgroundColor(Color.rgb(0, 0, 0));
				}
				else
				{
					personal_account_login_account_view.setBackgroundColor(Color.rgb(224, 224, 224));
				}
			}});
			
		personal_account_login_pwd_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					personal_account_pwd_view.setBackgroundColor(Color.rgb(0, 0, 0));
					// The password field gaining focus also resets the account underline to gray.
					personal_account_login_account_view.setBackgroundColor(Color.rgb(224, 224, 224));
				}
				else
				{
					personal_account_pwd_view.setBackgroundColor(Color.rgb(224, 224, 224));
				}
			}});
			
		personal_account_login_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				// The raw text is used untrimmed, so an account of a single space counts as
				// non-empty.
				String account = personal_login_detail_account_edit.getText().toString();
				String pwd = personal_account_login_pwd_edit.getText().toString();
				if(checkAccountPwd(account,pwd))
				{
					doAccountLogin(account,pwd);	
				}
			}});
		
		personal_login_forget_password_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, ForgetPwdActivity.class);
				mContext.startActivity(intent);
			}
			});
		
		personal_login_register_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalRegisterActivity.class);
				mContext.startActivity(intent);
			}});
	}
	
	
	
	/**
	 * Returns true only when both strings have at least one character; otherwise it shows a short
	 * toast (duration 0 is Toast.LENGTH_SHORT) and returns false.
	 */
	public boolean checkAccountPwd(final String username,final String pwd)
	{
		boolean flag=false;
		if (username.length() == 0 || pwd.length() == 0)
		{
			Toast.makeText(mContext, "账号或密码不能为空", 0)
					.show();
		}
		else
			flag = true;
		return flag;
	}
	
	
	public void doAccountLogin(final String account,final String pwd)
	{
		// The callback is asynchronous. Only onSuccessObj and onFailed act, and an array success
		// is ignored.
		DataHub.Instance().UserLogin(mContext, account, pwd,new DataHub.DataHubCallback(){
			@Override
			public void onSuccessObj(JSONObject obj) 
			{
				try
				{
					// The response must have data.token and data.user with id, role, machine_id,
					// phone, email, nickname, level, header, text and a roleinfo object; any
					// missing key throws JSONException into the catch below.
					JSONObject dataJson = obj.getJSONObject("data");
					String token = dataJson.getString("token");
					// DataHub gets the new token before the user fields are parsed; if parsing
					// then fails, the catch puts back UserInfo's token, which is still the
					// previous one because UserInfo.setToken runs only later.
					DataHub.Instance().setToken(token);
					JSONObject userInfo = dataJson.getJSONObject("user");
					String id = userInfo.getString("id");
					String role = userInfo.getString("role");
					String machine_id = userInfo.getString("machine_id");
					String phone = userInfo.getString("phone");
					String email = userInfo.getString("email");
					// The stored password is the one the user typed, not a value from the
					// response.
					String password = pwd;
					String nickname = userInfo.getString("nickname");
					String level = userInfo.getString("level");
					String header = userInfo.getString("header");
					String note = userInfo.getString("text");
					JSONObject roleinfo = userInfo.getJSONObject("roleinfo");
					String offical_icon = "";
					String offical_title = "";
					// An empty roleinfo object leaves the icon and title as empty strings.
					if(roleinfo != null && roleinfo.length() != 0)
					{
						offical_icon = roleinfo.getString("icon");
						offical_title = roleinfo.getString("title");
					}
					UserInfo.getUserInfo().setToken(token);
					UserInfo.getUserInfo().setMachine_id(machine_id);
					UserInfo.getUserInfo().setId(id);
					UserInfo.getUserInfo().setRole(role);
					UserInfo.getUserInfo().setPhone(phone);
					UserInfo.getUserInfo().setEmail(email);
					UserInfo.getUserInfo().setPassword(password);
					UserInfo.getUserInfo().setHeader(header);
					UserInfo.getUserInfo().setNote(note);
					UserInfo.getUserInfo().setOffical_icon(offical_icon);
					UserInfo.getUserInfo().setOffical_title(offical_title);
					
				
					// An empty nickname falls back to a fixed prefix plus the user id; for
					// example, id "42" yields the prefix followed by "42".
					if((nickname!=null)&&(!nickname.equals(""))){
						UserInfo.getUserInfo().setNickname(nickname);
					}
					else{
						UserInfo.getUserInfo().setNickname("游客"+id);
					}
					UserInfo.getUserInfo().setLevel(level);
					UserInfo.getUserInfo().setUsername(account);
					AccountHelper accountHelper = new AccountHelper(mContext);
					accountHelper.getWritableDatabase();
					accountHelper.close();
					AccountSQLDao dao = new AccountSQLDao(mContext);  
					// Upsert keyed by user id: the row is inserted when none exists for this id
					// and updated otherwise, with the same values either way.
					if(dao.find(id).size()==0){
				     dao.save(id,account,password,"true");
					}
					else{
						dao.update(id,account,password,"true");	
					}
					loginSucc = 2;
					// The result must be set before finish() so that the caller's onActivityResult
					// receives 2.
					setResult(loginSucc);
					Toast.makeText(mContext, "登录成功！", 0).show();
					mContext.finish();
					// finish() does not end this method, so the analytics sign-in still runs
					// afterwards.
					MobclickAgent.onProfileSignIn(account);
					
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					DataHub.Instance().setToken(UserInfo.getUserInfo().getToken());
					Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
					loginSucc = 0;
				}
				
			}

			@Override
			public void onSuccess(JSONArray obj) {}

			@Override
			public void onFailed(String failedReason) 
			{
				// Server-side failure: the reason is logged and shown in the toast.
				DalmenoLog.d("login_message:"+failedReason);
				Toast.makeText(mContext, "登录失败："+failedReason,
						Toast.LENGTH_SHORT).show();
				loginSucc = 0;
			}});
		return;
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
