/*
 * Login request payload made of an identifier and a password, as public fields with no accessors.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class LoginUser implements Serializable {
    public String identifier;
    public String password;
}
