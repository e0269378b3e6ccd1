/*
 * Bridges a point-of-sale host into the posApps screens: the host calls these entry points, and
 * each one copies what it receives into the shared static AppContext before a screen is shown.
 * init records the database details, the initial screen name and the ticket, and for the "Email"
 * screen it also turns each ticket line into a ReceiptProduct and stores the customer's email and
 * name when there is one. Display is then queued as a ScreenInitTask on the Swing event thread,
 * while initEOD and initPayment show their screens through ScreenUtil directly. The customer
 * methods do nothing unless the customer API is enabled in PosAppsProperties.
 */
package uk.co.gallenix;

import com.openbravo.pos.customers.CustomerInfoExt;
import com.openbravo.pos.ticket.TicketInfo;
import com.openbravo.pos.ticket.TicketLineInfo;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.common.ScreenUtil;
import uk.co.gallenix.common.Utilities;
import uk.co.gallenix.controller.PosAppsProperties;
import uk.co.gallenix.customer.inbound.CustomerServiceInbound;
import uk.co.gallenix.customer.outbound.CustomerServiceOutbound;
import uk.co.gallenix.domain.Customer;
import uk.co.gallenix.domain.ReceiptProduct;

public class PosApps {
	
	private static Logger logger = Logger.getLogger(PosApps.class);
	
	/**
	 * The logging property picks the level: null or "INFO" gives INFO, and "DEBUG", "ALL" and
	 * "OFF" map to their own levels. Any other value leaves this class's logger at its existing
	 * level.
	 */
	public PosApps() {
		
		// Don't exit the JFX Platform once we have finished with our window component
		Platform.setImplicitExit(false);
		
		// Set Logging Level
        String logging = PosAppsProperties.getLogging();
        if(logging == null 
        		|| logging.equals("INFO")){
        	logger.setLevel(Level.INFO);
       	} else if(logging.equals("DEBUG")) {
        	logger.setLevel(Level.DEBUG);
        } else if(logging.equals("ALL")) {
        	logger.setLevel(Level.ALL);
        } else if(logging.equals("OFF")) {
        	logger.setLevel(Level.OFF);
        }
        
		logger.debug("PosApps Constructor !");
	}
	
	/**
	 * The ticket is cast to TicketInfo without a check, so any other type throws
	 * ClassCastException. initScreen must not be null because equals is called on it. The
	 * AppContext values are all written before the screen task is queued, so the screen can read
	 * them when it runs later.
	 */
	public void init(Object ticket, String dbURL, String dbUser, String dbPassword,Window rootWindow, String initScreen){
		ScreenUtil screenUtil = new ScreenUtil(); 
		
		// Store Database connection details in the posApps application context
		AppContext.setDbURL(dbURL);
		AppContext.setDbUser(dbUser);
		AppContext.setDbPassword(dbPassword);
		AppContext.setInitScreen(initScreen);
		
		// Store a reference to the ticket info in the application context
		AppContext.setTicketInfo((TicketInfo) ticket);
		
		Utilities.printTicket((TicketInfo) ticket);

		// Receipt lines and customer details are gathered only for the "Email" screen; for any
		// other screen this method does not set them.
		if (initScreen.equals("Email")) {
			/**
			 * Get the customer email (if one exists because some customers are anonymous)
			 * Get the products that are on the ticket
			 */
			logger.debug("Printing ticket to file");

			CustomerInfoExt customer = ((TicketInfo) ticket).getCustomer();

			logger.debug("***** Products ! *********");
			
			List tlis = ((TicketInfo) ticket).getLines();
			List<ReceiptProduct> items = new ArrayList<ReceiptProduct>();
			
			Iterator lines = tlis.iterator();
			while(lines.hasNext()) {

				TicketLineInfo tli = (TicketLineInfo)lines.next();
				
				ReceiptProduct item = new ReceiptProduct();
				item.setProductId(tli.getProductID());
				item.setProductName(tli.printName());
				item.setQuantity(tli.printMultiply());
				
				// Strip off the currency symbol
				item.setReceiptTax(tli.printTax().substring(1));
				item.setReceiptTotal(tli.printValue().substring(1));
				item.setNetUnitPrice(tli.printPrice().substring(1));				
				item.setGrossUnitPrice(tli.printPriceTax().substring(1));
				// The symbol is taken from the first character of the printed net price, so
				// "$2.50" gives "$".
				item.setCurrencySymbol(tli.printPrice().substring(0,1));				
				items.add(item);
			}
			
			AppContext.setReceiptProducts(items);
			
			// Some customers are anonymous 
			if (customer != null && customer.getCemail() != null) {
				AppContext.setCustomerEmail(customer.getCemail());
				
				Customer posAppsCustomer = new Customer();
				posAppsCustomer.setFirstName(customer.getFirstname());
				posAppsCustomer.setLastName(customer.getLastname());
				posAppsCustomer.setEmailAddress(customer.getCemail());
				AppContext.setCustomer(posAppsCustomer);

			} else {
				AppContext.setCustomerEmail(null);
			}	
		}

		/**
		 * Show the initial screen later on the Swing Event Dispatch Thread
		 */
		SwingUtilities.invokeLater(new ScreenInitTask(this, screenUtil, rootWindow));
    }

