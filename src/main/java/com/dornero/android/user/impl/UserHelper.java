/*
 * Persists login state for the user module in a private SharedPreferences file named user: the
 * last user, the login type, the guest and account-upgrade flags, and the quick-login name and
 * password. The access token, token secret and quick-login password are stored encrypted with
 * CryptUtils. The token uses one key, while the secret and the password share the second key, so
 * each value must be read with the key it was written with. Every write uses commit, so the value
 * is on disk when the call returns.
 */
package com.dornero.android.user.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.s1.lib.utils.CryptUtils;
import com.s1.lib.utils.LogUtil;

public class UserHelper {

    /**
     * Both keys are set once in the static block below and stay fixed for the life of the process.
     */
    private static final String sTokenKey;
    private static final String sSecretKey;
    private SharedPreferences mUserPreferences;
    final static String KEY_TOKEN = "tk";
    final static String KEY_SECRET = "se";
    final static String KEY_NICKNAME = "last_uname";
    final static String KEY_USER_ID = "last_uid";
    final static String KEY_LOGIN = "last_login_type";
    final static String KEY_QUICKLY_LOGINNAME = "quickly_login_name";
    final static String KEY_QUICKLY = "is_quick";
    final static String KEY_QUICKLY_PWD = "quick_p";
    final static String ACCOUNT_UPGRADE_SIGN = "upgrade_account";
    final static String KEY_GUEST = "is_guest";

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("a");
        sb.append('c');
        sb.append('c');
        sb.append('t');
        sb.append('0');
        sb.append('k');
        sb.append('e');
        sb.append("n");

        sTokenKey = sb.toString();
        // Emptying the builder keeps the second key from starting with the first one's characters.
        sb.setLength(0);

        sb.append("a");
        sb.append('c');
        sb.append('5');
        sb.append('e');
        sb.append('c');
        sb.append('r');
        sb.append('e');
        sb.append("T");

