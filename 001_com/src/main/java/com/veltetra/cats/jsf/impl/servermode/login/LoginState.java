/*
 * Tracks a session's login progress: not logged in, logging in, logged in.
 */
package com.veltetra.cats.jsf.impl.servermode.login;

/**
 * 登录会话的状态，用于判断登录状态。
 */
enum LoginState
{
	NOG_LOGINED,
	LOGGING,
	LOGGED;
}
