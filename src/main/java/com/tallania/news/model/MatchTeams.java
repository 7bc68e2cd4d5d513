/*
 * Holds the home and away sides of a match, each with a country, goal and image string, filled
 * from a JSON object.
 */
package com.tallania.news.model;

import org.json.JSONObject;

public class MatchTeams {
    public String remark = "";
    public String homeCountry;
    public String homeGoal;
    public String homeImage;
    public String awayCountry;
    public String awayGoal;
    public String awayImage;

    public void fromJson(JSONObject jo) {
        // Keys ending in 1 fill home and keys ending in 2 fill away, and missing keys become "".
        // remark is left untouched.
        this.homeCountry = jo.optString("country1");
        this.homeImage = jo.optString("img1");
        this.homeGoal = jo.optString("goal1");
        this.awayCountry = jo.optString("country2");
        this.awayImage = jo.optString("img2");
        this.awayGoal = jo.optString("goal2");
    }
}
