/*
 * Converts server JSON text into typed objects or typed ArrayLists through one shared Gson
 * instance.
 */
package dalmeno.maoweicao.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 用Gson把服务器返回的json转成bean
 */
public class GsonFactory {

	private static final Gson gson = new Gson();

	public static <T> T jsonToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * json数组转成cls的列表
	 */
	public static <T> ArrayList<T> jsonToArrayList(String jsonArray, Class<T> cls) {
		// TypeToken builds ArrayList<cls> at run time; with only ArrayList.class, Gson would fill
		// the list with maps instead of cls objects.
		return gson.fromJson(jsonArray, TypeToken.getParameterized(ArrayList.class, cls).getType());
	}
}
