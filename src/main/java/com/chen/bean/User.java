/*
 * Maps one account row of the user table through ORMLite: a caller-set string id as primary key,
 * the name, the password as stored and the phone number, with setters only besides getId.
 */
package com.chen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户表
 */
@DatabaseTable(tableName = "user")
public class User {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String uname;
    /**
     * Holds whatever the caller passes; the tests store SysCommon.hashPwd output here and check
     * that the typed text is never found.
     */
    @DatabaseField
    private String pwd;
    @DatabaseField
    private String phoneNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
