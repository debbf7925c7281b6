package com.pridelor.girlywallpapers.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridelor.girlywallpapers.models.RewardedListDTO;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settings kept across restarts: the premium list, stored as a JSON array of image urls.
 */
public class AppSession {
    private static final String KEY_PREMIUM = "premium";
    private final SharedPreferences preferences;

    public AppSession(Context context) {
        preferences = context.getSharedPreferences("app_session", Context.MODE_PRIVATE);
    }

    public RewardedListDTO getPremium() {
        RewardedListDTO rewardedListDTO = new RewardedListDTO();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY_PREMIUM, "[]"));
            for (int i = 0; i < array.length(); i++) {
                rewardedListDTO.list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rewardedListDTO;
    }

    public void setPremium(RewardedListDTO rewardedListDTO) {
        preferences.edit().putString(KEY_PREMIUM, new JSONArray(rewardedListDTO.list).toString()).apply();
    }
}
