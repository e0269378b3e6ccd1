-- Stand-in for the till's database (host program's schema, not ours): the tables posApps reads
-- and writes, and the till's own Ticket.Close script. Run by stubs/start; it keeps what is there.
CREATE DATABASE IF NOT EXISTS unicentaopos;
USE unicentaopos;

CREATE TABLE IF NOT EXISTS customers (
    ID VARCHAR(255) NOT NULL PRIMARY KEY,
    SEARCHKEY VARCHAR(255),
    NAME VARCHAR(255),
    FIRSTNAME VARCHAR(255),
    LASTNAME VARCHAR(255),
    EMAIL VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS resources (
    ID VARCHAR(255) NOT NULL PRIMARY KEY,
    NAME VARCHAR(255) NOT NULL UNIQUE,
    RESTYPE INT NOT NULL,
    CONTENT MEDIUMBLOB
);

INSERT IGNORE INTO resources (ID, NAME, RESTYPE, CONTENT) VALUES ('65', 'Ticket.Close', 0, 'import java.awt.Font;
import javax.swing.plaf.FontUIResource;
import com.openbravo.pos.payment.PaymentInfo;
import javax.swing.JOptionPane;
import javax.swing.JDialog;


boolean isCash = false;
String change = "";
PaymentInfo p = ticket.payments.getFirst();

if ("cash".equals(p.getName())) {
    isCash = true;
    change = p.printChange();
}

// Get details of the original font before we change it otherwise all dialogboxes will use new settings
JOptionPane pane = new JOptionPane();
Font originalFont=pane.getFont();

UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("ARIAL",Font.PLAIN,20)));
message = "Change: " + change;
 JLabel FontText = new JLabel(message);
 FontText.setFont (new Font ( "Arial", Font.BOLD, 36) );

if(isCash) {
     JOptionPane pane = new JOptionPane();
     pane.setMessage(FontText);
     pane.setPreferredSize( new Dimension(450,150));
     JDialog dialog = pane.createDialog("Cash payment");
    new Thread(new Runnable() {
         void run() {
            dialog.show();
        }
    }).start();
}

// Return to default settings
UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font(originalFont.getName(),originalFont.getStyle(),originalFont.getSize())));');

-- ReceiptEmailer's fixed details name the database pos: the till's ticket preview template, in
-- Velocity, one row a ticket line (name, quantity, value) and the total
CREATE DATABASE IF NOT EXISTS pos;
CREATE TABLE IF NOT EXISTS pos.resources LIKE unicentaopos.resources;
INSERT IGNORE INTO pos.resources (ID, NAME, RESTYPE, CONTENT) VALUES ('1', 'Printer.TicketPreview', 0, '#foreach ($line in $ticket.lines)
$line.printName()  x$line.printMultiply()  $line.printValue()
#end
Total  $ticket.printTotal()
');

-- posApps connects as root over TCP with an empty password (the till launcher, the tests) or
-- with password (ReceiptEmailer)
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('') OR mysql_native_password USING PASSWORD('password');
