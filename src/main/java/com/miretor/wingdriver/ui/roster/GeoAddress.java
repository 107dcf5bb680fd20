package com.miretor.wingdriver.ui.roster;

/**
 * Reverse-geocoded check-in address: the joined address lines as the title, and the country code.
 */
public class GeoAddress {

    private String title;
    private String countryCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
