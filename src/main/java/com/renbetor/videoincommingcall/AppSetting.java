package com.renbetor.videoincommingcall;

/**
 * Store links of this app, read from the settings in values/home.xml.
 */
public class AppSetting {

    /** Store page prefix; callers append the package name. */
    public static String playLink = AppApplication.getContextAppApplication().getString(R.string.setting_play_link);
    public static String google_play_account_link = AppApplication.getContextAppApplication().getString(R.string.setting_account_link);
    public static String company_policy_about_use = AppApplication.getContextAppApplication().getString(R.string.setting_policy_link);
}
