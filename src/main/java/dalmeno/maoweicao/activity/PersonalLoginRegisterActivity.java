/*
 * Entry screen for the account flow, offering registration or email login. Register opens
 * PersonalRegisterActivity and closes this screen. Email login starts PersonalLoginActivity for a
 * result with request code 1. When that activity reports code 2 (its success code), this screen
 * finishes too and gives result code 6 to its own caller. The network check and Umeng session
 * tracking follow the same pattern as the other personal screens.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

public class PersonalLoginRegisterActivity extends Activity
{

	
	public ImageView personal_login_register_back_btn;
	public Button personal_login_register_register_btn;
	public Button personal_login_register_email_login;
	public Button personal_login_register_phone_login;
	public Activity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		if(!InternetUtil.checkNetWorkStatus(mContext))
		{
			CoouApi.getInstance(mContext).NoConnection((Activity)mContext);
		}
		setContentView(ResourceUtil.getLayoutId(mContext,"personal_login_register_layout"));
		
		
		personal_login_register_back_btn = (ImageView)findViewById(ResourceUtil.getId(mContext, "personal_login_register_back_btn"));
		personal_login_register_register_btn = (Button)findViewById(ResourceUtil.getId(mContext, "personal_login_register_register_btn"));
		personal_login_register_email_login = (Button)findViewById(ResourceUtil.getId(mContext, "personal_login_register_email_login"));
		personal_login_register_phone_login = (Button)findViewById(ResourceUtil.getId(mContext, "personal_login_register_phone_login"));
		
		personal_login_register_back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mContext.finish();
			}});
		
		personal_login_register_register_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalRegisterActivity.class);
				mContext.startActivity(intent);
				// Finishing here means that pressing back from registration does not return to
				// this screen.
				mContext.finish();
			}});
		
		personal_login_register_email_login.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		        // Request code 1 pairs with the check in onActivityResult.
		        startActivityForResult(new Intent(PersonalLoginRegisterActivity.this, PersonalLoginActivity.class),1); 
 

			}});
		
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
			protected void onActivityResult(int requestCode, int resultCode, Intent intent)
			{			
				super.onActivityResult(requestCode, resultCode, intent);
				// Both codes must match. Backing out of the login screen gives RESULT_CANCELED
				// (0), so this screen stays open, while a successful login gives 2 and closes it.
				if (resultCode == 2 && requestCode == 1)
				{
					mContext.finish();
					// Result code 6 goes to whichever activity started this screen.
					setResult(6);
				}
			}
}
