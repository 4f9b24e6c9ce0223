// Stand-in for one adcrops ad: its icon image and link.
package net.adcrops.sdk.data;

public class AdcAdData {
    private final String imageIcon, linkUrl;

    public AdcAdData(String imageIcon, String linkUrl) {
        this.imageIcon = imageIcon;
        this.linkUrl = linkUrl;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
