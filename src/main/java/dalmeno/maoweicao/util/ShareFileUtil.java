/*
 * Reads and writes string values in one private SharedPreferences file, using the key constants
 * below for the login token, contact details, role, machine, user id, name and password. Writers
 * take a map and put every entry into a single editor before committing it. Readers return "" for
 * any key that was never stored, so callers can't tell a missing key from a stored empty value.
 */
package dalmeno.maoweicao.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ShareFileUtil {
	
	//存放的文件名
	public static final String SHARE_FILE_NAME = "dalmeno_share_file";
	
	// 用户与手机登陆的标识
	public static final String TOKEN_KEY = "token";
	// phone
	public static final String PHONE_KEY = "phone";
	// 邮箱
	public static final String EMAIL_KEY = "email";
	// 角色标识
	public static final String ROLE_KEY = "role";
	// 机器标识
	public static final String MACHINEID_KEY = "machine_id";
	// 用户名标识
	public static final String USERNAME_KEY = "username";
	// 用户id标识
	public static final String USERID_KEY = "id";
	// 用户密码标识
	public static final String PASSWORD_KEY = "password";
	
	/**
	 * 设置sharePerence的属性
	 */
	public static void setSharePerence(Context context, Map<String, String> param) {
		setSharePerence(context, SHARE_FILE_NAME, param);
	}
	
	/**
	 * 从sharePerence获取属性
	 */
	public static HashMap<String, String> getSharePerence(Activity context, String... param){
		// Always reads from the shared file, fixed as SHARE_FILE_NAME, rather than a caller-chosen
		// file.
		return getSharePerence(context,SHARE_FILE_NAME, param);
	}
	
	/**
	 * 获取sp单个属性
	 */
	public static String getSingerSting(Activity context, String key) {
		if (key == null || key == ""){
			return "";
		}
		SharedPreferences user = context.getSharedPreferences(SHARE_FILE_NAME,
				Activity.MODE_PRIVATE);
		String value;
		// A key that was never written returns "" rather than null.
		value = user.getString(key, "");
		return value;
	}
	
	/**
	 * 清除本地的数据（目前为空实现）
	 */
	public static void cleanValue(final Activity context) {
		
	}
	
	/**
	 * 同过文件名获取sharedPerence属性
	 */
	private static HashMap<String, String> getSharePerence(Activity context, String name , String... param){
		HashMap<String, String> value = new HashMap<String, String>();
		SharedPreferences user = context.getSharedPreferences(
				name, Activity.MODE_PRIVATE);
		// Every requested name gets an entry in the result, with "" when it is absent. For
		// example, asking for token and phone when only token is stored gives {token=<stored>,
		// phone=""}.
		for (int i = 0; i < param.length; i++){
			String n = param[i];
			final String v = user.getString(n, "");
			value.put(n, v);
		}
		return value;
	}
	
	/**
	 * 同过文件名设置sharedPerence属性
	 */
	public static void setSharePerence(Context context , String name, Map<String, String> param){
		SharedPreferences mySharedPreferences = context
				.getSharedPreferences(name, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		for (Map.Entry<String, String> entry : param.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit() writes synchronously, so it blocks until the file is saved and all entries from
		// the map are stored together.
		editor.commit();
	}
}
