package com.changquuc.entity;

/**
 * Stand-in for the channel SDK's signed-in user: the uid and the age the channel knows ("-1" when
 * unknown).
 */
public class UserInfo {
    private final String uid;
    private final String age;

    public UserInfo(String uid, String age) {
        this.uid = uid;
        this.age = age;
    }

    public String getUID() {
        return uid;
    }

    public String getAge() {
        return age;
    }
}
