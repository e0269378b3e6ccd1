// Stand-in for the till's ticket printer (a device, not rebuilt): prints the text it is given
// into the receipt image ~/receipt.png, one text line a row, as a PNG.
package com.unicenta.pozapps.printer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class DeviceTicket {

    private static final int WIDTH = 380;
    private static final int LINE_HEIGHT = 22;

    public void print(String text) throws IOException {
        String[] lines = text.split("\n");
        BufferedImage image = new BufferedImage(WIDTH, (lines.length + 1) * LINE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
        for (int row = 0; row < lines.length; row++) {
            g.drawString(lines[row], 10, (row + 1) * LINE_HEIGHT);
        }
        g.dispose();
        ImageIO.write(image, "png", new File(System.getProperty("user.home"), "receipt.png"));
    }
}
