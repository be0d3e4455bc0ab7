package com.tornedex.etrucksoft.services;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Plain holder with public fields; the amounts use BigDecimal to keep exact decimal values.
 */
public class InvoiceData {

    public int id;
    public String customerName;
    public String customerAddress;
    public int invoiceNumber;
    public Date invoiceDate;
    public BigDecimal invoiceAmount;
    public BigDecimal amountDue;

}
