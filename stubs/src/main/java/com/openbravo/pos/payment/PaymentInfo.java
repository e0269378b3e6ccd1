// Stand-in for the till's payment of a ticket (host program class, not rebuilt): its kind
// ("cash", "magcard", ...) and the change due on what was tendered.
package com.openbravo.pos.payment;

import java.text.NumberFormat;

public class PaymentInfo {

    private final String name;
    private final double total;
    private final double tendered;

    public PaymentInfo(String name, double total, double tendered) {
        this.name = name;
        this.total = total;
        this.tendered = tendered;
    }

    public String getName() {
        return name;
    }

    public String printChange() {
        return NumberFormat.getCurrencyInstance().format(tendered - total);
    }
}
