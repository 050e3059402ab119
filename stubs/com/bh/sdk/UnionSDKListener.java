// Stand-in for the union SDK's listener interface (com.bh.sdk.UnionSDKListener). States: 1/2 init
// ok/fail; 4/5/6/7 login ok/fail/cancel/timeout; 9/10 logout ok/fail; 11/12/13 pay ok/fail/cancel;
// 14/15 exit ok/fail.
package com.bh.sdk;

public interface UnionSDKListener {
	void LTUnionSDKInitCallBack(int state, String msg);

	void LTUnionSDKLoginCallBack(int state, String msg, LTEntity result);

	void LTUnionSDKPayCallBack(int state, String msg);

	void LTUnionSDKLogoutCallBack(int state, String msg);

	void LTUnionSDKExitgameCallBack(int state, String msg);
}