        sSecretKey = sb.toString();
    }

    public UserHelper(Context appContext) {
        mUserPreferences = appContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * 获取访问令牌(Token)
     */
    public String getAccessToken() {
        String access_token = null;
        String dec_token = mUserPreferences.getString(KEY_TOKEN, null);
        if (dec_token != null) {
            // A failed decryption is swallowed and null is returned, the same result as when no
            // token is stored.
            try {
                CryptUtils crypt = new CryptUtils(sTokenKey);
                access_token = crypt.decrypt(dec_token);
            } catch (Exception e) {
                // 解密出现异常时，忽略异常
            }
        }
        return access_token;
    }

    /**
     * @return 返回临时密钥
     */
    public String getTokenSecret() {
        String result = null;
        String s = mUserPreferences.getString(KEY_SECRET, null);
        if (s != null) {
            // Unlike in the token reader, decryption errors here are not caught and reach the
            // caller.
            CryptUtils crypt = new CryptUtils(sSecretKey);
            result = crypt.decrypt(s);
        }
        return result;
    }

    /**
     * 返回上一次登录玩家的名称
     */
    public String getLastUser() {
        return mUserPreferences.getString(KEY_NICKNAME, null);
    }

    /**
     * 返回上一次登录玩家的ID
     */
    public String getLastUserId() {
        return mUserPreferences.getString(KEY_USER_ID, null);
    }

    /**
     * 上一次登录玩家的ID，没有时为"default"
     */
    public String getLastPlayerId() {
        // Reads the same stored id as getLastUserId, but falls back to the string default instead
        // of null.
        return mUserPreferences.getString(KEY_USER_ID, "default");
    }

    /**
     * 加密保存令牌和密钥
     */
    public void saveTokenAndSecret(String token, String secret) {
        // Two CryptUtils instances are needed because the token and the secret use different keys.
        CryptUtils tcrypt = new CryptUtils(sTokenKey);
        CryptUtils screct = new CryptUtils(sSecretKey);
        token = tcrypt.encrypt(token);
        secret = screct.encrypt(secret);
        SharedPreferences.Editor edit = this.mUserPreferences.edit();
        edit.putString(KEY_TOKEN, token);
        edit.putString(KEY_SECRET, secret);
        // Both values go into one commit, so the pair is written together.
        edit.commit();
    }

    /**
     * 保存登录玩家的名称和ID
     */
    public void saveUser(String nickname, String user_id) {
        SharedPreferences.Editor edit = this.mUserPreferences.edit();
        edit.putString(KEY_NICKNAME, nickname);
        edit.putString(KEY_USER_ID, user_id);
        edit.commit();
    }

    /**
     * 保存当前登录类型
     */
    public void saveLoginType(int type) {
        LogUtil.d("UserHelp", "当前登录类型为" + type);
        SharedPreferences.Editor edit = this.mUserPreferences.edit();
        edit.putInt(KEY_LOGIN, type);
        edit.commit();
    }

    /**
     * 返回上一次登录类型
     */
    public int getLastLoginType() {
        // Returns 1 when no login type has been saved.
        return mUserPreferences.getInt(KEY_LOGIN, 1);
    }

    /**
     * 获取快速登录密码
     */
    public String getQuicklyLoginPwd() {
        String result = null;
        // The quick-login flag gates both readers: with it unset they return null even if a name
        // or password is still stored.
        boolean isQuick = mUserPreferences.getBoolean(KEY_QUICKLY, false);
        if (isQuick) {
            String s = mUserPreferences.getString(KEY_QUICKLY_PWD, null);
            CryptUtils crypt = new CryptUtils(sSecretKey);
            result = crypt.decrypt(s);
        }
        return result;
    }

    /**
     * 获取快速登录名称
     */
    public String getQuicklyLoginName() {
        boolean isQuick = mUserPreferences.getBoolean(KEY_QUICKLY, false);
        if (isQuick) {
            return mUserPreferences.getString(KEY_QUICKLY_LOGINNAME, null);
        } else {
            return null;
        }
    }

    /**
     * 设置快速登录状态
     */
    public void quicklyLogin(String logName, boolean isQuick, String password) {
        // Enabling writes the name, the flag and the encrypted password in one commit; disabling
        // removes all three keys, so the readers then return null.
        Editor edit = mUserPreferences.edit();
        if (isQuick) {
            edit.putString(KEY_QUICKLY_LOGINNAME, logName);
            edit.putBoolean(KEY_QUICKLY, isQuick);
            CryptUtils crypt = new CryptUtils(sSecretKey);
            String s = crypt.encrypt(password);
            edit.putString(KEY_QUICKLY_PWD, s);
        } else {
            edit.remove(KEY_QUICKLY_LOGINNAME);
            edit.remove(KEY_QUICKLY);
            edit.remove(KEY_QUICKLY_PWD);
        }
        edit.commit();
    }

    /**
     * 保存快速登录的用户名
     */
    public void setQuicklyLoginName(String logName) {
        // Writes only the name; getQuicklyLoginName still returns null until quicklyLogin has set
        // the flag.
        Editor edit = mUserPreferences.edit();
        edit.putString(KEY_QUICKLY_LOGINNAME, logName);
        edit.commit();
    }

    /**
     * 当前是否为游客身份
     */
    public boolean isGuest() {
        return mUserPreferences.getBoolean(KEY_GUEST, false);
    }

    public void setGuest(boolean guest) {
        Editor edit = mUserPreferences.edit();
        edit.putBoolean(KEY_GUEST, guest);
        edit.commit();
    }

    /**
     * 保存账号升级标记
     */
    public void signAccountUpgradeType(boolean type) {
        Editor edit = mUserPreferences.edit();
        edit.putBoolean(ACCOUNT_UPGRADE_SIGN, type);
        edit.commit();
    }

    /**
     * 账号升级标记
     *
     * @return 默认返回为true
     */
    public boolean getAccountUpgradeSign() {
        // Defaults to true when signAccountUpgradeType has never been called.
        return mUserPreferences.getBoolean(ACCOUNT_UPGRADE_SIGN, true);
    }

}
