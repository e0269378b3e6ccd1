/*
 * Sends a receipt file and an email address to the receipt service as one multipart POST and
 * reports the outcome as text. Each uploadFile call builds a fresh Jersey client, posts the form
 * and destroys the client in finally, so no connection outlives the call.
 */
package uk.co.gallenix.controller;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.multipart.FormDataMultiPart;
import com.sun.jersey.multipart.file.FileDataBodyPart;
import com.sun.jersey.multipart.impl.MultiPartWriter;

import java.io.File;

import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

@Deprecated
public class FileUploadClient {
	final static Logger logger = Logger.getLogger(FileUploadClient.class);
	private static final String BASE_URI = "http://localhost:8080/openpos/services/pos";

	protected Client client;
	protected WebResource webResource;
	/**
	 * This is kept between calls on the same instance, so a call that fails with
	 * ClientHandlerException returns the previous call's text, or null on the first call.
	 */
	protected String response = null;

	public String uploadFile(File file, String emailAddress) {

		try {
			ClientConfig config = new DefaultClientConfig();
			// Without MultiPartWriter registered, Jersey cannot write a FormDataMultiPart body.
			config.getClasses().add(MultiPartWriter.class);
			client = Client.create(config);
			webResource = client.resource(BASE_URI).path("receipt");

			final FormDataMultiPart multiPart = new FormDataMultiPart();

			// A null file or a null address leaves that part out of the form.
			if (file != null) {

				// The file part is labelled multipart/form-data rather than with the file's own
				// type, so the server sees that content type on the part.
				FileDataBodyPart filePart = new FileDataBodyPart("file", file, MediaType.MULTIPART_FORM_DATA_TYPE);
				multiPart.bodyPart(filePart);

			}

			if (emailAddress != null) {
				multiPart.field("email", emailAddress);
			}
			ClientResponse clientResponse = webResource.type(MediaType.MULTIPART_FORM_DATA_TYPE).post(ClientResponse.class, multiPart);
			// Any reply, success or not, gives non-null text here, so only a
			// ClientHandlerException leaves response unchanged.
			response = "Response: " + clientResponse.getClientResponseStatus();
			clientResponse.close();
		} catch(ClientHandlerException he){
			logger.debug("************************************");
			logger.debug("ClientHandlerException !!!");
			logger.debug("************************************");
			logger.error(he);
		} finally {
			if (client != null) {
				client.destroy();
			}
		}
		
		return response;
	}
}
