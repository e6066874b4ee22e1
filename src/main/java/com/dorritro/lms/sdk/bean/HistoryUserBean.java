/*
 * Pairs an email with its stored password string; getLoggedUsers fills both from account data.
 */
package com.dorritro.lms.sdk.bean;

/**
 * 历史登录用户，pass 为 Encryption 编码后的密码
 */
public class HistoryUserBean {
    public String email;
    public String pass;

    public HistoryUserBean() {
    }

    public HistoryUserBean(String email, String pass) {
        this.email = email;
        this.pass = pass;
    }
}
