package uk.co.gallenix.controller;

import com.openbravo.data.loader.Session;
import com.unicenta.pozapps.forms.DataLogicSystem;
import com.unicenta.pozapps.printer.DeviceTicket;
import com.unicenta.pozapps.printer.TicketParser;
import com.unicenta.pozapps.scripting.ScriptEngine;
import com.unicenta.pozapps.scripting.ScriptFactory;

import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

import uk.co.gallenix.common.AppContext;

@Deprecated
public class ReceiptEmailer {

	public ReceiptEmailer(Object ticket) {

		String emailAddress = getEmailAddress();

		if (emailAddress != null && printTicket(ticket)) {
			emailReceipt(AppContext.RECEIPT_FILE, emailAddress);
		}
	}

	/**
	 * showInputDialog returns null on cancel. An empty entry comes back as "" and is passed on.
	 */
	private String getEmailAddress() {

		// Get the email address from the user
		String email = JOptionPane.showInputDialog(null, "Please enter an email address !");

		if (email != null) {
			return email;
		} else {
			return null;
		}

	}

	/**
	 * @return false, after telling the user, when the ticket could not be printed
	 */
	private boolean printTicket(Object ticket) {

		try {
			// Establishing the database session; the receipts DB is a setting
			Properties settings = PosAppsProperties.getProperties();
			Session session = new Session(settings.getProperty("receipt-db-url", "jdbc:mysql://localhost:3306/pos"),
					settings.getProperty("receipt-db-user", "root"), settings.getProperty("receipt-db-password", "password"));

			DataLogicSystem dataLogicSystem = new DataLogicSystem();
			dataLogicSystem.init(session);

			String resourceString = dataLogicSystem.getResourceAsXML("Printer.TicketPreview");

			DeviceTicket deviceTicket = new DeviceTicket();

			TicketParser ticketParser = new TicketParser(deviceTicket, dataLogicSystem);

			// The template is rendered with Velocity, with the ticket bound as "ticket".
			ScriptEngine script = ScriptFactory.getScriptEngine("velocity");

			script.put("ticket", ticket);

			// Render the ticket template and print it
			ticketParser.printTicket(script.eval(resourceString).toString());
			return true;

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Receipt not sent! It could not be printed: " + ex.getMessage());
			return false;
		}

	}

	private void emailReceipt(File file, String emailAdress) {

		FileUploadClient client = new FileUploadClient();
		if (client.uploadFile(file, emailAdress) == null) {
			JOptionPane.showMessageDialog(null, "Receipt not sent! The receipt service could not be reached.");
		}
	}

}
