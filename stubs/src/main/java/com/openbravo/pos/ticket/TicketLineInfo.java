// Stand-in for the till's ticket line (host program class, not rebuilt): a product, a quantity,
// a net unit price and a tax rate; the print* members format as the till does, with the
// currency of the default locale.
package com.openbravo.pos.ticket;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TicketLineInfo {

    private final String productId;
    private final String name;
    private final double multiply;
    private final double price;
    private final double taxRate;

    public TicketLineInfo(String productId, String name, double multiply, double price, double taxRate) {
        this.productId = productId;
        this.name = name;
        this.multiply = multiply;
        this.price = price;
        this.taxRate = taxRate;
    }

    public String getProductID() {
        return productId;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceTax() {
        return price * (1.0 + taxRate);
    }

    public double getTax() {
        return price * taxRate * multiply;
    }

    public double getValue() {
        return getPriceTax() * multiply;
    }

    public String printName() {
        return name;
    }

    public String printMultiply() {
        return new DecimalFormat("0.###").format(multiply);
    }

    public String printPrice() {
        return NumberFormat.getCurrencyInstance().format(getPrice());
    }

    public String printPriceTax() {
        return NumberFormat.getCurrencyInstance().format(getPriceTax());
    }

    public String printTax() {
        return NumberFormat.getCurrencyInstance().format(getTax());
    }

    public String printValue() {
        return NumberFormat.getCurrencyInstance().format(getValue());
    }
}
