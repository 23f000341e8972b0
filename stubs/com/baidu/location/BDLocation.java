/* Stand-in for the Baidu location SDK (a device and a server that are not rebuilt here): one fix, with its address. */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String country = "";
    String countryCode = "";
    String province = "";
    String city = "";
    String cityCode = "";

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
