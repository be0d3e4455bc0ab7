/*
 * Holds the result of a login: a User, an int app-enabled value, a token and a message. Only
 * isAppEnabled has a getter, and the other fields are read directly.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    public User user;
    /**
     * isAppEnabled is an int, not a boolean, and reads 0 if it is never set.
     */
    public int isAppEnabled;
    public String token;
    public String message;

    public int getIsAppEnabled() {
        return isAppEnabled;
    }
}
