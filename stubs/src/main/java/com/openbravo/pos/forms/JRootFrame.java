// Stand-in for the till's main window (host program window, not rebuilt). As the first frame,
// Swing names it "frame0", which the Ticket.Close script looks for.
package com.openbravo.pos.forms;

import javax.swing.JFrame;

public class JRootFrame extends JFrame {

    public JRootFrame() {
        super("uniCenta oPOS");
    }
}
