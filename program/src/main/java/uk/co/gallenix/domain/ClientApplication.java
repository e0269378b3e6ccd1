package uk.co.gallenix.domain;

/**
 * The client application the downloads service offers.
 */
public class ClientApplication {

	private String appVersion;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion( String appVersion ) {
		this.appVersion = appVersion;
	}
}
