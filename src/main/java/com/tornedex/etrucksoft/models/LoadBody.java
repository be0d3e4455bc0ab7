/*
 * Request payload for fetching loads. It carries paging values, Index and OffSet, plus carrier,
 * driver, owner and role filters and a type.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class LoadBody implements Serializable {
    /**
     * The Integer fields can be null, while the int fields Index and OffSet default to 0.
     */
    public Integer Carrier_Id;
    public Integer DriverId;
    public int Index;
    public Integer OwnerOp_Id;
    public int OffSet;
    public Integer Role_Id;
    public String Type;
}
