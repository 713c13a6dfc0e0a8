/*
 * Plain data holder for one entry of the config's data list. The JSON converter fills these fields
 * by name, so each name must match the reply's key exactly; after that they are only read through
 * the getters.
 */
package api;

/**
 * One of the app maker's own apps, shown by the house ads.
 */
public class AdItem {
    private String application_name;
    private String application_link;
    private String icon_link;
    private String banner_link;
    private String shortdescription;
    private String actiontext;

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_link() {
        return application_link;
    }

    public String getIcon_link() {
        return icon_link;
    }

    public String getBanner_link() {
        return banner_link;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public String getActiontext() {
        return actiontext;
    }
}
