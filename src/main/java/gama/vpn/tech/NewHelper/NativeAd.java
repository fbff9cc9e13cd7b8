/*
 * Immutable value for one house ad: every field is final, set once by the constructor, and read
 * back through plain getters.
 */
package gama.vpn.tech.NewHelper;

/**
 * One house ad as NativeAdHelper reads it from the cached JSON. actionType 0 opens packageName's
 * store page and 1 opens url; cacheTime is in minutes.
 */
public class NativeAd {
    private final String title;
    private final String description;
    private final String iconUrl;
    private final String ctaLabel;
    /**
     * Only 0 and 1 have a stated meaning; the constructor accepts any int without checking.
     */
    private final int actionType;
    private final String packageName;
    private final String url;
    private final int cacheTime;
    private final boolean isActive;

    /**
     * Arguments follow the field order; both packageName and url are taken whatever actionType is,
     * and nothing is validated.
     */
    public NativeAd(String title, String description, String iconUrl, String ctaLabel, int actionType,
                    String packageName, String url, int cacheTime, boolean isActive) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.ctaLabel = ctaLabel;
        this.actionType = actionType;
        this.packageName = packageName;
        this.url = url;
        this.cacheTime = cacheTime;
        this.isActive = isActive;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCtaLabel() {
        return ctaLabel;
    }

    public int getActionType() {
        return actionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only getter named differently from its field; it returns the stored minutes with no
     * conversion.
     */
    public int getCacheTimeMinutes() {
        return cacheTime;
    }

    public boolean isActive() {
        return isActive;
    }
}
