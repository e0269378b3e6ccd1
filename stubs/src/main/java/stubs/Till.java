// Stand-in for the till (the host program, not rebuilt): a launcher that does the till's part
// and no more. It shows the till's main window, builds a ticket or a customer row from its
// arguments and calls posApps through BeanShell, as the till's scripts do.
//
//   close-ticket [ticket]         reads the Ticket.Close script from the till's DB and runs it
//   screen <name> [ticket]        PosApps.init(ticket, dbURL, dbUser, dbPassword, window, name)
//   pay <terminal> <amount>       shows the payment dialog, then PosApps.initPayment(terminal, amount)
//   eod <terminal>                PosApps.initEOD(terminal, window)
//   customer create|update|delete <device> <first name> <last name> <e-mail>
//   customer-updates <device>     the till's DB to AppContext, then PosApps.getCustomerUpdates(device)
//   emailer [ticket]              new ReceiptEmailer(ticket)
//
// [ticket]: customer=First,Last,e-mail  line=Name,quantity,net price,tax rate (repeated)
//           payment=kind,tendered (default: cash, the total)
// The till's DB: -Dtill.db.url (default jdbc:mysql://localhost:3306/unicentaopos), -Dtill.db.user
// (root), -Dtill.db.password (empty).
package stubs;

import bsh.Interpreter;
import com.openbravo.data.loader.Session;
import com.openbravo.pos.customers.CustomerInfoExt;
import com.openbravo.pos.forms.JRootFrame;
import com.openbravo.pos.payment.JPaymentSelect;
import com.openbravo.pos.payment.PaymentInfo;
import com.openbravo.pos.ticket.TicketInfo;
import com.openbravo.pos.ticket.TicketLineInfo;
import com.unicenta.pozapps.forms.DataLogicSystem;
import java.util.Arrays;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Till {

    public static void main(String[] args) throws Exception {
        String dbURL = System.getProperty("till.db.url", "jdbc:mysql://localhost:3306/unicentaopos");
        String dbUser = System.getProperty("till.db.user", "root");
        String dbPassword = System.getProperty("till.db.password", "");
        Interpreter till = new Interpreter();
        till.set("dbURL", dbURL);
        till.set("dbUser", dbUser);
        till.set("dbPassword", dbPassword);

        String command = args[0];
        if (command.equals("customer")) {
            Object[] row = new Object[16];
            row[0] = args[5];
            row[2] = args[5];
            row[3] = args[3] + " " + args[4];
            row[13] = args[3];
            row[14] = args[4];
            row[15] = args[5];
            till.set("device", args[2]);
            till.set("customer", row);
            till.eval("uk.co.gallenix.PosApps." + args[1] + "Customer(device, customer);");
            System.exit(0);
        }
        if (command.equals("customer-updates")) {
            till.set("device", args[1]);
            till.eval("uk.co.gallenix.common.AppContext.setDbURL(dbURL); uk.co.gallenix.common.AppContext.setDbUser(dbUser);"
                    + " uk.co.gallenix.common.AppContext.setDbPassword(dbPassword); uk.co.gallenix.PosApps.getCustomerUpdates(device);");
            return;
        }

        JRootFrame frame = new JRootFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1024, 768);
        frame.setVisible(true);
        till.set("rootWindow", frame);
        int ticketFrom = command.equals("screen") ? 2 : command.equals("pay") || command.equals("eod") ? args.length : 1;
        till.set("ticket", ticket(Arrays.copyOfRange(args, ticketFrom, args.length)));

        String script;
        if (command.equals("close-ticket")) {
            DataLogicSystem system = new DataLogicSystem();
            system.init(new Session(dbURL, dbUser, dbPassword));
            script = system.getResourceAsXML("Ticket.Close");
        } else if (command.equals("screen")) {
            till.set("screen", args[1]);
            script = "new uk.co.gallenix.PosApps().init(ticket, dbURL, dbUser, dbPassword, rootWindow, screen);";
        } else if (command.equals("pay")) {
            JPaymentSelect payment = new JPaymentSelect(frame);
            payment.setSize(400, 300);
            payment.setLocationRelativeTo(frame);
            payment.setVisible(true);
            till.set("screen", args[1]);
            till.set("amount", Double.valueOf(args[2]));
            script = "uk.co.gallenix.PosApps.initPayment(screen, amount);";
        } else if (command.equals("eod")) {
            till.set("screen", args[1]);
            script = "uk.co.gallenix.PosApps.initEOD(screen, rootWindow);";
        } else if (command.equals("emailer")) {
            script = "new uk.co.gallenix.controller.ReceiptEmailer(ticket);";
        } else {
            throw new IllegalArgumentException("Unknown command: " + command);
        }
        final String run = script;
        SwingUtilities.invokeAndWait(() -> {
            try {
                till.eval(run);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    static TicketInfo ticket(String[] args) {
        TicketInfo ticket = new TicketInfo();
        String[] payment = {"cash", null};
        for (String arg : args) {
            String[] value = arg.substring(arg.indexOf('=') + 1).split(",");
            if (arg.startsWith("customer=")) {
                CustomerInfoExt customer = new CustomerInfoExt(value[2]);
                customer.setFirstname(value[0]);
                customer.setLastname(value[1]);
                customer.setCemail(value[2]);
                ticket.setCustomer(customer);
            } else if (arg.startsWith("line=")) {
                ticket.addLine(new TicketLineInfo("P" + (ticket.getLines().size() + 1), value[0],
                        Double.parseDouble(value[1]), Double.parseDouble(value[2]), Double.parseDouble(value[3])));
            } else if (arg.startsWith("payment=")) {
                payment = value;
            } else {
                throw new IllegalArgumentException("Not a ticket argument: " + arg);
            }
        }
        double tendered = payment.length > 1 && payment[1] != null ? Double.parseDouble(payment[1]) : ticket.getTotal();
        ticket.payments.add(new PaymentInfo(payment[0], ticket.getTotal(), tendered));
        return ticket;
    }
}
