// Stand-in for the till's ticket (host program class, not rebuilt): the members posApps and the
// till's Ticket.Close script read.
package com.openbravo.pos.ticket;

import com.openbravo.pos.customers.CustomerInfoExt;
import com.openbravo.pos.payment.PaymentInfo;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TicketInfo {

    private CustomerInfoExt customer;
    private final List<TicketLineInfo> lines = new ArrayList<TicketLineInfo>();
    /** The Ticket.Close script reads ticket.payments.getFirst(). */
    public final LinkedList<PaymentInfo> payments = new LinkedList<PaymentInfo>();

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        this.customer = customer;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void addLine(TicketLineInfo line) {
        lines.add(line);
    }

    public double getTotal() {
        double total = 0.0;
        for (TicketLineInfo line : lines) {
            total += line.getValue();
        }
        return total;
    }

    public String printTotal() {
        return NumberFormat.getCurrencyInstance().format(getTotal());
    }
}
