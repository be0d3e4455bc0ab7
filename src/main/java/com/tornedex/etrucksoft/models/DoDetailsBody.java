/*
 * Request body for the settlement detail calls, naming one settlement by its int id; left unset,
 * it is sent as 0.
 */
package com.tornedex.etrucksoft.models;

public class DoDetailsBody {
    public int SettlementId;


    public int getSettlementId() {
        return SettlementId;
    }

    public void setSettlementId(int settlementId) {
        SettlementId = settlementId;
    }
}
