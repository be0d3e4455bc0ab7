/*
 * Holds one settlement record: its owners (Carrier_Id, OwnerOp_Id and driverId), the pay period,
 * payment details and two amounts. Every field is a String with a getter and setter. The class is
 * Serializable, so an instance can go through Java object serialization as one unit.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class GetSettlementLoadResponse implements Serializable {
    /**
     * No defaults are set, so any of the three owner identifiers is null until it is assigned.
     */
    public String Carrier_Id;
    public String PaidDate;
    public String CheckNumber;
    /**
     * PayStartDate and PayEndDate are raw text. Nothing here checks that the start comes before
     * the end.
     */
    public String PayStartDate;
    public String PayEndDate;
    public String PaymentType;
    /**
     * Only this field starts with a lower-case letter. Its accessors are getDriverId and
     * setDriverId.
     */
    public String driverId;
    /**
     * SettlementId and SettlementNumber are separate values with their own accessors.
     */
    public String SettlementId;
    /**
     * Amount and LoadsAmount are both text, and nothing here relates one to the other. Callers
     * parse them before doing arithmetic.
     */
    public String Amount;
    public String LoadsAmount;
    public String OwnerOp_Id;
    public String SettlementNumber;

    public String getAmount() {
        return this.Amount;
    }

    public String getCarrier_Id() {
        return this.Carrier_Id;
    }

    public String getCheckNumber() {
        return this.CheckNumber;
    }

    public String getDriverId() {
        return this.driverId;
    }

    public String getLoadsAmount() {
        return this.LoadsAmount;
    }

    public String getOwnerOp_Id() {
        return this.OwnerOp_Id;
    }

    public String getPaidDate() {
        return this.PaidDate;
    }

    public String getPayEndDate() {
        return this.PayEndDate;
    }

    public String getPayStartDate() {
        return this.PayStartDate;
    }

    public String getPaymentType() {
        return this.PaymentType;
    }

    public String getSettlementId() {
        return this.SettlementId;
    }

    public String getSettlementNumber() {
        return this.SettlementNumber;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public void setCarrier_Id(String carrier_Id) {
        this.Carrier_Id = carrier_Id;
    }

    public void setCheckNumber(String checkNumber) {
        this.CheckNumber = checkNumber;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setLoadsAmount(String loadsAmount) {
        this.LoadsAmount = loadsAmount;
    }

    public void setOwnerOp_Id(String ownerOp_Id) {
        this.OwnerOp_Id = ownerOp_Id;
    }

    public void setPaidDate(String paidDate) {
        this.PaidDate = paidDate;
    }

    public void setPayEndDate(String payEndDate) {
        this.PayEndDate = payEndDate;
    }

    public void setPayStartDate(String payStartDate) {
        this.PayStartDate = payStartDate;
    }

    public void setPaymentType(String paymentType) {
        this.PaymentType = paymentType;
    }

    public void setSettlementId(String settlementId) {
        this.SettlementId = settlementId;
    }

    public void setSettlementNumber(String settlementNumber) {
        this.SettlementNumber = settlementNumber;
    }
}
