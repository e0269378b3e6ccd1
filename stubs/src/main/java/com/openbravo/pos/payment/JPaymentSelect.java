// Stand-in for the till's payment dialog (host program window, not rebuilt).
package com.openbravo.pos.payment;

import java.awt.Frame;
import javax.swing.JDialog;

public class JPaymentSelect extends JDialog {

    public JPaymentSelect(Frame owner) {
        super(owner, "Payment");
    }
}
