package uk.co.gallenix.service;

import com.google.gson.Gson;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;
import com.sun.jersey.multipart.FormDataMultiPart;
import com.sun.jersey.multipart.file.FileDataBodyPart;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

import uk.co.gallenix.domain.ReceiptProduct;
import uk.co.gallenix.domain.Subscription;
import uk.co.gallenix.http.ClientFactory;

/**
 * Calls on the posApps services: receipt upload, its product lines and the account's
 * subscription.
 */
public class DefaultService {

	static final Logger logger = Logger.getLogger(DefaultService.class);

	private static final String BASE_URI = "https://services.example/services/pos";

	/**
	 * Posts the receipt image with the customer's address and the account as a multipart form.
	 *
	 * @return the new receipt's id, or "" when the service gave no answer
	 */
	public String uploadFile(File receiptFile, String customerEmail, String systemUserEmail, String password) {
		try {
			FormDataMultiPart multiPart = new FormDataMultiPart();
			multiPart.bodyPart(new FileDataBodyPart("file", receiptFile, MediaType.APPLICATION_OCTET_STREAM_TYPE));
			multiPart.field("email", customerEmail);
			multiPart.field("systemUserEmail", systemUserEmail);
			multiPart.field("password", password);
			return ClientFactory.client().resource(BASE_URI).path("receipt")
					.type(MediaType.MULTIPART_FORM_DATA_TYPE).post(String.class, multiPart);
		} catch (Exception e) {
			logger.error("Receipt upload failed: " + e);
			return "";
		}
	}

	/**
	 * Posts the receipt's product lines as a JSON list.
	 */
	public void saveReceiptProducts(List<ReceiptProduct> receiptProducts) {
		try {
			ClientFactory.client().resource(BASE_URI).path("receipt/products")
					.type(MediaType.APPLICATION_JSON_TYPE).post(String.class, new Gson().toJson(receiptProducts));
		} catch (Exception e) {
			logger.error("Receipt products not saved: " + e);
		}
	}

	/**
	 * @return the account's subscription; a failed call throws
	 */
	public static Subscription getSubscription(String userName, String password) {
		Client client = ClientFactory.client();
		client.addFilter(new HTTPBasicAuthFilter(userName, password));
		String json = client.resource(BASE_URI).path("subscription").get(String.class);
		return new Gson().fromJson(json, Subscription.class);
	}
}
