/*
 * One deduction line made of an amount and a description, both strings with getters and setters.
 */
package com.tornedex.etrucksoft.models;

public class OwnerOperatorDeduction {
    /**
     * Amount is text, so callers parse it before totalling deductions.
     */
    public String Amount;
    public String Description;

    public String getAmount() {
        return this.Amount;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public void setDescription(String description) {
        this.Description = description;
    }
}
