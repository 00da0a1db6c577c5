/*
 * Runs the second step of account registration, where the user enters the verification code. It
 * reads the account and password from the launching intent's extras and labels the screen for an
 * email or a phone code. It also starts a 60-second countdown, after which a resend link appears.
 * Submitting a non-empty code calls registAccount; on success the screen finishes and
 * doAccountLogin logs in with the same credentials. That login stores the returned token and user
 * fields in DataHub and the UserInfo singleton, then saves or updates a local account row.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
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

public class PersonalMsgNotify extends Activity {

	public ImageView user_register_notify_back_btn;
	public TextView user_register_notify_phone, user_register_notify_second,user_register_notify_reget,user_register_notify_account_type;
	public LinearLayout user_register_notify_second_layout;
	public EditText user_register_notify_code_edit;
	public Button user_register_notify_register;
	public Activity mContext;
	/**
	 * Countdown timer, replaced by a new instance on each resend; onDestroy cancels whichever
	 * instance is current at that time.
	 */
	private TimeCount time;
	/**
	 * Filled in onCreate: account and pwd come from the intent extras, and accountType is derived
	 * from account as "email" or "phone".
	 */
	public String account="",pwd="",accountType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(ResourceUtil.getLayoutId(mContext, "user_register_notify_code"));
		// The launching intent must carry extras with "account" and "pwd"; if there are no extras,
		// bundle is null.
		Bundle bundle=mContext.getIntent().getExtras();
		account=bundle.getString("account");
		pwd=bundle.getString("pwd");
		
		user_register_notify_back_btn=(ImageView) findViewById(ResourceUtil.getId(mContext, "user_register_notify_back_btn"));
		user_register_notify_account_type=(TextView) findViewById(ResourceUtil.getId(mContext, "user_register_notify_account_type"));
		user_register_notify_phone=(TextView) findViewById(ResourceUtil.getId(mContext, "user_register_notify_phone"));
		user_register_notify_second=(TextView) findViewById(ResourceUtil.getId(mContext, "user_register_notify_second"));
		user_register_notify_second_layout=(LinearLayout) findViewById(ResourceUtil.getId(mContext, "user_register_notify_second_layout"));
		user_register_notify_reget=(TextView) findViewById(ResourceUtil.getId(mContext, "user_register_notify_reget"));
		user_register_notify_code_edit=(EditText) findViewById(ResourceUtil.getId(mContext, "user_register_notify_code_edit"));
		user_register_notify_register=(Button) findViewById(ResourceUtil.getId(mContext, "user_register_notify_register"));
		
		// Ticks every 1000 ms for 60000 ms in total, so the seconds label shows the whole seconds
		// left; for example, 42500 ms left displays 42.
		time = new TimeCount(60000, 1000);
		time.start();
		
		// The type decides the prompt and hint text, and it is later sent as the registration
		// flag.
		accountType=getAccountType(account);
		if(accountType.equals("email")){
			user_register_notify_account_type.setText("即将验证邮箱");
			user_register_notify_code_edit.setHint("请输入邮箱验证码");
		}else{
			user_register_notify_account_type.setText("即将验证手机号＋86");
			user_register_notify_code_edit.setHint("请输入短信验证码");
		}
		user_register_notify_phone.setText(account);
		
		user_register_notify_reget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For a resend, the link is hidden and the countdown shown again, a fresh
				// 60-second timer starts, and a new code is requested.
				user_register_notify_second_layout.setVisibility(View.VISIBLE);
				user_register_notify_reget.setVisibility(View.GONE);
				time = new TimeCount(60000, 1000);
				time.start();
				sendMsg(account);
			}
		});
		
		user_register_notify_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		
		user_register_notify_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code=user_register_notify_code_edit.getText().toString();
				// Only emptiness is checked here; the code's format is left to the server.
				if(code.length()==0){
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					registAccount(accountType, account, pwd, code);
				}
			}
		});
	}
	
	public String getAccountType(String account){
		String accountType="phone";
		if(account.contains("@")){
			accountType="email";
		}
		return accountType;
	}
	
	/**
	 * Requests a new code for the account through DataHub's ForgetPwd call; the outcome is shown
	 * only as a toast and does not affect the countdown.
	 */
	public void sendMsg(String account){
		DataHub.Instance().ForgetPwd(mContext, account, new DataHub.DataHubCallback() {
			
			@Override
			public void onSuccessObj(JSONObject obj_msg) {
				Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(JSONArray obj_chats) {
				
			}
			
			@Override
			public void onFailed(String failedReason) {
				Toast.makeText(mContext, "短信发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Sends the type flag, the device's machine id from UserInfo, the username, the password and
	 * the code. On success it finishes the screen and then logs in with the activity's account
	 * field and this pwd.
	 */
	public void registAccount(String flag, String username, final String pwd, String code) {
		String machine_id = UserInfo.getUserInfo().getMachine_id();
		UserInfo.getUserInfo().getToken();
		DataHub.Instance().UserRegister(mContext, flag, machine_id, username, pwd, code, new DataHub.DataHubCallback() {
			@Override
			public void onSuccessObj(JSONObject obj_msg) {
				Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
				mContext.finish();
				doAccountLogin(account, pwd);
			}

			@Override
			public void onSuccess(JSONArray obj_chats) {
				
			}

			@Override
			public void onFailed(String failedReason) {
				Toast.makeText(mContext, "注册失败：" + failedReason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void doAccountLogin(final String account, final String pwd) {

		DataHub.Instance().UserLogin(mContext, account, pwd, new DataHub.DataHubCallback() {

			@Override
			public void onSuccessObj(JSONObject obj_msg) {
				try {
					// Every value is read before any setter runs, and a missing key throws
					// JSONException. So either all UserInfo fields are set, or none are; only
					// DataHub's token may already have changed.
					JSONObject dataJson = obj_msg.getJSONObject("data");
					String token = dataJson.getString("token");
					DataHub.Instance().setToken(token);
					JSONObject userJson = dataJson.getJSONObject("user");
					String id = userJson.getString("id");
					String role = userJson.getString("role");
					String machine_id = userJson.getString("machine_id");
					String phone = userJson.getString("phone");
					String email = userJson.getString("email");
					// The stored password is the one entered at registration, not a value from the
					// response.
					String password = pwd;
					String nickname = userJson.getString("nickname");
					String level = userJson.getString("level");
					String header = userJson.getString("header");
					String note = userJson.getString("text");

					// 用户登录及信息数据
					UserInfo.getUserInfo().setToken(token);
					UserInfo.getUserInfo().setMachine_id(machine_id);
					UserInfo.getUserInfo().setId(id);
					UserInfo.getUserInfo().setRole(role);
					UserInfo.getUserInfo().setPhone(phone);
					UserInfo.getUserInfo().setEmail(email);
					UserInfo.getUserInfo().setPassword(password);
					UserInfo.getUserInfo().setHeader(header);
					UserInfo.getUserInfo().setNote(note);
					// An empty or null nickname falls back to "游客" plus the id; for example, id 57
					// gives "游客57".
					if (null == nickname || nickname.equals("")) {
						UserInfo.getUserInfo().setNickname("游客" + id);
					} else {
						UserInfo.getUserInfo().setNickname(nickname);
					}
					UserInfo.getUserInfo().setLevel(level);
					UserInfo.getUserInfo().setUsername(account);

					AccountHelper helper = new AccountHelper(mContext);
					helper.getWritableDatabase();
					helper.close();
					AccountSQLDao mAccountSQLDao = new AccountSQLDao(mContext);
					// Saves a new row when no row exists for this user id and updates it
					// otherwise, passing "true" as the last value either way.
					if (mAccountSQLDao.find(id).size() == 0) {
						mAccountSQLDao.save(id, account, password, "true");
					} else {
						mAccountSQLDao.update(id, account, password, "true");
					}
					// 统计用户登录账号
					MobclickAgent.onProfileSignIn(account);
				} catch (JSONException e) {
					e.printStackTrace();
					// Puts DataHub's token back to the token UserInfo still holds, undoing the
					// setToken call made before the parse failed.
					DataHub.Instance().setToken(UserInfo.getUserInfo().getToken());
				}
				
			}

			@Override
			public void onSuccess(JSONArray obj_chats) {
				
			}

			@Override
			public void onFailed(String failedReason) {
				// A failed automatic login is only logged; the user sees no message.
				DalmenoLog.d("login_message:" + failedReason);
			}
		});
	}
	
	/**
	 * Drives the countdown display, swapping between the seconds layout and the resend link.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			user_register_notify_second_layout.setVisibility(View.GONE);
			user_register_notify_reget.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			user_register_notify_second.setText(millisUntilFinished / 1000 + "");
		}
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

	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so that no tick or finish callback updates views after
		// the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}
	
}
