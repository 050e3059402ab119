/*
 * Logs the player in when the popup's login button is tapped, using a remembered account whose
 * type, nick, name and pwd are static fields shared with TalsaRenLemonLoginCenterTwice. Those
 * fields are loaded from TalsaRen.db when no type is set yet. The account type picks one of six
 * request branches. Each branch fills a Bundle with the account credentials plus device and game
 * identifiers from TalsaRen, then posts it with TalsaRen.asyncRequest. The RequestListener parses
 * return_code: 0 runs the branch's success steps, such as saving the account, starting the
 * "com.lemon.login" service and calling lemoncenterCallBack. Other codes send err_desc to
 * TalsaRenHandler.
 */
package com.quavoto;

import static com.talsaren.android.TalsaRen.TalsaRenHandler;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.lemoncenterCallBack;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.lemonpwdBtn;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.lemontextView;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.lemonusernameTextView;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_name;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_nick;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_pwd;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_type;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.showQuickGuestLoginNotices;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.guestRequestCount;
import static com.talralio.constant.TalsaRenURLMessage.KEY;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.Util;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.talralio.constant.TalsaRenURLMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * lemon 登入 側面視窗登入 onclick
 */
class TalsaRenLemonLoginCenterTwiceLoginClickListener implements android.view.View.OnClickListener {

    private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;
    private final PopupWindow popup_login;
    /**
     * Used for toasts, the local IP lookup, starting the login service, dialogs and
     * lemoncenterCallBack, including from the response listeners that run after onClick has
     * returned.
     */
    private final Context context;

    /**
     * Only stores the three references; nothing is read or sent until onClick runs.
     */
    TalsaRenLemonLoginCenterTwiceLoginClickListener(final Context context, final PopupWindow popup_login, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
        this.context = context;
        this.popup_login = popup_login;
        this.lemonloginCenterListener = lemonloginCenterListener;

    }

