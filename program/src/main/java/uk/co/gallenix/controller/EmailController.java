/*
 * Lets the user send the current receipt by email and shows how much of the email allowance is
 * used. On load, initialize starts a subscription lookup with the stored user name and decrypted
 * password, and its success handler fills the labels and hides the loading overlay. On send, the
 * address is checked and the receipt file is uploaded. Then one ReceiptProduct is built and saved
 * per ticket line against the returned receipt id, and the window is closed once that id is
 * non-empty. The receiptId field is written by the worker thread and read in the runLater closure
 * that the same task posts. setScreenParent must run before any screen change works.
 */
package uk.co.gallenix.controller;

import com.openbravo.pos.ticket.TicketLineInfo;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import screens.ScreenAware;
import screens.ScreenPane;

import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.common.ScreenUtil;
import uk.co.gallenix.common.Utilities;
import uk.co.gallenix.domain.ReceiptProduct;
import uk.co.gallenix.domain.Subscription;
import uk.co.gallenix.service.DefaultService;

/**
 * Emails the current receipt to a customer and shows subscription usage. Network calls run on
 * background threads, and UI changes are made on the FX thread through Platform.runLater or the
 * task's handlers.
 */
public class EmailController implements Initializable, ScreenAware {
	final static Logger logger = Logger.getLogger(EmailController.class);
	/**
	 * Closes the window after a successful send.
	 */
	private ScreenUtil screenUtil = new ScreenUtil();
	public ScreenPane controller;

	@FXML
	public TextField emailAddress;
	@FXML
	public Label messageLabel;

	DefaultService defaultService = new DefaultService();
	@FXML
	public ProgressIndicator progressIndicator;
	@FXML
	public Label subscriptionName;
	@FXML
	public Label maxEmails;
	@FXML
	public Label currentEmailCount;
	@FXML
	public ProgressIndicator sendProgress;
	@FXML
	public Button sendEmail;	
	@FXML
	public StackPane loadingOverlay;
	
	/**
	 * Read once, when the controller is built, by reloading the properties file, so a user name
	 * saved later is not seen by this instance.
	 */
	public String systemUserEmail = PosAppsProperties.getUserName();
	/**
	 * The stored password, HTML-escaped and read once at construction, is what sendEmail passes to
	 * uploadFile. initialize decrypts the stored value for its own lookup instead.
	 */
	public String password = StringEscapeUtils.escapeHtml(PosAppsProperties.getPassword());
	/**
	 * Written by the upload task on its worker thread and read by the runLater closure that task
	 * posts, so the closure sees the id from the same send.
	 */
	public String receiptId = null;
	public File receipt;
	
	/**
	 * Only shows a message naming the portal; it opens nothing and does not change screen.
	 */
	public void goToPortal(ActionEvent event) {
		messageLabel.setText("Please go to https://portal.example and login");
	}
	
	@FXML
	public void goToSettings(ActionEvent event) {
		// Needs setScreenParent to have run first, since controller is null until then.
		controller.setScreen("Settings");
	}
	
	@FXML
	public void sendEmail(ActionEvent event) {
		// This is the same file the upload reads; when it is missing, the current ticket is
		// printed first through Utilities.printTicket.
		this.receipt = AppContext.RECEIPT_FILE;
		
		if (!receipt.exists()) {
			Utilities.printTicket(AppContext.getTicketInfo());
		}
		
		logger.debug("Current Locale !! : " + Locale.getDefault());
		
		final String customerEmail = emailAddress.getText();
		
		// A null or invalid address never starts a task; the else branch marks the field with the
		// fail style and leaves the send button as it was.
		if ( customerEmail != null && Utilities.isValidEmailAddress(customerEmail) ) {
			
			// Removing the other class first keeps the field from carrying both the success and
			// the fail style.
			emailAddress.getStyleClass().remove("fail");
			emailAddress.getStyleClass().add("success");
			messageLabel.setText("Sending email receipt");

			sendProgress.setVisible(true);
			// Disabled so a second send cannot start while the upload runs. Only the failure paths
			// enable it again.
			sendEmail.setDisable(true);
			
			 // Runs on a worker thread: upload, build the product lines, save them, then post the
			 // outcome to the FX thread. Any exception thrown here ends in the onFailed handler
			 // below.
			 Task<String> task = new Task<String>() {
	                @Override protected String call() throws Exception {
	                	
	                	// The id returned here ties every ReceiptProduct saved below to this
	                	// upload.
	                	receiptId = defaultService.uploadFile(AppContext.RECEIPT_FILE, customerEmail, systemUserEmail, password);
	                	
	                	//Now list all the products and store...
                    	List<TicketLineInfo> products = AppContext.getTicketInfo().getLines();
                    	logger.debug(" ***** Products ! *****");

                        // Currency.getInstance throws IllegalArgumentException when the default
                        // locale has no country, and the task then fails after the file has
                        // already been uploaded.
                        Currency currency =  Currency.getInstance(Locale.getDefault());
                        String currencySymbol = currency.getSymbol();
                        List<ReceiptProduct> receiptProducts = new ArrayList<ReceiptProduct>();
                    	// One ReceiptProduct per ticket line, all sharing the same currency symbol
                    	// and receipt id; a ticket with no lines saves an empty list.
                    	for(TicketLineInfo product : products) {
                    		
                    		ReceiptProduct receiptProduct = new ReceiptProduct();
                    		
                    		receiptProduct.setName(product.printName());
                    		receiptProduct.setQuantity(product.printMultiply());
                    		// Amounts are stored as text from getNumberValue, so a tax of 0.2
                    		// becomes "0.2" and a total of 12.0 becomes "12".
                    		receiptProduct.setReceiptTax(getNumberValue(product.getTax()));
                    		logger.debug("Tax"+product.getTax());
                    		receiptProduct.setReceiptTotal(getNumberValue(product.getValue()));
                    		logger.debug("Total"+product.getValue());
                    		receiptProduct.setNetUnitPrice(getNumberValue(product.getPrice()));
                    		logger.debug("NetUnitPrice"+product.getPrice());
                    		receiptProduct.setGrossUnitPrice(getNumberValue(product.getPriceTax()));
                    		logger.debug("GrossUnitPrice"+product.getPriceTax());
                    		
                    		receiptProduct.setCurrencySymbol(currencySymbol);
                    		
                    		receiptProduct.setReceiptEmailId(receiptId);
                    		
                    		receiptProducts.add(receiptProduct);
                    		
                    	}

                    	//Now we're done, upload the products...
                    	defaultService.saveReceiptProducts(receiptProducts);
                    	
                    	// Labels and the window may only be touched on the FX thread, so the
                    	// outcome is posted there. An empty id counts as no answer and enables the
                    	// send button again; any other id closes the window.
                    	Platform.runLater(new Runnable(){
                            public void run(){
                            	
                            	if ( !receiptId.equalsIgnoreCase("") ){
                            		messageLabel.setText("Email sent! Bye");
							
									screenUtil.closeWindow(1);
                            		
                            	} else {
                            		messageLabel.setText("Error! No Response");
                            		sendEmail.setDisable(false);
                            	}
                            }
                      });
                	
	                	return receiptId;
	                }
            };
            
            // A send that throws says so and lets the user try again.
            task.setOnFailed(new EventHandler() {
                @Override
                public void handle(Event t) {
                    // The exception goes to the log; the label only shows a general failure
                    // message.
                    logger.error(task.getException());
                    messageLabel.setText("Error! Email not sent");
                    sendProgress.setVisible(false);
                    sendEmail.setDisable(false);
                }
            });
            // sendEmail returns as soon as the thread starts, and the button stays disabled until
            // a result arrives.
            new Thread(task).start();

		} else {
			emailAddress.getStyleClass().remove("success");
			emailAddress.getStyleClass().add("fail");
			messageLabel.setText("Please enter a valid email address");
		}
	}

