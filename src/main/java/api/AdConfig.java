package api;

import java.util.List;

/**
 * The ad config: switches, the priority text the rotation walks, the rate, the house apps and
 * the ad unit blocks.
 */
public class AdConfig {
    private boolean status;
    private boolean adsstatus;
    private String ads_priority;
    private String ads_priority_text;
    private String adsrates;
    private List<AdItem> data;
    private List<AdsDetail> adsdetails;

    public boolean getStatus() {
        return status;
    }

    public boolean getAdsstatus() {
        return adsstatus;
    }

    public String getAds_priority() {
        return ads_priority;
    }

    public String getAds_priority_text() {
        return ads_priority_text;
    }

    public String getAdsrates() {
        return adsrates;
    }

    public List<AdItem> getData() {
        return data;
    }

    public List<AdsDetail> getAdsdetails() {
        return adsdetails;
    }

    /** One block of ad units, used only when approved ("1"). */
    public static class AdsDetail {
        private String is_approve;
        private List<AdsData> adsdata;

        public String getIs_approve() {
            return is_approve;
        }

        public List<AdsData> getAdsdata() {
            return adsdata;
        }
    }

    public static class AdsData {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
