/*
 * Wraps a list of Expense objects in one field, Expenses, with a getter and a setter.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.List;

public class ExpenseList implements Serializable {
    /**
     * Starts as null, so getExpenses returns null rather than an empty list until a list is
     * assigned.
     */
    public List<Expense> Expenses = null;

    public List<Expense> getExpenses() {
        return Expenses;
    }

    public void setExpenses(List<Expense> expenses) {
        this.Expenses = expenses;
    }
}
