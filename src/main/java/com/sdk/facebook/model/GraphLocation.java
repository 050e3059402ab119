package com.sdk.facebook.model;

/**
 * GraphLocation represents the location object from a graph API (/location). It
 * is rendered as an object with the Facebook specific keys like "street",
 * "city", "state", "country", "zip" as well as geolocation specific keys "lat"
 * and "long" to describe latitude and longitude respectively.
 */
public interface GraphLocation extends GraphObject {

    /**
     * Returns the street.
     * 
     * @return the street
     */
    String getStreet();

    /**
     * Sets the street.
     * 
     * @param street
     *            the street
     */
    void setStreet(String street);

    /**
     * Returns the city.
     * 
     * @return the city
     */
    String getCity();

    /**
     * Sets the city.
     * 
     * @param city
     *            the city
     */
    void setCity(String city);

    /**
     * Returns the state.
     * 
     * @return the state
     */
    String getState();

    /**
     * Sets the state.
     * 
     * @param state
     *            the state
     */
    void setState(String state);

    /**
     * Returns the country.
     * 
     * @return the country
     */
    String getCountry();

    /**
     * Sets the Country.
     * 
     * @param country
     *            the country
     */
    void setCountry(String country);

    /**
     * Returns the zip code.
     * 
     * @return the zip
     */
    String getZip();

    /**
     * Sets the zip code.
     * 
     * @param zip
     *            the zip code
     */
    void setZip(String zip);

    /**
     * Returns the latitude.
     * 
     * @return the latitude
     */
    double getLatitude();

    /**
     * Sets the latitude.
     * 
     * @param latitude
     *            the latitude
     */
    void setLatitude(double latitude);

    /**
     * Returns the longitude.
     * 
     * @return the longitude
     */
    double getLongitude();

    /**
     * Sets the longitude.
     * 
     * @param longitude
     *            the longitude
     */
    void setLongitude(double longitude);
}