	/**
	 * End of day runs only when the payment terminal address, auth key and register id are all
	 * configured. The stored screen name gets "EOD" appended, so "Payment" is stored as
	 * "PaymentEOD".
	 */
	public static void initEOD(String initScreen, Window rootWindow) {
		
		// Are EOD configured ?
		if (PosAppsProperties.getPsPaymentTerminalAddress() != null && PosAppsProperties.getPsAuthKey() != null && PosAppsProperties.getPsRegisterId() != null) {
			
			System.out.println("posApps: Initializing End of Day: " + initScreen);
			ScreenUtil screenUtil = new ScreenUtil(); 
			AppContext.setInitScreen(initScreen + "EOD");
			screenUtil.initAndShowGUI(rootWindow);		  
		} else {
			System.out.println("posApps: No EOD processor configured ");
		}	
    }


	/**
	 * The amount goes into the static AppContext.cardPaymentAmount for the payment screen to read.
	 * ScreenUtil picks the window from all open AWT windows; when it finds none, null is still
	 * passed to initAndShowGUI.
	 */
	public static void initPayment(String initScreen, Double paymentAmount) {
		
		System.out.println("1. Initializing Payment: " + initScreen);
		ScreenUtil screenUtil = new ScreenUtil();
		AppContext.setInitScreen(initScreen);
		AppContext.cardPaymentAmount = paymentAmount; 
		Window rootWindow = screenUtil.getPaymentWindow(Window.getWindows());
		if (rootWindow != null) {
			System.out.println("Window Retrieved : " + rootWindow.getClass() + " : " + rootWindow.getName());
		}
		screenUtil.initAndShowGUI(rootWindow);		  
    }
	
	/**
	 * The host's raw customer row is converted by Utilities before being sent. Any error from the
	 * outbound service propagates to the caller.
	 */
	public static void createCustomer(String environment,Object[] customer) throws Throwable{
	
		if (PosAppsProperties.isCustomerApiEnabled()) {
			CustomerServiceOutbound customerService = new CustomerServiceOutbound();	
			Customer posAppsCustomer = Utilities.toPosAppsCustomer(customer);
			customerService.createCustomer(environment, posAppsCustomer);
		}
	}

	public static void updateCustomer(String environment,Object[] customer) throws Throwable{
		
		if (PosAppsProperties.isCustomerApiEnabled()) {
			CustomerServiceOutbound customerService = new CustomerServiceOutbound();	
			Customer posAppsCustomer = Utilities.toPosAppsCustomer(customer);
			customerService.updateCustomer(environment, posAppsCustomer);
		}
	}
	
	public static void deleteCustomer(String environment,Object[] customer) throws Throwable{
	
		if (PosAppsProperties.isCustomerApiEnabled()) {
			// Slot 15 of the host's customer row must hold the posApps customer id as a String, or
			// the cast fails.
			String posAppsCustomerId = (String)customer[15];
			CustomerServiceOutbound customerService = new CustomerServiceOutbound();	
			customerService.deleteCustomer(environment, posAppsCustomerId);
		}
	}
	
	public static void getCustomerUpdates(String environment){
		if (PosAppsProperties.isCustomerApiEnabled()) {
			// Inbound updates run on their own new thread, so this method returns at once.
			Thread t = new Thread(new CustomerServiceInbound(environment));
			t.start();
		}
	}
	
	// Entry point for manually testing
	public static void main(String[] args){
		
		System.out.println("Please go to http://vendor.example for instructions in how to run posApps");
		
		
		AppContext.setDbURL("jdbc:mysql://localhost:3306/unicentaopos");
		AppContext.setDbUser("root");
		
		TicketInfo ti=new TicketInfo();
		CustomerInfoExt cie=new CustomerInfoExt("12345");
		cie.setFirstname("Jane");
		cie.setLastname("Doe");
		cie.setCemail("jane.doe@mail.example");
		ti.setCustomer(cie);
		
		// Launch posApps
		PosApps p = new PosApps();
		// Opens the "Settings" screen with a ticket that has a customer but no lines and with a
		// null root window, so the "Email" branch and its line loop are skipped.
		p.init(ti,AppContext.dbURL,AppContext.dbUser,AppContext.dbPassword,null,"Settings");
	}
}
