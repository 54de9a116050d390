/*
 * Turns server response text into app beans with org.json, using Gson only for the image list of a
 * flight status. The first three parsers start from an empty result and return it unchanged for
 * null or empty input. JSON errors are printed, not thrown, so callers get empty or partly filled
 * results instead of exceptions.
 */
package com.zenverex.minshengclub.util;

import com.zenverex.minshengclub.bean.AdjustableMachineInformation;
import com.zenverex.minshengclub.bean.AirStatus;
import com.zenverex.minshengclub.bean.Logo;
import com.zenverex.minshengclub.bean.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	//解析登录返回值
	public static ArrayList<User> parseLogin(String in){
		// Holds at most one User; a missing id or type key throws before add, leaving the list
		// empty.
		ArrayList<User> list=new ArrayList<User>();
		if(in==null||"".equals(in)){
			return list;
		}
		try {
			JSONObject jsonObject = new JSONObject(in);
			
			String id = jsonObject.getString("id");
			String type = jsonObject.getString("type");
			list.add(new User(id, type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	// 解析航班状态
	public static AirStatus getAirStatus(String json) {
		AirStatus airStatu = new AirStatus();
		if (json==null||"".equals(json)) {
			return airStatu;
		}
		try {
			// Fields are set in the order id, status, images, so a failure partway leaves the
			// earlier ones set on the returned object.
			JSONObject jsonObj = new JSONObject(json);
			airStatu.setId(jsonObj.getString("id"));
			airStatu.setStatus(jsonObj.getString("status"));
			// getString turns the images array into its JSON text, which Gson then reads back as a
			// list of strings.
			String thumbJson = jsonObj.getString("images");
			ArrayList<String> airlist = new Gson().fromJson(thumbJson,new TypeToken<List<String>>() {}.getType());
			airStatu.setImages(airlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return airStatu;
		
	} 
	public static ArrayList<Logo> parseGuangGao(String result) {
		ArrayList<Logo> logos = new ArrayList<Logo>();
		if ("".equals(result)||result==null) {
			return logos;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				// The inner catch skips only the bad element: with three items where the second
				// lacks thumb, two Logos are returned.
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String thumb = jsonObject.getString("thumb");
					logos.add(new Logo(thumb));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return logos;
	}
	public static List<AdjustableMachineInformation> parseZiXun(String result) {
		List<AdjustableMachineInformation> list = new ArrayList<AdjustableMachineInformation>();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String planstarttime = jsonObject.getString("planstarttime");
				String planendtime = jsonObject.getString("planendtime");
				String startplace = jsonObject.getString("startplace");
				String endplace = jsonObject.getString("endplace");
				String jizu = jsonObject.getString("jizu");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
