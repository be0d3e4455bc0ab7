/*
 * Holds one line item's rate basis, amount, description and units, each kept as text without
 * parsing.
 */
package com.tornedex.etrucksoft.models;

public class DLItems {
    public String Per;

    public String Amount;

    public String Description;

    public String Units;

    public String getPer ()
    {
        return Per;
    }

    public void setPer (String Per)
    {
        this.Per = Per;
    }

    public String getAmount ()
    {
        return Amount;
    }

    public void setAmount (String Amount)
    {
        this.Amount = Amount;
    }

    public String getDescription ()
    {
        return Description;
    }

    public void setDescription (String Description)
    {
        this.Description = Description;
    }

    public String getUnits ()
    {
        return Units;
    }

    public void setUnits (String Units)
    {
        this.Units = Units;
    }

    @Override
    public String toString()
    {
        // Builds a debugging string such as ClassPojo [Per = ..., Amount = ..., Description = ...,
        // Units = ...]; string concatenation prints any null field as the word null.
        return "ClassPojo [Per = "+Per+", Amount = "+Amount+", Description = "+Description+", Units = "+Units+"]";
    }
}
