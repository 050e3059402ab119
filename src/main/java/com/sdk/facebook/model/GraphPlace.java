package com.sdk.facebook.model;

/**
 * GraphPlace represents the place object from a graph API (/place, /checkin).
 * It is rendered as an object with keys like "id", "name", "category", and
 * location. "id" represent a unique identifier for the place on the Facebook
 * Platform. "category" represents category to which the place belongs (e.g.
 * Musician/band). "location" represents the location object from the graph API
 * describing key identifying attributes of the place like location details and
 * geolocation specifiers.
 */
public interface GraphPlace extends GraphObject {

    /**
     * Returns the ID of the place.
     * 
     * @return the ID
     */
    String getId();

    /**
     * Sets the ID of the place.
     * 
     * @param id
     *            the ID
     */
    void setId(String id);

    /**
     * Returns the name of the place.
     * 
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the place.
     * 
     * @param name
     *            the name
     */
    void setName(String name);

    /**
     * Returns the category of the place.
     * 
     * @return the category
     */
    String getCategory();

    /**
     * Sets the category of the place.
     * 
     * @param category
     *            the category
     */
    void setCategory(String category);

    /**
     * Returns the location described by this place.
     * 
     * @return the location
     */
    GraphLocation getLocation();

    /**
     * Sets the location described by this place.
     * 
     * @param location
     *            the location
     */
    void setLocation(GraphLocation location);
}