	/**
	 * Starts the subscription lookup and returns without waiting; the loading overlay stays shown
	 * until the task succeeds.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		
		Task<String[]> task = new Task<String[]>() {
            @Override protected String[] call() throws Exception {
            	// Only slots 0, 1 and 2 are filled: name, maximum emails and emails sent.
            	String[] values = new String[10];
                
                try {
                	 String userName = PosAppsProperties.getUserName();
                     // Unlike the password field above, this lookup uses the decrypted stored
                     // password.
                     String password = Utilities.decrypt(PosAppsProperties.getPassword());
                	
                	Subscription subscription =  DefaultService.getSubscription(userName, password);

                	values[0] = subscription.getName();
                    // The (int) casts give whole-number text, which the success handler reads back
                    // with Integer.parseInt and Double.parseDouble.
                    values[1] = (int) subscription.getMaxEmails()+"";
                    values[2] = (int) subscription.getEmailsSent()+"";
                    
                } catch(Exception ex ) { 
                	logger.error(ex);
                	Platform.runLater(new Runnable(){
                		public void run(){
                			subscriptionName.setText("Not Online");
                			maxEmails.setText("Not Online");
                			currentEmailCount.setText("Not Online");
                			messageLabel.setText("Services not available! Please check your internet connection");
                			sendEmail.setDisable(true);
                		}
                	});
                }
                
                return values;
            }
		};
		
		task.setOnSucceeded(new EventHandler() {
            @Override
            public void handle(Event t) {
            	
            	// Runs on the FX thread; the address field is filled from AppContext.customerEmail
            	// whether or not the lookup worked.
            	emailAddress.setAlignment(Pos.CENTER);
            	emailAddress.setText(AppContext.customerEmail);
                // The slots stay null when the lookup failed, and the labels say "Not Online".
                if (task.getValue()[1] != null) {
                    subscriptionName.setText(task.getValue()[0]);
                    // The label named maxEmails shows what is left, not the maximum: 100 allowed
                    // and 40 sent shows 60.
                    int remainingEmails = Integer.parseInt(task.getValue()[1]) - Integer.parseInt(task.getValue()[2]);
                    maxEmails.setText(remainingEmails+"");
                    currentEmailCount.setText(task.getValue()[2]);
                    // Usage is sent / maximum: 40 / 100 = 0.4.
                    progressIndicator.setProgress(Double.parseDouble(task.getValue()[2]) / Double.parseDouble(task.getValue()[1]));
                }
                // Hidden in both outcomes, since a failed lookup still reaches this handler.
                loadingOverlay.setVisible(false);
            }
        });
		
		 new Thread(task).start();
	}

	@Override
	public void setScreenParent(ScreenPane screenParent) {
		this.controller = screenParent;
	}
	
	/**
	 * Formats with the UK number format and pattern "#.##": at most two decimals, rounded
	 * half-even, no trailing zeros and no grouping. So 1234.5 gives "1234.5", 3.456 gives "3.46",
	 * 0.125 gives "0.12" and 2.0 gives "2". The UK locale fixes the decimal point whatever the
	 * default locale is.
	 */
	public String getNumberValue(double value) {
		
		 // The cast relies on NumberFormat.getInstance returning a DecimalFormat for this locale,
		 // which the standard JDK does.
		 DecimalFormat twoDecimal = (DecimalFormat)NumberFormat.getInstance(Locale.UK);
		 twoDecimal.applyPattern("#.##");
	     return twoDecimal.format(value);
		
		}
}
