/*
 * A plain holder for ten string values: each setter stores its argument as given, null included,
 * and nothing checks or combines the values.
 */
package app.popup.video.player.model;

/**
 * The ad and link settings of the "user" node, cached in the "admodel" preferences.
 */
public class AdConfig {
    /**
     * The eight id fields have setters but no getters in this class, so of all the fields only
     * privacy and moreapps can be read back through it.
     */
    private String adMobAppID;
    private String adMobInter;
    private String adMobBanner;
    private String adMobNative;
    private String fbInter;
    private String fbBanner;
    private String fbNative;
    private String fbNativeBanner;
    private String privacy;
    private String moreapps;

    public void setAdMobAppID(String adMobAppID) {
        this.adMobAppID = adMobAppID;
    }

    public void setAdMobInter(String adMobInter) {
        this.adMobInter = adMobInter;
    }

    public void setAdMobBanner(String adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public void setAdMobNative(String adMobNative) {
        this.adMobNative = adMobNative;
    }

    public void setFbInter(String fbInter) {
        this.fbInter = fbInter;
    }

    public void setFbBanner(String fbBanner) {
        this.fbBanner = fbBanner;
    }

    public void setFbNative(String fbNative) {
        this.fbNative = fbNative;
    }

    public void setFbNativeBanner(String fbNativeBanner) {
        this.fbNativeBanner = fbNativeBanner;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getMoreapps() {
        return moreapps;
    }

    public void setMoreapps(String moreapps) {
        this.moreapps = moreapps;
    }
}
