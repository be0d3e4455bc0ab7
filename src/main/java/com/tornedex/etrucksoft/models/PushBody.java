/*
 * Payload pairing a token with a user id, a status and a type. User_Id is an int and defaults to
 * 0.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class PushBody implements Serializable {
    public String Token;
    public int User_Id;
    public String Status;
    public String Type;
}
