/*
 * A plain holder filled through setters. Only loginName, password, key and userName can be read
 * back here; the profile values and the two club fields have setters but no getters.
 */
package com.calbedor.mainhd.entity;

import com.calbedor.mainhd.ui.club.entity.ClubEntity;

import java.util.ArrayList;

/**
 * A logged-in user: login data, the authorization key, profile values and the user's clubs.
 */
public class UserEntity {

	private String loginName;
	private String password;
	private String key;
	private String userName;
	private String userPic;
	private String grade;
	private String weiWang;
	/**
	 * One ClubEntity, kept apart from the list below.
	 */
	private ClubEntity registClub;
	private ArrayList<ClubEntity> changYongMenuList;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setWeiWang(String weiWang) {
		this.weiWang = weiWang;
	}

	public void setRegistClub(ClubEntity registClub) {
		this.registClub = registClub;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through this entity.
	 */
	public void setChangYongMenuList(ArrayList<ClubEntity> changYongMenuList) {
		this.changYongMenuList = changYongMenuList;
	}

}
