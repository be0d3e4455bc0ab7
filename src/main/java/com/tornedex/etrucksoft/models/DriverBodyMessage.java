/*
 * Request body for getMessage, sending the user id as a String plus two long values, Index and
 * OffSet.
 */
package com.tornedex.etrucksoft.models;

public class DriverBodyMessage {

    public String UserId;

    public long Index;

    public long OffSet;
}
