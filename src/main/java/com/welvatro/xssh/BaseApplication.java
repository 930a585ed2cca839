/*
 * Process-wide store for session data shared between screens: the static instance set in onCreate
 * gives any class access, and screens put and read the user, profile, init info and district lists
 * through plain setters and getters. Everything lives in memory only, so a new process starts with
 * it all empty.
 */
package com.welvatro.xssh;

import android.app.Application;

import com.welvatro.xssh.model.City;
import com.welvatro.xssh.model.CityInfo;
import com.welvatro.xssh.model.SysInitInfo;
import com.welvatro.xssh.model.User;
import com.welvatro.xssh.model.UserInfo;

import java.util.List;

/**
 * The application: it holds the logged-in user, the user's profile, the server's init info and
 * the district lists fetched once per run.
 */
public class BaseApplication extends Application {
	private static BaseApplication application;
	private User user;
	private UserInfo userInfo;
	private SysInitInfo sysInitInfo;
	/**
	 * Null until a screen stores the fetched list.
	 */
	private List<CityInfo> cityList;
	private City city;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		application = this;
	}

	public static BaseApplication getInstance() {
		return application;
	}

	/** The logged-in user, or null; not getUser(), which Context has for the system's UserHandle. */
	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	public List<CityInfo> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityInfo> cityList) {
		this.cityList = cityList;
	}

	/** The tree of provinces, cities and districts the address screen picks from. */
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}
}
