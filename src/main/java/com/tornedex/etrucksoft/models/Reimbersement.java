/*
 * Carries one reimbursement entry whose amounts, quantity, rate and date are all kept as text,
 * exposed through public fields and matching accessors with no checks.
 */
package com.tornedex.etrucksoft.models;

public class Reimbersement {

    /**
     * Every value is a String, so summing or comparing amounts needs parsing first, and an unset
     * field reads as null rather than zero.
     */
    public String ExpensesAmount;
    public String ExpensesDate;
    public String Amount;

    public String Description;
    public String Quantity;

    public String RatePer;

    /**
     * TotalExpensesAmount is stored on its own; nothing here derives it from ExpensesAmount or
     * Amount, so it holds whatever the caller sets.
     */
    public String TotalExpensesAmount;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getExpensesAmount() {
        return ExpensesAmount;
    }

    public void setExpensesAmount(String expensesAmount) {
        ExpensesAmount = expensesAmount;
    }

    public String getExpensesDate() {
        return ExpensesDate;
    }

    public void setExpensesDate(String expensesDate) {
        ExpensesDate = expensesDate;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getRatePer() {
        return RatePer;
    }

    public void setRatePer(String ratePer) {
        RatePer = ratePer;
    }

    public String getTotalExpensesAmount() {
        return TotalExpensesAmount;
    }

    public void setTotalExpensesAmount(String totalExpensesAmount) {
        TotalExpensesAmount = totalExpensesAmount;
    }
}
