/*
 * Holds device, network and app attributes for an auction request, filled one field at a time.
 * Each setter stores its argument as given, with no checks or conversions. Unset ints read as 0
 * and unset strings as null, so a 0 in connectionType or deviceType looks the same as a value that
 * was never set. Several identifiers are ints, such as manufacturer and deviceId, while
 * batteryLevel is a string.
 */
package com.facebook.biddingkit.model;

public class DeviceInfo {
    private String model;
    private int screenWidth;
    private int screenHeight;
    /**
     * Stored as an int, so a fractional display density such as 2.75 has to be rounded or scaled
     * by the caller.
     */
    private int density;
    private String carrier;
    private int connectionType;
    private String language;
    private String country;
    private String timezone;
    private String orientation;
    private String userAgent;
    /**
     * Text rather than a number, so the caller chooses the format, for example "85" or "0.85".
     */
    private String batteryLevel;
    private String bundleId;
    private String appVersion;
    private String osName;
    private String osVersion;
    private int manufacturer;
    /**
     * An int, unlike the string identifiers advertisingId, androidId and oaid below.
     */
    private int deviceId;
    private String ip;
    private int deviceType;
    private String make;
    /**
     * Kept as text, so leading zeros in the network code are preserved.
     */
    private String mccMnc;
    private String advertisingId;
    private String androidId;
    private String oaid;
    /**
     * Int flags; 0 is also the default before the setter runs, so an unset flag reads as 0.
     */
    private int doNotTrack;
    private int limitAdTracking;

    public void setModel(String model) {
        this.model = model;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setManufacturer(int manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setDoNotTrack(int doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public void setLimitAdTracking(int limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }
}
