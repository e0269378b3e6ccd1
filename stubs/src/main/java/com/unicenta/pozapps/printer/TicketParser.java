// Stand-in for the till's ticket template parser (a renderer, not rebuilt): hands the text to
// the printer as it is.
package com.unicenta.pozapps.printer;

import com.unicenta.pozapps.forms.DataLogicSystem;
import java.io.IOException;

public class TicketParser {

    private final DeviceTicket device;

    public TicketParser(DeviceTicket device, DataLogicSystem system) {
        this.device = device;
    }

    public void printTicket(String text) throws IOException {
        device.print(text);
    }
}
