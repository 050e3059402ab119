package com.sdk.facebook.model;

/**
 * GraphUser represents the user object from a graph API ('/user'). It is
 * rendered as an object with keys like "id", "name", "first_name", "last_name",
 * "link", "birthday" and "location".
 */
public interface GraphUser extends GraphObject {

    /**
     * Returns the ID of the user.
     * 
     * @return the user's fbid
     */
    String getId();

    /**
     * Sets the ID of the user.
     * 
     * @param id
     *            the new user fbid
     */
    void setId(String id);

    /**
     * @return the user's full formatted name
     */
    String getName();

    /**
     * Sets the name of the user
     * 
     * @param name
     *            the new full name
     */
    void setName(String name);

    /**
     * @return the user's first name
     */
    String getFirstName();

    /**
     * Sets the first name of the user
     * 
     * @param firstName
     *            the new first name
     */
    void setFirstName(String firstName);

    /**
     * @return the user's middle name
     */
    String getMiddleName();

    /**
     * Sets the middle name of the user
     * 
     * @param middleName
     *            the new middle name
     */
    void setMiddleName(String middleName);

    /**
     * @return the user's last name
     */
    String getLastName();

    /**
     * Sets the last name of the user
     * 
     * @param lastName
     *            the new last name
     */
    void setLastName(String lastName);

    /**
     * @return the user's personal page url
     */
    String getLink();

    /**
     * Sets the user's personal page url
     * 
     * @param link
     *            the new personal page url
     */
    void setLink(String link);

    /**
     * @return the username of the user
     */
    String getUsername();

    /**
     * Sets the username of the user
     * 
     * @param username
     *            the new username
     */
    void setUsername(String username);

    /**
     * @return the birthday of the user
     */
    String getBirthday();

    /**
     * Sets the birthday of the user
     * 
     * @param birthday
     *            the birthday
     */
    void setBirthday(String birthday);

    /**
     * @return a GraphPlace representing the home location of the user
     */
    GraphPlace getLocation();

    /**
     * Sets the home location of the user
     * 
     * @param location
     *            the new location
     */
    void setLocation(GraphPlace location);

}
