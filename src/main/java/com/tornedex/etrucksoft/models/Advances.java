/*
 * Holds one element of DoDetails.Advances. Every value stays a String, dates and money amounts
 * included, so a caller must parse amounts before summing them.
 */
package com.tornedex.etrucksoft.models;

public class Advances {

    /**
     * Nothing in this class parses or checks the amount, so empty, null or non-numeric text passes
     * through unchanged.
     */
    public String AdvanceAmount;

    public String CheckNumber;

    public String Notes;

    public String PaidDate;

    public String PaymentType;

    /**
     * A separate total carried on each entry; nothing here derives it from AdvanceAmount.
     */
    public String TotalAdvanceAmount;

    public String getAdvanceAmount ()
    {
        return AdvanceAmount;
    }

    public void setAdvanceAmount (String AdvanceAmount)
    {
        this.AdvanceAmount = AdvanceAmount;
    }

    public String getCheckNumber ()
    {
        return CheckNumber;
    }

    public void setCheckNumber (String CheckNumber)
    {
        this.CheckNumber = CheckNumber;
    }

    public String getNotes ()
    {
        return Notes;
    }

    public void setNotes (String Notes)
    {
        this.Notes = Notes;
    }

    public String getPaidDate ()
    {
        return PaidDate;
    }

    public void setPaidDate (String PaidDate)
    {
        this.PaidDate = PaidDate;
    }

    public String getPaymentType ()
    {
        return PaymentType;
    }

    public void setPaymentType (String PaymentType)
    {
        this.PaymentType = PaymentType;
    }

    public String getTotalAdvanceAmount ()
    {
        return TotalAdvanceAmount;
    }

    public void setTotalAdvanceAmount (String TotalAdvanceAmount)
    {
        this.TotalAdvanceAmount = TotalAdvanceAmount;
    }
}
