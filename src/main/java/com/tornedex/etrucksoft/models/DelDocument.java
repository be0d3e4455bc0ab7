/*
 * Body holding only the id of the record to delete, sent by both deleteDocument and
 * deleteExpenses.
 */
package com.tornedex.etrucksoft.models;

public class DelDocument {

    public String id;

}
