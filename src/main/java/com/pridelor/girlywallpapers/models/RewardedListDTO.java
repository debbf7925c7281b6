package com.pridelor.girlywallpapers.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The image urls of the premium wallpapers that a rewarded ad has unlocked.
 */
public class RewardedListDTO {
    public List<String> list = new ArrayList<>();
}
