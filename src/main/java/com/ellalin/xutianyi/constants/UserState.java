package com.ellalin.xutianyi.constants;

/**
 * 用户状态
 */
public class UserState {
	/**
	 * 登录
	 */
	private int login = 1;
	/**
	 * 注销
	 */
	private int logout = 2;
}
