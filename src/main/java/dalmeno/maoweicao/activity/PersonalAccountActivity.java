/*
 * Account screen that shows the cached UserInfo profile and starts its editors. Nickname,
 * signature and phone rows open NickPhoneActivity, the portrait opens SelectPicActivity and then
 * uploads the picked file, password change asks for an SMS and opens ResetPwdActivity, and a guest
 * is sent to the login/register screen. Logout works by logging in again as a guest: guestLogin
 * trades a device identifier for a token and fills UserInfo, then save writes it to the "USERINFO"
 * preferences, removes the last-login account row and finishes with TO_LOGOUT. initView runs from
 * both onCreate and onResume, so returning from an editor refreshes the labels from UserInfo.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.dao.AccountSQLDao;
import dalmeno.maoweicao.icoouhttp.ICInternetEngine;
import dalmeno.maoweicao.icoouhttp.IGBNetCallback;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.HttpConstant;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;
import dalmeno.maoweicao.util.ShareFileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

public class PersonalAccountActivity extends Activity {

    public Activity mContext;

    public ImageView personal_account_back;
    public CircleImageView personal_account_portrait;

    public RelativeLayout personal_account_nickname_layout, personal_account_phone_layout,
            personal_account_login_layout, personal_account_note_layout;
    public TextView personal_account_login, personal_account_phone, personal_account_nickname, personal_account_note;
    public Button personal_account_logout, personal_account_change_pwd;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int TO_SELECT_PHOTO = 3;// 选择本地图片
    public static final int TO_REGISTER_LOGIN = 4;// 登录注册
    /**
     * Passed to setResult by save so the caller can tell that a logout happened.
     */
    public static int TO_LOGOUT = 5;// 退出登录
    /**
     * Local file path returned by SelectPicActivity; the upload thread and Glide both read it.
     */
    public String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        if (!InternetUtil.checkNetWorkStatus(mContext))
            CoouApi.getInstance(mContext).NoConnection(mContext);

        setContentView(ResourceUtil.getLayoutId(mContext, "personal_account_manage"));
        // onResume calls initView again right after this, and on every later return. Repeating it
        // only resets the texts and replaces the click listeners.
        initView();

    }

    public void initView() {
        personal_account_back = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_account_back"));
        personal_account_portrait = (CircleImageView) findViewById(ResourceUtil.getId(mContext, "personal_account_portrait"));
        personal_account_nickname_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_account_nickname_layout"));
        personal_account_phone_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_account_phone_layout"));
        personal_account_login_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_account_login_layout"));
        personal_account_note_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_account_note_layout"));

        personal_account_login = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_account_login"));
        personal_account_phone = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_account_phone"));
        personal_account_nickname = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_account_nickname"));
        personal_account_note = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_account_note"));
        personal_account_logout = (Button) findViewById(ResourceUtil.getId(mContext, "personal_account_logout"));
        personal_account_change_pwd = (Button) findViewById(ResourceUtil.getId(mContext, "personal_account_change_pwd"));

        personal_account_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        // Labels are filled only while the network check passes; offline, the views keep their
        // layout defaults.
        if (InternetUtil.checkNetWorkStatus(mContext)) {
            final String icon_url = UserInfo.getUserInfo().getHeader();
            if (icon_url != null && !icon_url.equals("")) {
                CoouApi.getInstance(mContext).setNetIcon(this, icon_url, personal_account_portrait);
            }
            // getRole must not be null here. The logout and password buttons are only ever made
            // visible, never hidden, by this method.
            if (!UserInfo.getUserInfo().getRole().equals("guest")) {
                personal_account_login.setText(UserInfo.getUserInfo().getUsername());
                personal_account_logout.setVisibility(View.VISIBLE);
                personal_account_change_pwd.setVisibility(View.VISIBLE);
            }

            // A null or empty phone shows the placeholder text instead of a blank row.
            if (UserInfo.getUserInfo().getPhone() != null && !UserInfo.getUserInfo().getPhone().equals("")) {
                personal_account_phone.setText(UserInfo.getUserInfo().getPhone());
            } else {
                personal_account_phone.setText("未填写");
            }
            personal_account_note.setText(UserInfo.getUserInfo().getNote());

            personal_account_nickname.setText(UserInfo.getUserInfo().getNickname());
        }

        personal_account_nickname_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NickPhoneActivity.class);
                intent.putExtra(NickPhoneActivity.NICK_PHONE_FLAG, "nickname");
                mContext.startActivity(intent);
            }
        });

        personal_account_note_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NickPhoneActivity.class);
                // "text" is not one of NickPhoneActivity's named modes, so it lands in that
                // screen's signature branch.
                intent.putExtra(NickPhoneActivity.NICK_PHONE_FLAG, "text");
                mContext.startActivity(intent);
            }
        });

        personal_account_phone_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NickPhoneActivity.class);
                intent.putExtra(NickPhoneActivity.NICK_PHONE_FLAG, "phone");
                mContext.startActivity(intent);
            }
        });

        personal_account_login_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a guest is sent to log in; for a signed-in user this row does nothing.
                if (UserInfo.getUserInfo().getRole().equals("guest")) {
                    Intent intent = new Intent(PersonalAccountActivity.this, PersonalLoginRegisterActivity.class);
                    startActivityForResult(intent, TO_REGISTER_LOGIN);
                }

            }
        });

        personal_account_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging out means getting a fresh guest session, which then saves and closes
                // this screen.
                getToken();
            }
        });

        personal_account_portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalAccountActivity.this, SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO);
            }
        });

        personal_account_change_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SMS request is sent and ResetPwdActivity is started at once, without waiting
                // for the reply. The "sent" or "failed" toast from sendMsg appears later.
                final String account = UserInfo.getUserInfo().getUsername();
                sendMsg(account);

                String flag = "changePwd";
                Intent intent = new Intent();
                intent.putExtra("flag", flag);
                intent.putExtra("account", account);
                intent.setClass(mContext, ResetPwdActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * 游客登录，获取token
     */
    public void getToken() {
        // save runs only once the guest login has fully succeeded. On any failure guestLogin just
        // shows a toast and this screen stays open.
        guestLogin(mContext, new Runnable() {

            @Override
            public void run() {
                save();// 保存登陆状态
            }
        });
    }

    /**
     * 游客登录：用机器标识换取token，填好UserInfo后运行done（CoouApi.login启动时也用它）
     */
    public static void guestLogin(final Context mContext, final Runnable done) {
        // getDeviceId may throw or return null, and the empty catch covers the throw. In both
        // cases sImei stays null and ANDROID_ID is used instead.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Activity.TELEPHONY_SERVICE);
        String sImei = null;
        try {
            sImei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        if (sImei == null) {
            // 新系统不再提供IMEI，改用ANDROID_ID
            sImei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Any exception while building or queuing the request is caught with no toast, and done is
        // not run.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("machine_id", sImei);
            ICInternetEngine.getIntance(mContext).addPostTask(HttpConstant.GUEST_LOGIN, map, new IGBNetCallback() {

                @Override
                public void onResponse(String response) {
                    try {
                        // A success reply needs status "1" plus data.token and a data.user object
                        // with every key read below. json.get(...).toString() accepts both the
                        // number 1 and the string "1". A missing key throws JSONException, which
                        // ends up in the same failure toast, and done is not run.
                        JSONObject json = new JSONObject(response);
                        String status = json.get("status").toString();
                        if (status.equals("1")) {
                            JSONObject dataJson = json.getJSONObject("data");
                            String token = dataJson.getString("token");
                            DataHub.Instance().setToken(token);
                            JSONObject userJson = dataJson.getJSONObject("user");
                            String id = userJson.getString("id");
                            String role = userJson.getString("role");
                            String machine_id = userJson.getString("machine_id");
                            String email = userJson.getString("email");
                            String phone = userJson.getString("phone");
                            String password = userJson.getString("password");
                            String nickname = userJson.getString("nickname");
                            String level = userJson.getString("level");
                            // The signature comes from the "text" key and is stored as "note"
                            // everywhere else.
                            String note = userJson.getString("text");
                            String header = userJson.getString("header");

                            MobclickAgent.onProfileSignIn(id);

                            // ShareFileUtil's store gets username and password blanked for the
                            // guest. This is separate from the "USERINFO" file written by
                            // saveUserInfo, which also holds machine_id, level and token.
                            Map<String, String> mMap = new HashMap<String, String>();
                            mMap.put("username", "");
                            mMap.put("password", "");
                            mMap.put("id", id);
                            mMap.put("role", role);
                            mMap.put("phone", phone);
                            mMap.put("email", email);
                            mMap.put("note", note);
                            mMap.put("header", header);
                            mMap.put("nickname", nickname);
                            ShareFileUtil.setSharePerence(mContext, mMap);

                            UserInfo.getUserInfo().setToken(token);// 获取登录成功后的token
                            DataHub.Instance().setToken(token);

                            UserInfo.getUserInfo().setId(id);
                            UserInfo.getUserInfo().setRole(role);
                            UserInfo.getUserInfo().setMachine_id(machine_id);
                            UserInfo.getUserInfo().setEmail(email);
                            UserInfo.getUserInfo().setPhone(phone);
                            UserInfo.getUserInfo().setPassword(password);
                            UserInfo.getUserInfo().setNickname(nickname);
                            UserInfo.getUserInfo().setLevel(level);
                            UserInfo.getUserInfo().setNote(note);
                            UserInfo.getUserInfo().setHeader(header);
                            UserInfo.getUserInfo().setOffical_icon("");// 游客没有官方认证
                            UserInfo.getUserInfo().setUsername("");// 游客没有账号名

                            UserInfo.getUserInfo().getId();
                            UserInfo.getUserInfo().getRole();
                            UserInfo.getUserInfo().getMachine_id();
                            UserInfo.getUserInfo().getEmail();
                            UserInfo.getUserInfo().getPhone();
                            UserInfo.getUserInfo().getPassword();
                            UserInfo.getUserInfo().getNickname();
                            UserInfo.getUserInfo().getNote();
                            UserInfo.getUserInfo().getHeader();

                            DataHub.Instance().setToken(token);

                            // By this point token and every UserInfo field are set, so done (save
                            // here) persists the complete guest profile.
                            done.run();

                        } else {
                            // A status other than "1" counts as a rejected login; nothing in
                            // UserInfo has been changed at this point.
                            Toast.makeText(mContext, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                // Network or HTTP failures reported by Volley end here with the same toast.
                @Override
                public void onError(VolleyError exception) {
                    exception.printStackTrace();
                    Toast.makeText(mContext, "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * 保存用户信息
     */
    public void save() {
        // 保存用户信息
        saveUserInfo(mContext);
        // 删除最后登陆
        AccountSQLDao accountSQLDao = new AccountSQLDao(mContext);
        // Keeps the id of the last row whose "lastlogin" is "true", since later matches overwrite
        // earlier ones. If none match, id stays "" and delete("") is called. Every row needs a
        // non-null "lastlogin" value for equals to work.
        List<Map<String, String>> list = accountSQLDao.findAll();
        String id = "";
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < list.size(); i++) {
            map = new HashMap<String, String>();
            map = list.get(i);
            if (map.get("lastlogin").equals("true")) {
                id = map.get("id");
            }
        }
        accountSQLDao.delete(id);

        // The result code is set before finish so the caller receives it.
        setResult(TO_LOGOUT);
        mContext.finish();
    }

    /**
     * 把UserInfo写入"USERINFO"（CoouApi.getUserInfo启动时读回）
     */
    public static void saveUserInfo(Context mContext) {
        // Each UserInfo field is written under a key of the same name. commit writes
        // synchronously, so the file is updated before save goes on to change the account table
        // and finish.
        SharedPreferences settings = mContext.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        UserInfo userInfo = UserInfo.getUserInfo();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("id", userInfo.getId());
        editor.putString("role", userInfo.getRole());
        editor.putString("machine_id", userInfo.getMachine_id());
        editor.putString("email", userInfo.getEmail());
        editor.putString("phone", userInfo.getPhone());
        editor.putString("password", userInfo.getPassword());
        editor.putString("nickname", userInfo.getNickname());
        editor.putString("level", userInfo.getLevel());
        editor.putString("token", userInfo.getToken());
        editor.putString("username", userInfo.getUsername());
        editor.putString("note", userInfo.getNote());
        editor.putString("header", userInfo.getHeader());
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 equals RESULT_CANCELED, which includes backing out of the login
        // screen. In that case this screen closes too.
        if (resultCode == 0 && requestCode == TO_REGISTER_LOGIN) {
            mContext.finish();
        }

        // data must be non-null and carry "photo_path", or the lines below fail.
        if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
            // 选择的图片路径
            picPath = data.getStringExtra("photo_path");
            Log.d("picPath:", picPath);
            // The upload runs on a new thread, and its callbacks post UI work through
            // runOnUiThread. Meanwhile Glide shows the local file right away, and on success the
            // server's header URL replaces it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> mMap = new HashMap<String, String>();
                    DataHub.Instance().ModifyUserInfoTest(mContext, picPath, new DataHub.DataHubCallback() {

                        @Override
                        public void onSuccessObj(JSONObject obj) {
                            try {
                                JSONObject dataJObj = obj.getJSONObject("data");
                                final String header = dataJObj.getString("header");

                                // Only the in-memory profile gets the new header; it is written to
                                // preferences the next time saveUserInfo runs.
                                UserInfo.getUserInfo().setHeader(header);

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        CoouApi.getInstance(mContext).setNetIcon(PersonalAccountActivity.this, header, personal_account_portrait);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(JSONArray obj) {

                        }

                        @Override
                        public void onFailed(String failedReason) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "上传图片失败,稍后请重试!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }).start();
            // Runs on the UI thread right after the upload thread starts, so the new picture
            // appears before the server replies.
            Glide.with(this).load(new File(picPath)).into(personal_account_portrait);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server via DataHub.ForgetPwd to text a code for the account. The outcome is shown
     * only as a toast and does not affect the screen already opened.
     */
    public void sendMsg(String account) {
        DataHub.Instance().ForgetPwd(mContext, account, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "短信发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Rebuilds the labels from UserInfo, which NickPhoneActivity and the avatar upload update
        // in place while this screen is in the background.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Frees Glide's in-memory image cache whenever the screen is no longer visible.
        Glide.get(this).clearMemory();
        super.onStop();
    }

}
