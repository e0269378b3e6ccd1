package uk.co.gallenix.service;

import com.google.gson.Gson;

import org.apache.log4j.Logger;

import uk.co.gallenix.domain.ClientApplication;
import uk.co.gallenix.http.ClientFactory;

/**
 * Asks the downloads service which client application is current.
 */
public class ClientApplicationProvider {

	static final Logger logger = Logger.getLogger(ClientApplicationProvider.class);

	private static final String CLIENT_APPLICATION = "https://downloads.example/services/pos/clientapplication/Unicenta";

	/**
	 * @return the current client application, or null when the service can't be reached or
	 *         answers with an error
	 */
	public ClientApplication getClientApplication() {
		try {
			String json = ClientFactory.client().resource(CLIENT_APPLICATION).get(String.class);
			return new Gson().fromJson(json, ClientApplication.class);
		} catch (Exception e) {
			logger.error("Client application not available: " + e);
			return null;
		}
	}
}
