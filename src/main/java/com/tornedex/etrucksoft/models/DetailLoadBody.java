/*
 * Request body for getDetail with a role id, relay id and record id; all are int, so an unset one
 * is sent as 0.
 */
package com.tornedex.etrucksoft.models;

public class DetailLoadBody {
    public int Role_Id;
    public int RelayId;
    public int Id;
}
