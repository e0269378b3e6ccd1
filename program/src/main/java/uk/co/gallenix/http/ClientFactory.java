package uk.co.gallenix.http;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.multipart.impl.MultiPartWriter;

/**
 * Makes the Jersey client every web service and terminal call goes through. Each call gets a new
 * client, so filters added by one caller stay with it. Multipart bodies can be written, and
 * HTTPS trusts what the JVM's trust store trusts.
 */
public class ClientFactory {

	/** Milliseconds to wait for a connection and for an answer. */
	private static final int TIMEOUT = 60000;

	public static Client client() {
		ClientConfig config = new DefaultClientConfig();
		config.getClasses().add(MultiPartWriter.class);
		Client client = Client.create(config);
		client.setConnectTimeout(TIMEOUT);
		client.setReadTimeout(TIMEOUT);
		return client;
	}
}
