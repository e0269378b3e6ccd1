package uk.co.gallenix.controller;

import com.openbravo.data.loader.Session;
import com.unicenta.pozapps.forms.DataLogicSystem;
import com.unicenta.pozapps.printer.DeviceTicket;
import com.unicenta.pozapps.printer.TicketParser;
import com.unicenta.pozapps.scripting.ScriptEngine;
import com.unicenta.pozapps.scripting.ScriptFactory;

import java.io.File;

import javax.swing.JOptionPane;

@Deprecated
public class ReceiptEmailer {

	public ReceiptEmailer(Object ticket) {

		String emailAddress = getEmailAddress();

		if (emailAddress != null) {
			printTicket(ticket);
			File receiptFile = new File(System.getProperty("user.home") + "/receipt.png");
			emailReceipt(receiptFile, emailAddress);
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

	private void printTicket(Object ticket) {

		try {
			// Establishing the database session
			Session session = new Session("jdbc:mysql://localhost:3306/pos", "root", "password");

			DataLogicSystem dataLogicSystem = new DataLogicSystem();
			dataLogicSystem.init(session);

			String resourceString = dataLogicSystem.getResourceAsXML("Printer.TicketPreview");

			DeviceTicket deviceTicket = new DeviceTicket();

			TicketParser ticketParser = new TicketParser(deviceTicket, dataLogicSystem);

			// The template is rendered with Velocity, with the ticket bound as "ticket". Any
			// exception is ignored, so the upload still uses whatever image already exists.
			ScriptEngine script = ScriptFactory.getScriptEngine("velocity");

			script.put("ticket", ticket);

			// Render the ticket template and print it
			ticketParser.printTicket(script.eval(resourceString).toString());

		} catch (Exception ex) {
		}

	}

	private void emailReceipt(File file, String emailAdress) {

		FileUploadClient client = new FileUploadClient();
		client.uploadFile(file, emailAdress);
	}

}
