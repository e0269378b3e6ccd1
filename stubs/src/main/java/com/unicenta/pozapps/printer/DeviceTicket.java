// Stand-in for the till's ticket printer (a device, not rebuilt): prints to standard output.
package com.unicenta.pozapps.printer;

public class DeviceTicket {

    public void print(String text) {
        System.out.println("[ticket printer]\n" + text);
    }
}