    /**
     * Each tap sends at most one request, chosen by person_type; a blank account field, missing
     * account data or a legacy guest record ends the click with handler message code 4 instead of
     * a request.
     */
    @Override
    public void onClick(final View v) {
        // The spinner goes up before any check; most of the request listeners below hide it when a
        // response or a failure arrives.
        TalsaRen.mSpinner.show();
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "person_type1:" + person_type);
        // A null type means no account has been picked yet, so the remembered one from
        // select_lemonaccountTwiceNick is loaded; a map without a "type" key leaves person_type
        // null, and the else at the end of onClick then sends code 4.
        if (person_type == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = TalsaRen.db.select_lemonaccountTwiceNick();
            // These four fields are static, so they persist across taps: later clicks skip the
            // database and reuse whatever account was loaded or picked before.
            person_type = map.get("type");
            person_nick = map.get("nick");
            person_name = map.get("name");
            person_pwd = map.get("pwd");

            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "默认：" + person_type);
            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "默认：" + person_nick);
            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "默认：" + person_name);
            // The password itself is never logged; only a mask or null is printed.
            TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "默认：" + (person_pwd == null ? null : "******"));
        }
        //乐檬账号登入
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "person_type2:" + person_type);
        if (person_type != null) {
            //判断控制器户名有没有输入
            if (lemontextView.getText().toString().trim().length() == 0) {
                // A blank account field stops the click here with code 4, for every account type
                // and before any request. For example "  " trims to length 0.
                Message exception_msg = new Message();
                exception_msg.what = 4;
                TalsaRenHandler.sendMessage(exception_msg);
                return;
            }
            // Password accounts post to API_LOGIN_URL; the guest and social branches below all
            // post to API_FREGIST_URL instead.
            if (person_type.equals("lemon")) {
                Bundle parameters = new Bundle();
                // A stored name of "guest" marks a record without quick-login data. The nick then
                // stands in as the username, a toast asks the user to log in again with account
                // and password, and the request still goes out.
                if (person_name.equals("guest")) {
                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "无法从本地拿到快速登录信息，启用旧版游客登录模式");
                    Toast.makeText(context, "因版本更新，請重新登入賬號密碼！", Toast.LENGTH_SHORT).show();
                    parameters.putString("username", person_nick);
                    parameters.putString("password", person_pwd);
                }else{
                    // Otherwise the stored name itself is the username sent to the server.
                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "db_userid=" + person_name);
                    parameters.putString("username", person_name);
                    parameters.putString("password", person_pwd);
                }
                // Identifier fields repeat across branches: udid and safe_code both carry
                // TalsaRen.UUID and udid2 carries LMGooggleID. Keep the branches in step when
                // changing one of them.
                parameters.putString("udid", TalsaRen.UUID);
                parameters.putString("safe_code", TalsaRen.UUID);
                parameters.putString("udid2", TalsaRen.LMGooggleID);
                parameters.putString("product_id", TalsaRen.GAME_ID);
                parameters.putString("union_id", TalsaRen.UNION_ID);
                parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
                parameters.putString("game_code",TalsaRen.GAMECODE);
                // This branch and the four social ones send the version under "v", while the guest
                // branch uses "clientVersion"; field_expand_type below is sent only by this
                // branch.
                parameters.putString("v", "Android2.1.0");
                parameters.putString("user_lang", TalsaRen.USER_LANG);
                parameters.putString("field_expand_type", "lemon");
                // The call returns at once and the listener runs when the response arrives. By
                // then it reads the text fields as they are at that moment, not as they were at
                // the click.
                TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, parameters, "POST",
                        new TalsaRen.RequestListener() {
                            @Override
                            public void onComplete(String response_) {
                                // Hiding comes before parsing, so the spinner clears even when the
                                // response cannot be parsed.
                                TalsaRen.mSpinner.hide();
                                String back = response_;

                                try {

                                    // A parse error, a missing return_code or a missing err_desc
                                    // throws here or in the default case and lands in the outer
                                    // catch. That catch only logs, so TalsaRenHandler receives no
                                    // message in those cases.
                                    JSONObject json = Util.parseJson(back);
                                    // 获取请求是否成功
                                    final int result = json.getInt("return_code");
                                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "lemon return_code:" + result);
                                    switch (result) {
                                        // Success runs three steps in order: store the account,
                                        // start the login service, then tell the caller through
                                        // lemoncenterCallBack and code 0.
                                        case 0:
                                            if (back != null) {
                                                try {
                                                    TalsaRenLogUtil.i("TalsaRen", "result------" + result);
                                                    //解密内容
                                                    String lemon_account_name_ = json.getString("data");
                                                    // auth_main turns the response's "data" string into
                                                    // the user id that is both saved and handed to
                                                    // lemoncenterCallBack. A missing "data" field throws
                                                    // JSONException into the inner catch, which only
                                                    // logs.
                                                    String json_username = new TalsaRenAuthMain().auth_main(lemon_account_name_);
                                                    TalsaRenLogUtil.i("TalsaRen", "type:" + "save_before1");
                                                    // Saves, under type "lemon", the trimmed account and
                                                    // password typed in the fields rather than
                                                    // person_name and person_pwd, followed by the user
                                                    // id, UUID and the display name.
                                                    TalsaRen.db.save(
                                                            "lemon",
                                                            lemontextView.getText().toString().trim(),
                                                            lemonpwdBtn.getText().toString().trim(),
                                                            json_username,
                                                            TalsaRen.UUID,
                                                            lemonusernameTextView.getText().toString());
                                                    // Starts the service registered for the
                                                    // "com.lemon.login" action; in this branch that
                                                    // happens before the login callback.
                                                    Intent intent = new Intent("com.lemon.login");
                                                    context.startService(intent);
                                                    // lemonLogin_start is 1 only while
                                                    // lemoncenterCallBack runs. sendMessage merely
                                                    // queues code 0, so when TalsaRenHandler handles it
                                                    // the flag is already back to 0.
                                                    TalsaRenLemonLoginCenter.lemonLogin_start = 1;
                                                    // Arguments are result code 0, the auth_main user
                                                    // id, the display name, the literal string "token",
                                                    // and false.
                                                    lemoncenterCallBack(context, 0, json_username, (String) lemonusernameTextView.getText().toString(), "token", false);
                                                    Message exception_msg = new Message();
                                                    exception_msg.what = 0;
                                                    TalsaRenHandler.sendMessage(exception_msg);
                                                    TalsaRenLemonLoginCenter.lemonLogin_start = 0;
                                                } catch (JSONException e) {

                                                    // Only logs; no handler message is sent, although
                                                    // the spinner was already hidden above.
                                                    TalsaRenLogUtil.displayMessage("lemon JSONException:" + e);

                                                }
                                            }
                                            break;

                                        // Any nonzero return_code sends code 3 with the server's
                                        // err_desc as obj. For example, return_code 1 with
                                        // err_desc "x" yields what=3 and obj="x".
                                        default:
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = json.getString("err_desc");
                                            TalsaRenHandler.sendMessage(msg);
                                            break;
                                    }

                                } catch (Exception e) {
                                    TalsaRenLogUtil.displayMessage("lemon error:" + e);
                                }

                            }

                            // Transport failures only hide the spinner; no handler message or
                            // callback follows.
                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                                TalsaRen.mSpinner.hide();

                            }

                            @Override
                            public void onError(String msg) {
                                TalsaRen.mSpinner.hide();
                            }

                            // Left empty; this listener does all its work in the String variant of
                            // onComplete.
                            @Override
                            public void onComplete(Bundle values) {

                            }
                        });
            } else if (person_type.equals("guest")) {
                // Guest quick login sends the stored name as mob_id instead of a username and
                // password.
                Bundle parameters = new Bundle();
                String mob_id = "";
                // A name of "guest" means no quick-login id is stored. Instead of a request, the
                // user is sent to account binding with TalsaRenLemonLoginCenter's static listener,
                // and code 4 ends the click.
                if (person_name.equals("guest")) {
                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "无法从本地拿到快速登录信息，启用旧版游客登录模式");
                    Toast.makeText(context, "因版本更新，請綁定賬號之後繼續操作！", Toast.LENGTH_SHORT).show();
                    TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
                    Message exception_msg = new Message();
                    exception_msg.what = 4;
                    TalsaRenHandler.sendMessage(exception_msg);
                    return;
                } else {
                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "db_userid=" + person_name);
                    parameters.putString("mob_id", person_name);
                    // sign is the md5 of the name, GAMECODE and KEY joined in that order. For name
                    // "u1" the hashed text is "u1" followed directly by GAMECODE and then KEY.
                    parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + KEY));
                }
                // The guest and social branches send the local IP from TalsaRenUtil; the lemon
                // branch does not.
                parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
                parameters.putString("udid", TalsaRen.UUID);
                parameters.putString("safe_code", TalsaRen.UUID);
                parameters.putString("udid2", TalsaRen.LMGooggleID);
                parameters.putString("product_id", TalsaRen.GAME_ID);
                parameters.putString("union_id", TalsaRen.UNION_ID);
                parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
                parameters.putString("game_code",TalsaRen.GAMECODE);
                parameters.putString("clientVersion", "Android2.1.0");
                parameters.putString("user_lang", TalsaRen.USER_LANG);


                // The static counter rises before each guest request and is appended as a query
                // string, so each attempt uses a distinct URL. For example, a counter at 2 becomes
                // 3 and the URL ends in "?3"; the count carries over across clicks.
                guestRequestCount++;
                TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL + "?" + guestRequestCount, parameters, "POST",
                        new TalsaRen.RequestListener() {
                            @Override
                            public void onComplete(String response_) {
                                TalsaRen.mSpinner.hide();

                                String back = response_;

                                try {

                                    JSONObject json = Util.parseJson(back);
                                    // 获取请求是否成功
                                    final int result = json.getInt("return_code");
                                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "guest return_code:" + result);

                                    switch (result) {
                                        // Guest success saves nothing and starts no service.
                                        // DropDownListParseJson gets the raw response text and
                                        // showQuickGuestLoginNotices the parsed object; then code
                                        // 9 is sent and FreeType is set to 2.
                                        case 0:
                                            GetJSONUtil.DropDownListParseJson(back);
                                            showQuickGuestLoginNotices(json);
                                            Message exception_msg = new Message();
                                            exception_msg.what = 9;
                                            TalsaRenHandler.sendMessage(exception_msg);
                                            TalsaRenLemonLoginCenter.FreeType = 2;
                                            break;

                                        default:
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = json.getString("err_desc");
                                            TalsaRenHandler.sendMessage(msg);
                                            break;
                                    }

                                } catch (Exception e) {
                                    // Unlike the other listeners, this catch also sends code 5
                                    // with the exception text, so guest parse and JSON failures
                                    // reach the handler.
                                    TalsaRenLogUtil.displayMessage("TalsaRenLemon error:" + e);
                                    Message msg = new Message();
                                    msg.what = 5;
                                    msg.obj = e.toString();
                                    TalsaRenHandler.sendMessage(msg);
                                }

                            }

                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                                // A failed guest request only hides the spinner; nothing is
                                // reported to the handler.
                                TalsaRen.mSpinner.hide();

                            }

                            @Override
                            public void onError(String msg) {
                                TalsaRen.mSpinner.hide();

                            }

                            @Override
                            public void onComplete(Bundle values) {

                            }
                        });


            } else if (person_type.equals("facebook")) {
                TalsaRen.mSpinner.show();
                // Social login sends person_name as mob_id and person_pwd as access_token. It
                // posts to the guest endpoint but without the counter, with expand_mark naming the
                // provider.
                Bundle parameters = new Bundle();
                parameters.putString("mob_id", person_name);
                parameters.putString("access_token", person_pwd);
                parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
                parameters.putString("expand_mark", "facebook");


                // This branch sends safe_code but no udid field.
                parameters.putString("safe_code", TalsaRen.UUID);
                parameters.putString("udid2", TalsaRen.LMGooggleID);
                parameters.putString("product_id", TalsaRen.GAME_ID);
                parameters.putString("union_id", TalsaRen.UNION_ID);
                parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
                parameters.putString("game_code",TalsaRen.GAMECODE);
                parameters.putString("v", "Android2.1.0");
                parameters.putString("user_lang", TalsaRen.USER_LANG);
                // Signed the same way as guest login, from the stored name, GAMECODE and KEY in
                // that order.
                parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + KEY));
                TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,
                        parameters, "POST",
                        new TalsaRen.RequestListener() {
                            @Override
                            public void onComplete(String response_) {
                                TalsaRen.mSpinner.hide();

                                String back = response_;
                                try {

                                    // The listener reads person_name and person_pwd when the
                                    // response arrives, not at click time, so whatever account the
                                    // static fields hold then is the one saved.
                                    JSONObject json = Util.parseJson(back);
                                    // 获取请求是否成功
                                    final int result = json.getInt("return_code");
                                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "facebook return_code:" + result);

                                    switch (result) {
                                        case 0:
                                            try {
                                                TalsaRenLogUtil.i("TalsaRen", "result------" + result);
                                                TalsaRenLogUtil.i("TalsaRen", "type:" + "save_before1");
                                                // Under type "facebook", the provider id is stored
                                                // as both the account and the user id, and the token
                                                // as the password.
                                                TalsaRen.db.save("facebook",
                                                        person_name,
                                                        person_pwd,
                                                        person_name,
                                                        TalsaRen.UUID,
                                                        lemonusernameTextView.getText().toString());
                                                Intent intent = new Intent("com.lemon.login");
                                                context.startService(intent);
                                                // Same flag pattern as the lemon branch: 1 while
                                                // lemoncenterCallBack runs, then reset after code 0
                                                // is queued.
                                                TalsaRenLemonLoginCenter.lemonLogin_start = 1;

                                                // Passes person_pwd where the lemon branch passes
                                                // the literal "token".
                                                lemoncenterCallBack(context, 0, person_name, (String) lemonusernameTextView.getText().toString(), person_pwd, false);

                                                Message exception_msg = new Message();
                                                exception_msg.what = 0;
                                                TalsaRenHandler.sendMessage(exception_msg);
                                                TalsaRenLemonLoginCenter.lemonLogin_start = 0;
                                            } catch (Exception e) {
                                                TalsaRenLogUtil.displayMessage("facebook JSONException:" + e);
                                            }
                                            break;

                                        default:
                                            Message msg = new Message();
                                            // This branch reports server errors with code 2, while
                                            // every other branch uses code 3.
                                            msg.what = 2;
                                            msg.obj = json.getString("err_desc");
                                            TalsaRenHandler.sendMessage(msg);
                                            break;
                                    }

                                } catch (Exception e) {
                                    TalsaRenLogUtil.displayMessage("TalsaRenLemon error:" + e);
                                }

                            }

                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                                TalsaRen.mSpinner.hide();
                            }

                            @Override
                            public void onError(String msg) {
                                TalsaRen.mSpinner.hide();
                            }

                            @Override
                            public void onComplete(Bundle values) {

                            }
                        });

            } else if (person_type.equals("googleplus")) {
                TalsaRen.mSpinner.show();
                Bundle parameters = new Bundle();
                parameters.putString("mob_id", person_name);
                parameters.putString("access_token", person_pwd);
                parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
                // Same request as the facebook branch apart from expand_mark "googleplus".
                parameters.putString("expand_mark", "googleplus");


                parameters.putString("safe_code", TalsaRen.UUID);
                parameters.putString("udid2", TalsaRen.LMGooggleID);
                parameters.putString("product_id", TalsaRen.GAME_ID);
                parameters.putString("union_id", TalsaRen.UNION_ID);
                parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
                parameters.putString("game_code",TalsaRen.GAMECODE);
                parameters.putString("v", "Android2.1.0");
                parameters.putString("user_lang", TalsaRen.USER_LANG);
                parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + KEY));

                TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,
                        parameters, "POST",
                        new TalsaRen.RequestListener() {
                            @Override
                            public void onComplete(String response_) {
                                TalsaRen.mSpinner.hide();

                                String back = response_;
                                try {

                                    JSONObject json = Util.parseJson(back);
                                    // 获取请求是否成功
                                    final int result = json.getInt("return_code");
                                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "googleplus return_code:" + result);

                                    switch (result) {
                                        case 0:
                                            try {
                                                TalsaRenLogUtil.i("TalsaRen", "result------" + result);
                                                if (result == 0) {

                                                    TalsaRenLogUtil.i("TalsaRen", "type:" + "save_before1");
                                                    // Saved under type "googleplus", with the id in both
                                                    // the account and user-id positions and the token as
                                                    // the password.
                                                    TalsaRen.db.save("googleplus",
                                                            person_name,
                                                            person_pwd,
                                                            person_name,
                                                            TalsaRen.UUID,
                                                            lemonusernameTextView.getText().toString());
                                                    // Here lemoncenterCallBack runs before the service
                                                    // start and before lemonLogin_start becomes 1, so
                                                    // the callback sees whatever value the flag already
                                                    // had.
                                                    lemoncenterCallBack(context, 0, person_name, lemonusernameTextView.getText().toString(), person_pwd, false);
                                                    Intent intent = new Intent("com.lemon.login");
                                                    context.startService(intent);
                                                    TalsaRenLemonLoginCenter.lemonLogin_start = 1;

                                                    Message exception_msg = new Message();
                                                    exception_msg.what = 0;
                                                    TalsaRenHandler.sendMessage(exception_msg);
                                                    TalsaRenLemonLoginCenter.lemonLogin_start = 0;
                                                }
                                            } catch (Exception e) {
                                                TalsaRenLogUtil.displayMessage("googleplus JSONException" + e);
                                            }
                                            break;

                                        default:
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = json.getString("err_desc");
                                            TalsaRenHandler.sendMessage(msg);
                                            break;
                                    }

                                } catch (Exception e) {
                                    TalsaRenLogUtil.displayMessage("TalsaRenLemon error:" + e);
                                }

                            }

                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                                TalsaRen.mSpinner.hide();
                            }

                            @Override
                            public void onError(String msg) {
                                TalsaRen.mSpinner.hide();
                            }

                            @Override
                            public void onComplete(Bundle values) {

                            }
                        });

            }
            else if (person_type.equals("facebooksg")) {
                // Same request as the facebook branch, including expand_mark "facebook". The
                // account is saved as "facebooksg", though, and success shows a welcome dialog
                // instead of sending code 0.
                Bundle parameters = new Bundle();
                parameters.putString("mob_id", person_name);
                parameters.putString("access_token", person_pwd);
                parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
                parameters.putString("expand_mark", "facebook");


                parameters.putString("safe_code", TalsaRen.UUID);
                parameters.putString("udid2", TalsaRen.LMGooggleID);
                parameters.putString("product_id", TalsaRen.GAME_ID);
                parameters.putString("union_id", TalsaRen.UNION_ID);
                parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
                parameters.putString("game_code",TalsaRen.GAMECODE);
                parameters.putString("v", "Android2.1.0");
                parameters.putString("user_lang", TalsaRen.USER_LANG);
                parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + KEY));
                TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,
                        parameters, "POST",
                        new TalsaRen.RequestListener() {
                            @Override
                            public void onComplete(String response_) {


                                String back = response_;
                                try {

                                    final JSONObject json = Util.parseJson(back);
                                    // 获取请求是否成功
                                    final int result = json.getInt("return_code");
                                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "facebooksg return_code:" + result);

                                    switch (result) {
                                        case 0:
                                            try {
                                                TalsaRenLogUtil.i("TalsaRen", "result------" + result);

                                                TalsaRenLogUtil.i("TalsaRen", "type:" + "save_before2");
                                                TalsaRen.db.save("facebooksg",
                                                        person_name,
                                                        person_pwd,
                                                        person_name,
                                                        TalsaRen.UUID,
                                                        lemonusernameTextView.getText().toString());

                                                // Summary text for the dialog: the display name, the
                                                // stored id, and TalsaRen.UUID labelled as the safe
                                                // password, framed by dashed lines.
                                                String before = "\n---------------------------Start Game!---------------------------\n\n\n\n\n" +
                                                        "【Name】" + lemonusernameTextView.getText().toString() + "\n\n\n\n" +
                                                        "【ID】" + person_name + "\n\n\n\n" +
                                                        "【Safe password】" + TalsaRen.UUID + "\n";
                                                String mes = before +
                                                        "---------------------------------------------------------------------\n";
                                                // CreateTwiceDialog receives the key "start1", a
                                                // title and a message both built around the display
                                                // name, and the summary text.
                                                TalsaRenLemonLoginCenterTwice_centercheck.CreateTwiceDialog(
                                                        context,
                                                        "start1",
                                                        lemonusernameTextView.getText().toString() + "，歡迎來到世界!",
                                                        "【" + lemonusernameTextView.getText().toString() + "】歡迎來到世界!還有新手大禮包未領取喔！",
                                                        mes);
                                                // After the dialog the service starts and
                                                // lemonLogin_start is set to 1. This branch sends no
                                                // code 0 message and does not reset the flag
                                                // afterwards.
                                                Intent intent = new Intent("com.lemon.login");
                                                context.startService(intent);
                                                TalsaRenLemonLoginCenter.lemonLogin_start = 1;

                                                // As in the facebook branch, person_pwd goes where
                                                // the lemon branch passes the literal "token".
                                                lemoncenterCallBack(context, 0, person_name, lemonusernameTextView.getText().toString(), person_pwd, false);
                                            } catch (Exception e) {
                                                TalsaRenLogUtil.displayMessage("facebooksg JSONException" + e);
                                            }
                                            break;

                                        default:
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = json.getString("err_desc");
                                            TalsaRenHandler.sendMessage(msg);
                                            break;
                                    }

                                } catch (Exception e) {
                                    TalsaRenLogUtil.displayMessage("TalsaRenLemon error:" + e);
                                }

                            }

                            // Empty, like onError below: a failed request changes neither the
                            // spinner nor the handler from this listener.
                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {

                            }

                            @Override
                            public void onError(String msg) {
                            }

                            @Override
                            public void onComplete(Bundle values) {

                            }
                        });

            }

            else if (person_type.equals("googlesg")) {
                // Same request shape as googleplus, but success reads extra response fields and
                // ends in a welcome dialog.
                TalsaRen.mSpinner.show();
                Bundle parameters = new Bundle();
                parameters.putString("mob_id", person_name);
                parameters.putString("access_token", person_pwd);
                parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
                // expand_mark is "googleplus" although the type is "googlesg"; "googlesg" appears
                // only in the saved record.
                parameters.putString("expand_mark", "googleplus");


                parameters.putString("udid2", TalsaRen.LMGooggleID);
                parameters.putString("product_id", TalsaRen.GAME_ID);
                parameters.putString("union_id", TalsaRen.UNION_ID);
                parameters.putString("safe_code", TalsaRen
                .UUID);
                parameters.putString("child_union_id",TalsaRen.UNION_SUB_ID);
                parameters.putString("game_code",TalsaRen.GAMECODE);
                parameters.putString("v", "Android2.1.0");
                parameters.putString("user_lang", TalsaRen.USER_LANG);
                parameters.putString("sign", TalsaRenUtil.md5(person_name + TalsaRen.GAMECODE + KEY));

                TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL,
                        parameters, "POST",
                        new TalsaRen.RequestListener() {
                            @Override
                            public void onComplete(String response_) {
                                TalsaRen.mSpinner.hide();

                                String back = response_;
                                try {

                                    JSONObject json = Util.parseJson(back);
                                    // 获取请求是否成功
                                    final int result = json.getInt("return_code");
                                    TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "googlesg return_code:" + result);

                                    switch (result) {
                                        case 0:
                                            try {
                                                TalsaRenLogUtil.i("TalsaRen", "result------" + result);
                                                // The response's "sign" field selects the welcome
                                                // text below. If it is absent, getString throws
                                                // before the save, so nothing is stored.
                                                String mes_type = json.getString("sign");
                                                TalsaRenLogUtil.i("TalsaRen", "type:" + mes_type);
                                                TalsaRen.db.save("googlesg",
                                                        person_name,
                                                        person_pwd,
                                                        person_name,
                                                        TalsaRen.UUID,
                                                        lemonusernameTextView.getText().toString());

                                                String before = "\n---------------------------Start Game!---------------------------\n\n\n\n\n" +
                                                        "【Name】" + lemonusernameTextView.getText().toString() + "\n\n\n\n" +
                                                        "【ID】" + person_name + "\n\n\n\n" +
                                                        "【Safe password】" + TalsaRen.UUID + "\n";
                                                // server_name and sn_date must both be present. The
                                                // save call above has already run, so if either is
                                                // missing the inner catch skips the dialog, service
                                                // start and callback.
                                                String mes = before +
                                                        "【Server name】" + json.getString("server_name") + "\n\n\n\n" +
                                                        "【Register time】" + json.getString("sn_date") + "\n" +
                                                        "---------------------------------------------------------------------\n";
                                                // A sign of "2" gets the short gift message. Any
                                                // other value, for example "1", gets the long text
                                                // with the server name built in. Both paths then run
                                                // the same service start, flag set and callback.
                                                if (mes_type != null && mes_type.equals("2")) {

                                                    TalsaRenLemonLoginCenterTwice_centercheck.CreateTwiceDialog(
                                                            context,
                                                            "start1",
                                                            lemonusernameTextView.getText().toString() + "，歡迎來到世界!",
                                                            "【" + lemonusernameTextView.getText().toString() + "】歡迎來到世界!還有新手大禮包未領取喔！",
                                                            mes);
                                                    Intent intent = new Intent("com.lemon.login");
                                                    context.startService(intent);
                                                    TalsaRenLemonLoginCenter.lemonLogin_start = 1;

                                                    lemoncenterCallBack(context, 0, person_name, (String) lemonusernameTextView.getText().toString(), person_pwd, false);
                                                } else {

                                                    // The long message carries markup with an onclick
                                                    // link and is passed to CreateTwiceDialog as-is,
                                                    // next to the same summary text.
                                                    TalsaRenLemonLoginCenterTwice_centercheck.CreateTwiceDialog(
                                                            context,
                                                            "start1",
                                                            lemonusernameTextView.getText().toString() + "，歡迎來到世界!",
                                                            "【夢夢】您好，歡迎您在裝備紛亂、資訊複雜的 " + json.getString("server_name") + " 伺服器開啟您的異世界of Fantasyworld之旅。讓我們一起培養更強大的英雄或男神，快到世界的每一端聯手打鬥怪！聯手探險！爭搶刁鑽的票票吧！<a style=\"color:red;\" onclick=\"start1AppNew()\">立刻來看看</a>！<br><br>【夢夢】游戏目前正处于最热门限时优惠时期，测试服的账号导到测试服后建议立即开始游戏。一起看动画一起练等级，联手打怪一起登滔天榜。",
                                                            mes);
                                                    Intent intent = new Intent("com.lemon.login");
                                                    context.startService(intent);
                                                    TalsaRenLemonLoginCenter.lemonLogin_start = 1;

                                                    lemoncenterCallBack(context, 0, person_name, (String) lemonusernameTextView.getText().toString(), person_pwd, false);
                                                }
                                            } catch (Exception e) {
                                                TalsaRenLogUtil.displayMessage("googlesg JSONException" + e);
                                            }
                                            break;

                                        default:
                                            Message msg = new Message();
                                            msg.what = 3;
                                            msg.obj = json.getString("err_desc");
                                            TalsaRenHandler.sendMessage(msg);
                                            break;
                                    }

                                } catch (Exception e) {
                                    TalsaRenLogUtil.displayMessage("TalsaRenLemon error:" + e);
                                }

                            }

                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                                TalsaRen.mSpinner.hide();
                            }

                            @Override
                            public void onError(String msg) {
                                TalsaRen.mSpinner.hide();
                            }

                            @Override
                            public void onComplete(Bundle values) {

                            }
                        });

            }

        } else {
            // Reached when no type is known even after the database lookup; code 4 is sent and no
            // request is made.
            Message exception_msg = new Message();
            exception_msg.what = 4;
            TalsaRenHandler.sendMessage(exception_msg);
        }
    }
}
