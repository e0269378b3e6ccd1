/*
 * Keeps the program's settings in a properties file under the user's home directory, behind static
 * methods. Setters only stage values in static fields. setProperties copies the staged values into
 * one shared Properties object and writes it to FILE_NAME. Getters call getProperties, which
 * reloads the file into that shared object on every call, so a staged value reaches getters only
 * after setProperties has saved it. Each setting has its own key in the file, which can differ
 * from the field name; receiptsEnabled, for example, is saved as "digital-receipts".
 */
package uk.co.gallenix.controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PosAppsProperties {
	final static Logger logger = Logger.getLogger(PosAppsProperties.class);
	private static String userName;
	private static String password;
	/**
	 * One instance shared by every call. Loading adds the file's keys over what is already held
	 * and never clears it, and setProperties writes the whole instance, so keys this class never
	 * stages are kept and written back too.
	 */
	private static Properties properties = new Properties();
	/**
	 * Public and changeable through setFileName; getters read this path and setProperties writes
	 * it. setProperties still always creates the directory at the fixed home-directory path, not
	 * the parent of this name.
	 */
	public static String FILE_NAME = System.getProperty("user.home") + "/.posapps/PosApps.properties";
	/**
	 * Filled by isPresent and returned by getPresent; null until isPresent or setPresent runs.
	 */
	private static Boolean present;
	/**
	 * A default that setProperties writes even when its setter was never called; logging below
	 * works the same way.
	 */
	private static String receiptTemplate = "Printer.Ticket";
	private static Boolean receiptsEnabled;
	private static Boolean hidePaymentProcessing;
	/**
	 * Assigned only by getProperties or setPropertiesFile; getPropertiesFile dereferences it, so
	 * one of them must run first.
	 */
	private static File propertiesFile;
	private static String logging = "INFO";
	/**
	 * The default is the text "null", not a null reference, so setProperties writes it unless it
	 * is set to null. The getters for these two read the file, like the others.
	 */
	private static String handPointSharedSecret = "null";
	private static String handPointPed = "null";
	/**
	 * Staged values still null are skipped by setProperties, which leaves whatever the shared
	 * object already holds for their keys.
	 */
	private static String paymentTerminalAddress;
	private static String authKey;
	private static String registerId;
	private static String psPaymentTerminalAddress;
	private static String psAuthKey;
	private static String psRegisterId;
	private static Boolean customerApiEnabled;
	private static String customerApiEndpoint;

	
	/**
	 * Every call rereads the file, so each getter costs one file read. When the file is missing or
	 * unreadable, the shared object is returned as it stands, empty if nothing was loaded or
	 * staged before.
	 */
	public static Properties getProperties() {
		propertiesFile = new File(FILE_NAME);

		if (propertiesFile.exists()) {
			try (FileInputStream in = new FileInputStream(FILE_NAME)) {
				properties.load(in);
			} catch (IOException ex) {
				// A read failure logs the same debug message as a missing file, and no exception
				// reaches the caller.
				logger.debug("No Properties file");
			}
		} else {
			logger.debug("No Properties file");
		}
		
		return properties;
	}

	public static void setProperties() {

		try {
			// userName and password start null and have no default, so both setters must run
			// before this. Properties rejects a null value with NullPointerException, which the
			// IOException handler does not catch, and the same holds for receiptTemplate and
			// logging if they were set to null.
			properties.setProperty("userName", userName);
			properties.setProperty("password", password);
			properties.setProperty("receipt-template", receiptTemplate);
			// Optional values are written only when staged; a null leaves the key's earlier value
			// in place.
			if ( receiptsEnabled != null) {
				properties.setProperty("digital-receipts", receiptsEnabled.toString());
			}
			if ( hidePaymentProcessing != null) {
				properties.setProperty("hide-payment-processing", hidePaymentProcessing.toString());
			}
			properties.setProperty("logging", logging);
			if ( handPointSharedSecret != null) {
				properties.setProperty("HandpointSharedSecret", handPointSharedSecret);
			}
			if ( handPointPed != null) {
				properties.setProperty("HandpointPed", handPointPed);
			}
			if ( paymentTerminalAddress != null ) {
				properties.setProperty("payment-terminal-address", paymentTerminalAddress);
			}
			if ( authKey != null ) {
				properties.setProperty("auth-key", authKey);
			}
			if ( registerId != null ) {
				properties.setProperty("register-id", registerId);
			}
			if ( psPaymentTerminalAddress != null ) {
				properties.setProperty("ps-payment-terminal-address", psPaymentTerminalAddress);
			}
			if ( psAuthKey != null ) {
				properties.setProperty("ps-auth-key", psAuthKey);
			}
			if ( psRegisterId != null ) {
				properties.setProperty("ps-register-id", psRegisterId);
			}

			if ( customerApiEnabled != null ) {
				properties.setProperty("customer-api", customerApiEnabled.toString());
			}

			if ( customerApiEndpoint != null ) {
				properties.setProperty("customer-api-endpoint", customerApiEndpoint);
			}

			// mkdir creates only the last directory level. If the directory still does not exist,
			// opening the stream throws FileNotFoundException, which is caught below, and nothing
			// is saved.
			File posappsDir = new File(System.getProperty("user.home") + "/.posapps");

			if (posappsDir.exists()) {
				try (FileOutputStream out = new FileOutputStream(FILE_NAME)) {
					properties.store(out, null);
				}
			} else {
				posappsDir.mkdir();
				try (FileOutputStream out = new FileOutputStream(FILE_NAME)) {
					properties.store(out, null);
				}
			}

		} catch (IOException e) {
			// Write failures only print a stack trace; the caller gets no sign that the save
			// failed.
			e.printStackTrace();
		}
	}

	/**
	 * Like every getter here, this reads the key from the file through getProperties, not the
	 * value staged by the matching setter.
	 */
	public static String getPsRegisterId() {
		return getProperties().getProperty("ps-register-id");
	}

	public static void setPsRegisterId(String psRegisterId) {
		PosAppsProperties.psRegisterId = psRegisterId;
	}

	public static String getPsPaymentTerminalAddress() {
		return getProperties().getProperty("ps-payment-terminal-address");
	}

	public static void setPsPaymentTerminalAddress(String psPaymentTerminalAddress) {
		PosAppsProperties.psPaymentTerminalAddress = psPaymentTerminalAddress;
	}

	public static String getPsAuthKey() {
		return getProperties().getProperty("ps-auth-key");
	}

	public static void setPsAuthKey(String psAuthKey) {
		PosAppsProperties.psAuthKey = psAuthKey;
	}

	public static String getRegisterId() {
		return getProperties().getProperty("register-id");
	}

	public static void setRegisterId(String registerId) {
		PosAppsProperties.registerId = registerId;
	}

	public static String getPaymentTerminalAddress() {
		return getProperties().getProperty("payment-terminal-address");
	}

	public static void setPaymentTerminalAddress(String paymentTerminalAddress) {
		PosAppsProperties.paymentTerminalAddress = paymentTerminalAddress;
	}

	public static String getAuthKey() {
		return getProperties().getProperty("auth-key");
	}

	public static void setAuthKey(String authKey) {
		PosAppsProperties.authKey = authKey;
	}

	public static void setUserName(String userName) {
		PosAppsProperties.userName = userName;
	}

	public static void setPassword(String password) {
		PosAppsProperties.password = password;
	}

	public static String getUserName() {
		return getProperties().getProperty("userName");
	}

	public static String getPassword() {
		return getProperties().getProperty("password");
	}

	public static String getFileName() {
		return FILE_NAME;
	}

	/**
	 * Changes the target of later reads and writes for this run only; the name itself is not
	 * saved.
	 */
	public static void setFileName(String fileName) {
		FILE_NAME = fileName;
	}

	/**
	 * Checks the file on disk and caches the answer in present.
	 */
	public static Boolean isPresent() {
		File file = new File(FILE_NAME);

		present = file.exists();

		return present;
	}

	/**
	 * Returns the cached answer without checking the disk again.
	 */
	public static Boolean getPresent() {
		return present;
	}

	public static void setPresent(Boolean present) {
		PosAppsProperties.present = present;
	}

	public static String getReceiptTemplate() {
		return getProperties().getProperty("receipt-template");
	}

	public static void setReceiptTemplate(String receiptTemplate) {
		PosAppsProperties.receiptTemplate = receiptTemplate;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; a missing key or any other
	 * text gives false.
	 */
	public static Boolean isReceiptsEnabled() {
		return Boolean.valueOf(getProperties().getProperty("digital-receipts"));
	}

	public static void setReceiptsEnabled(Boolean receiptsEnabled) {
		PosAppsProperties.receiptsEnabled = receiptsEnabled;
	}

	/**
	 * Read like isReceiptsEnabled: false unless the file holds "true".
	 */
	public static Boolean hidePaymentProcessing() {
		return Boolean.valueOf(getProperties().getProperty("hide-payment-processing"));
	}

	public static void setHidePaymentProcessing(Boolean hidePaymentProcessing) {
		PosAppsProperties.hidePaymentProcessing = hidePaymentProcessing;
	}
	
	/**
	 * Returns null when the file does not exist at the time of the call.
	 */
	public static File getPropertiesFile() {
		if ( propertiesFile.exists()) {
			return propertiesFile;
		} else {
			return null;
		}
	}

	public static void setPropertiesFile(File propertiesFile) {
		PosAppsProperties.propertiesFile = propertiesFile;
	}

	public static String getLogging() {
			return getProperties().getProperty("logging");

	}

	public static void setLogging(String logging) {
		PosAppsProperties.logging = logging;
	}

	public static String getHandPointSharedSecret() {
		return getProperties().getProperty("HandpointSharedSecret");
	}

	public static void setHandPointSharedSecret(String handPointSharedSecret) {
		PosAppsProperties.handPointSharedSecret = handPointSharedSecret;
	}

	public static String getHandPointPed() {
		return getProperties().getProperty("HandpointPed");
	}

	public static void setHandPointPed(String handPointPed) {
		PosAppsProperties.handPointPed = handPointPed;
	}

	/**
	 * Same rule as isReceiptsEnabled, applied to the "customer-api" key.
	 */
	public static Boolean isCustomerApiEnabled() {
		return Boolean.valueOf(getProperties().getProperty("customer-api"));
	}

	public static void setCustomerApiEnabled(Boolean customerApiEnabled) {
		PosAppsProperties.customerApiEnabled = customerApiEnabled;
	}

	public static void setCustomerApiEndpoint(String customerApiEndpoint) {
		PosAppsProperties.customerApiEndpoint = customerApiEndpoint;
	}

	/**
	 * Only the exact, case-sensitive value "live" selects the first address; a missing key or any
	 * other value returns the second.
	 */
	public static String getCustomerApiEndpoint() {
		if ("live".equals(getProperties().getProperty("customer-api-endpoint"))) {
			return "https://api.vendor.example/customer";
		}
		return "https://dev.vendor.example/customer";
	}

}
