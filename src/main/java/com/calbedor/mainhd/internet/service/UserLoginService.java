/*
 * Logs a user in and records the session. login sends the name with the hex MD5 digest of the
 * password as one encoded field, posts it with the userInfo flag, and passes the reply to
 * parserJson. parserJson depends on the name and password that login stored first. On success it
 * builds a UserEntity with the authorization key, profile fields, registered club and club list.
 * It then stores the reply text, sets the global user and login flag, adds or updates the stored
 * user, and marks that user for automatic login. A refused login or a malformed reply becomes an
 * ExceptionMgr.
 */
package com.calbedor.mainhd.internet.service;

import android.util.Log;

import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.HttpCacheDao;
import com.calbedor.mainhd.database.UserDao;
import com.calbedor.mainhd.entity.UserEntity;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginService {
	
	public static final String TAG = "UserLoginService";
	/**
	 * login sets these and parserJson copies them into the parsed user, so a direct call to
	 * parserJson uses whatever the last login left here.
	 */
	private String loginName;
	private String password;
	public UserEntity login(String loginName, String password,int userInfo)throws ExceptionMgr {
		this.loginName = loginName;
		this.password = password;
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		try {
			// The value is the name, a pipe and the digest, URL-encoded in GB2312; for name "bob"
			// and digest d the text is "bob|d" before encoding. If that encoding is unsupported,
			// the field is not added.
			postParams.add(new BasicNameValuePair("Authorization",URLEncoder.encode(loginName+"|"+MD5(password), "GB2312")));
		} catch (UnsupportedEncodingException e) {
		}
		postParams.add(new BasicNameValuePair("userInfo", userInfo +""));
		String url = MakeUrl.makeUserLoginUrl();
		String json = RequestApi.getInstance().post(url, postParams);
		// the response carries the authorization key, so its body is not logged
		Log.i(TAG, "Json received");
		return parserJson(json);
	}
	
	public UserEntity parserJson(String jsonText)throws ExceptionMgr{
		try {

			JSONObject root = new JSONObject(jsonText);
			UserEntity user = new UserEntity();
			// The status is read from the key "sucess" exactly as spelled and parsed from its
			// string form.
			int success = Integer.parseInt(root.getString("sucess"));
			if (success == 1) {
				user.setLoginName(loginName);
				user.setPassword(password);
				user.setKey(root.getString("authorization"));
				JSONObject userInfo = root.getJSONObject("userInfo");

				if (userInfo != null) {

					user.setUserName(userInfo.getString("userName"));
					user.setUserPic(userInfo.getString("userPic"));
					user.setGrade(userInfo.getString("grade"));
					user.setWeiWang(userInfo.getString("weiWang"));
					// The registered club is optional, since optJSONObject gives null when it is
					// absent and no club is set, while clubList below is required.
					JSONObject regClubobj = userInfo.optJSONObject("regCar");
					if (regClubobj != null) {
						ClubEntity regClub = new ClubEntity();
						regClub.setBbsId(regClubobj.getInt("bbsId") + "");
						regClub.setBbsName(regClubobj.getString("bbsName"));
						regClub.setBbsType(regClubobj.getString("bbsType"));
						user.setRegistClub(regClub);
					}
					JSONArray clubList = userInfo.getJSONArray("clubList");
					if (clubList != null) {
						ArrayList<ClubEntity> changYongMenuList = new ArrayList<ClubEntity>();
						for (int i = 0; i < clubList.length(); i++) {
							JSONObject clubJSON = clubList.getJSONObject(i);
							ClubEntity club = new ClubEntity();
							// bbsId is read as a number and stored as a string, e.g. 320 becomes
							// "320"; clubs keep the order of the reply.
							club.setBbsId(clubJSON.getInt("bbsId") + "");
							club.setBbsName(clubJSON.getString("bbsName"));
							club.setBbsType(clubJSON.getString("bbsType"));
							changYongMenuList.add(club);
						}
						user.setChangYongMenuList(changYongMenuList);
					}
					// These side effects run only after every field has parsed, so a malformed
					// reply leaves the cache, login flag and stored users unchanged.
					HttpCacheDao.getInstance().add("user", jsonText, "", 0, 0);
					DataCache.setUser(user);
					DataCache.mIsLogin = true;

					UserDao userDao = UserDao.getInstance();
					// A user who already exists is updated instead of added again, and the
					// previous auto-login mark is cleared before this user is set.
					if (userDao.isExist(user)) {
						userDao.update(user);
					} else {
						userDao.add(user);
					}
					userDao.clearAutoLoginUser();
					userDao.setAutoLoginUser(user);

				}
			}
			else{
				// A refused login is raised as NETWORK_ERROR with the server's message; if the
				// message key is missing, the JSONException from getString ends as JSON_ERROR
				// through the catch below.
				throw new ExceptionMgr(ExceptionMgr.NETWORK_ERROR,root.getString("message"));

			}
			
			return user;
		} catch (JSONException e) {
			throw new ExceptionMgr(ExceptionMgr.JSON_ERROR,e);

		}
		

	}
	
	/**
	 * MD5加密
	 * @return the lowercase hex MD5 digest
	 */
	public static String MD5(String passwordStringMD5) {
		MessageDigest md5 = null;
		try {

			// If the digest algorithm is unavailable, the stack trace is printed and an empty
			// string is returned in place of a digest.
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception exception) {
			exception.printStackTrace();
			return "";
		}
		// Each char is narrowed to its low 8 bits, so an ASCII password hashes as its ASCII bytes,
		// e.g. 'a' (97) becomes byte 97.
		char[] passwordMD5 = passwordStringMD5.toCharArray();
		byte[] passwordMD5Bytes = new byte[passwordMD5.length];
		for (int i = 0; i < passwordMD5.length; i++) {
			passwordMD5Bytes[i] = (byte) passwordMD5[i];
		}
		byte[] md5Bytes = md5.digest(passwordMD5Bytes);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns the signed byte into 0 to 255, and values below 16 get a
			// leading zero so every byte gives two hex digits; byte -1 gives "ff" and 10 gives
			// "0a", 32 characters in all.
			int val = md5Bytes[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
