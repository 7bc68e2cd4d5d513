/*
 * Holds the user's profile, rank and gold figures, filled from a JSON object by fromJson. A user
 * counts as logged in once userId is non-empty. Fields tagged @Column, with userId as @Primary,
 * are the ones the db annotations map to table "user".
 */
package com.tallania.news.model;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "user")
public class UserInfo {
    @Column
    @Primary
    private String userId = "";

    @Column
    private String nickname = "";

    @Column
    private String username = "";
    @Column
    private String avatar;

    private int unreadCount;
    private int gold;
    private int winRate;
    private int goldLogin;
    /**
     * Not read by fromJson; only setGoldActive changes it.
     */
    private int goldActive;
    private int rankId;
    private String rank = "";

    public static boolean isValidPhone(String phone) {
        // Checks only that the text has exactly 11 characters; the characters themselves are not
        // checked.
        return phone != null && phone.length() == 11;
    }

    public void fromJson(JSONObject jo) throws JSONException {
        // getString throws JSONException when "userid" is missing, and because this is the first
        // step, nothing is changed in that case. The other keys use opt methods, so missing ones
        // become "" or 0.
        this.setUserId(jo.getString("userid"));
        this.setNickname(jo.optString("nickname"));
        this.setAvatar(jo.optString("img"));
        this.unreadCount = jo.optInt("unreadnum");
        this.setUsername(jo.optString("username"));
        this.setGold(jo.optInt("gold"));
        this.winRate = jo.optInt("winrate");
        this.rank = jo.optString("rank");
        this.rankId = jo.optInt("rankid");
        this.setGoldLogin(jo.optInt("goldlogin"));
    }

    /**
     * Empty and null ids both mean logged out, so fromJson with a "userid" of "" leaves the user
     * logged out.
     */
    public boolean isLoggedIn() {
        return this.userId != null && !this.userId.equals("");
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setNickname(String val) {
        this.nickname = val;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setGold(int gold){this.gold=gold;}

    public void setGoldLogin(int goldlogin){this.goldLogin=goldlogin;}

    /**
     * The gold that the last reward brought.
     */
    public void setGoldActive(int gold){this.goldActive=gold;}


    public int getGold(){return this.gold;}


}
