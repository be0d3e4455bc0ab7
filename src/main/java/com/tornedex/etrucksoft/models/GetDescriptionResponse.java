package com.tornedex.etrucksoft.models;

/**
 * One expense description from the server; stored in Expense_Description as Id and Description.
 */
public class GetDescriptionResponse {
    public int Id;
    public String Name;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
