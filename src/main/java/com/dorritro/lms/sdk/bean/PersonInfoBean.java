/*
 * Holds one user's profile. Most fields are public, and email, url and headLocalPath are private
 * and reached only through their accessors. It is Serializable with a fixed serialVersionUID, and
 * AccountManagerHelper stores it as a fastjson string under USER_INFO.
 */
package com.dorritro.lms.sdk.bean;

import java.io.Serializable;

/**
 * 个人资料
 *
 * countryId and province are -1 when unset, so setUserInfo leaves them out of the request.
 */
public class PersonInfoBean implements Serializable {
    /**
     * Declared explicitly, because Java serialization compares this value when reading a stored
     * copy back.
     */
    private final static long serialVersionUID = -1L;
    public String dorritroId;
    public String userName;
    public String lastName;
    public String firstName;
    /**
     * Starts at -1, so the new PersonInfoBean() that getLocalUserInfo returns when the user is
     * logged in with nothing saved has no country and no province.
     */
    public int countryId = -1;
    public String industry;
    public int province = -1;
    public String city;
    public String address;
    public String postcode;
    public String contactNumber;
    public String profilePicture;
    private String email;
    private String url;
    private String headLocalPath;

    public String getDorritroId() {
        return dorritroId;
    }

    public void setDorritroId(String dorritroId) {
        this.dorritroId = dorritroId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeadLocalPath() {
        return headLocalPath;
    }

    public void setHeadLocalPath(String headLocalPath) {
        this.headLocalPath = headLocalPath;
    }
}
