/*
 * Mutable holder for one location fix: coordinates plus an address split into country, province,
 * city, district and street, and a full address line. Setters fill it without checks. Country and
 * street have no getters and show up only in toString.
 */
package app.location.amap;

/**
 * A device location fix with its address, as BaseLocationListener reports it.
 */
public class LocationInfo {

    /**
     * Degrees; 0 until set, so an unfilled fix reads as 0,0.
     */
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Null fields print as "null", e.g. "LocationInfo{1.5,2.5 null null ...}". The text is
        // meant for logs.
        return "LocationInfo{" + latitude + "," + longitude + " " + country + " " + province + " " + city
                + "(" + cityCode + ") " + district + " " + street + " " + address + "}";
    }
}
