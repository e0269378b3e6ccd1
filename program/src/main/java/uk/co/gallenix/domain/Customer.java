package uk.co.gallenix.domain;

import java.util.List;

import uk.co.gallenix.customer.CustomerStatus;

/**
 * A customer as the customer API keeps it. Each entry of devices tells what happened to the
 * customer on one device; the last one holds the latest event.
 */
public class Customer {

	private String firstName;
	private String lastName;
	private String emailAddress;
	private String userName;
	private List<CustomerStatus> devices;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName( String firstName ) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName( String lastName ) {
		this.lastName = lastName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress( String emailAddress ) {
		this.emailAddress = emailAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName( String userName ) {
		this.userName = userName;
	}

	public List<CustomerStatus> getDevices() {
		return devices;
	}

	public void setDevices( List<CustomerStatus> devices ) {
		this.devices = devices;
	}
}
