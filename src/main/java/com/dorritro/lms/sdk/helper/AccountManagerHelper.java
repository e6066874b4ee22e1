/*
 * Wraps the system AccountManager as a singleton that finds accounts of ACCOUNT_TYPE by name and
 * reads and writes their user data. addAccountExplicitly creates an account or updates one that
 * exists. Later reads go through the default account. setAccountDataByKey writes to the default
 * account and finds the user's own copy through the EMAIL value stored there. Login state and the
 * saved profile both come from the default account, so without it isLogin is false and
 * getLocalUserInfo is null.
 */
package com.dorritro.lms.sdk.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorritro.lms.sdk.Config;
import com.dorritro.lms.sdk.bean.HistoryUserBean;
import com.dorritro.lms.sdk.bean.PersonInfoBean;
import com.dorritro.lms.sdk.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户存储，基于系统 AccountManager
 *
 * Every login writes the same bundle twice: under the user's own account name and under
 * Config.KEY_DEFAULT_ACCOUNT_NAME, the copy of the current user. The history list lives in the
 * Config.KEY_MANAGER_ACCOUNT_NAME account. The current user's data (isUser true) and the token set
 * (isUser false) are both read from the default account; writes go to the default account and to
 * the user's own account, so the two copies stay the same.
 */
public class AccountManagerHelper {

    /**
     * 账户类型
     */
    public static final String ACCOUNT_TYPE = "com.dorritro.lms.sdk.account";

    /**
     * The key under which updatePersonData writes the profile as a fastjson string and
     * getLocalUserInfo reads it back.
     */
    private static final String KEY_USER_INFO = "USER_INFO";

    /**
     * Created once by getInstance and then shared. It holds the application context's
     * AccountManager, not the caller's context.
     */
    private static AccountManagerHelper mInstance;

    private final AccountManager mAccountManager;

    private AccountManagerHelper(Context context) {
        mAccountManager = AccountManager.get(context.getApplicationContext());
    }

    public static synchronized AccountManagerHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AccountManagerHelper(context);
        }
        return mInstance;
    }

    /**
     * Returns null for a null or empty name without querying. Otherwise it scans only accounts of
     * ACCOUNT_TYPE, so a same-named account of another type never matches.
     */
    private Account findAccount(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Account account : mAccountManager.getAccountsByType(ACCOUNT_TYPE)) {
            if (TextUtils.equals(account.name, name)) {
                return account;
            }
        }
        return null;
    }

    /**
     * 添加账户，已存在时更新数据和密码
     */
    public boolean addAccountExplicitly(Bundle data, String name, String password) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            Account account = findAccount(name);
            // A new account gets the password and the whole bundle at once, and the result is
            // AccountManager's own.
            if (account == null) {
                return mAccountManager.addAccountExplicitly(new Account(name, ACCOUNT_TYPE), password, data);
            }
            // For an existing account, only keys present in data are overwritten; keys the account
            // already has that data lacks keep their old values. Each value is read with
            // getString.
            mAccountManager.setPassword(account, password);
            if (data != null) {
                for (String key : data.keySet()) {
                    mAccountManager.setUserData(account, key, data.getString(key));
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception is logged and reported as false rather than thrown.
            TLog.e("bcf", "保存账户失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 当前登录用户的数据
     *
     * @param isUser true 为用户资料（EMAIL、PASS、LOGIN_TIME…），false 为令牌（TOKEN、REFRESH_TOKE…）；
     *               两者都保存在当前用户账户中
     */
    public String getAccountDataByKey(String key, boolean isUser) {
        return getAccountDataByKey(Config.KEY_DEFAULT_ACCOUNT_NAME, key);
    }

    /**
     * 指定账户的数据，账户不存在时为 null
     */
    public String getAccountDataByKey(String name, String key) {
        Account account = findAccount(name);
        if (account == null) {
            return null;
        }
        return mAccountManager.getUserData(account, key);
    }

    /**
     * 写入当前登录用户的数据
     */
    public void setAccountDataByKey(String key, String value, boolean isUser) {
        // Nothing is written when there is no default account.
        Account current = findAccount(Config.KEY_DEFAULT_ACCOUNT_NAME);
        if (current == null) {
            return;
        }
        mAccountManager.setUserData(current, key, value);
        // Finds the user's own account by the EMAIL stored in the default account. With no EMAIL
        // there, findAccount gets an empty name and returns null, so only the default copy
        // changes.
        Account own = findAccount(mAccountManager.getUserData(current, "EMAIL"));
        if (own != null) {
            mAccountManager.setUserData(own, key, value);
        }
    }

    public void removeAccount(String... names) {
        if (names == null) {
            return;
        }
        // Names with no matching account, including null ones, are skipped.
        for (String name : names) {
            Account account = findAccount(name);
            if (account != null) {
                mAccountManager.removeAccountExplicitly(account);
            }
        }
    }

    /**
     * 本机登录过的用户（各用户自己的账户）
     */
    public List<HistoryUserBean> getLoggedUsers() {
        List<HistoryUserBean> users = new ArrayList<>();
        for (Account account : mAccountManager.getAccountsByType(ACCOUNT_TYPE)) {
            // Every other account of ACCOUNT_TYPE counts as a past user, named by its email. Its
            // PASS is taken as stored and is null when absent.
            if (TextUtils.equals(account.name, Config.KEY_DEFAULT_ACCOUNT_NAME)
                    || TextUtils.equals(account.name, Config.KEY_MANAGER_ACCOUNT_NAME)) {
                continue;
            }
            users.add(new HistoryUserBean(account.name, mAccountManager.getUserData(account, "PASS")));
        }
        return users;
    }

    /**
     * 当前用户账户存在且有令牌时为已登录
     */
    public boolean isLogin() {
        // False both when the default account is missing, which gives null, and when its TOKEN is
        // empty.
        return !TextUtils.isEmpty(getAccountDataByKey("TOKEN", false));
    }

    /**
     * 本地保存的个人资料，未登录时为 null，已登录而未保存时为空资料
     */
    public PersonInfoBean getLocalUserInfo() {
        String json = getAccountDataByKey(Config.KEY_DEFAULT_ACCOUNT_NAME, KEY_USER_INFO);
        if (TextUtils.isEmpty(json)) {
            // With no saved profile, a logged-in user gets an empty bean and a logged-out one gets
            // null.
            return isLogin() ? new PersonInfoBean() : null;
        }
        try {
            return JSON.parseObject(json, PersonInfoBean.class);
        } catch (Exception e) {
            // Unparsable JSON is logged and returned as null, the same result as being logged out.
            TLog.e("bcf", "读取个人资料失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 保存个人资料到当前用户账户
     */
    public boolean updatePersonData(PersonInfoBean personInfoBean) {
        // The default account is checked here because setAccountDataByKey writes nothing without
        // it and returns no result; this check is what lets the method report false.
        if (personInfoBean == null || findAccount(Config.KEY_DEFAULT_ACCOUNT_NAME) == null) {
            return false;
        }
        // Writes the JSON to the default account and, through its EMAIL, to the user's own
        // account.
        setAccountDataByKey(KEY_USER_INFO, JSON.toJSONString(personInfoBean), true);
        return true;
    }
}
