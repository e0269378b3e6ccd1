package uk.co.gallenix.common;

import com.openbravo.pos.ticket.TicketInfo;

import java.io.File;
import java.util.List;

import uk.co.gallenix.domain.Customer;
import uk.co.gallenix.domain.ReceiptProduct;
import uk.co.gallenix.payment.paymentsense.PaymentResult;

/**
 * The plug-in's shared state, held statically for the screens and services of the current job.
 * The payment fields are written by one thread and polled by another, hence volatile.
 */
public class AppContext {

	/** The receipt image printed from the ticket and uploaded by the e-mail screen. */
	public static final File RECEIPT_FILE = new File(System.getProperty("user.home") + "/receipt.png");

	public static String dbURL;
	public static String dbUser;
	public static String dbPassword;
	public static String initScreen;
	public static TicketInfo ticketInfo;
	public static List<ReceiptProduct> receiptProducts;
	public static String customerEmail;
	public static Customer customer;

	public static volatile double cardPaymentAmount;
	public static volatile boolean paymentComplete;
	public static volatile String P_S_PDQ_STATUS;
	public static volatile PaymentResult paymentResult;

	public static void setDbURL(String dbURL) {
		AppContext.dbURL = dbURL;
	}

	public static void setDbUser(String dbUser) {
		AppContext.dbUser = dbUser;
	}

	public static void setDbPassword(String dbPassword) {
		AppContext.dbPassword = dbPassword;
	}

	public static String getInitScreen() {
		return initScreen;
	}

	public static void setInitScreen(String initScreen) {
		AppContext.initScreen = initScreen;
	}

	public static TicketInfo getTicketInfo() {
		return ticketInfo;
	}

	public static void setTicketInfo(TicketInfo ticketInfo) {
		AppContext.ticketInfo = ticketInfo;
	}

	public static void setReceiptProducts(List<ReceiptProduct> receiptProducts) {
		AppContext.receiptProducts = receiptProducts;
	}

	public static void setCustomerEmail(String customerEmail) {
		AppContext.customerEmail = customerEmail;
	}

	public static void setCustomer(Customer customer) {
		AppContext.customer = customer;
	}
}
