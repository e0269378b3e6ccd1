/*
 * Holds a subscription's id, name, advertising flag, email limit, sent count and
 * HandpointSubscription entries, and renders the name, limit and entries as text.
 */
package uk.co.gallenix.domain;

import java.util.Collection;

public class Subscription {

	private Long id;
	private String name;
	private Boolean advertising;
	/**
	 * Email counts are stored as double although their setters take int, so 500 set here comes
	 * back as 500.0.
	 */
	private double maxEmails;
	private double emailsSent;
	private Collection<HandpointSubscription> subscriptions;

	public Long getId() {
		return id;
	}

	public void setId( Long id ) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public Boolean getAdvertising() {
		return advertising;
	}

	public void setAdvertising( Boolean advertising ) {
		this.advertising = advertising;
	}

	public double getMaxEmails() {
		return maxEmails;
	}

	public void setMaxEmails( int maxEmails ) {
		this.maxEmails = maxEmails;
	}

	public double getEmailsSent() {
		return emailsSent;
	}

	public void setEmailsSent( int emailsSent ) {
		this.emailsSent = emailsSent;
	}

	public Collection<HandpointSubscription> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions( Collection<HandpointSubscription> subscriptions ) {
		this.subscriptions = subscriptions;
	}

	@Override
	public String toString() {
		// Name and limit each end in a newline, with the limit printed in double form such as
		// 500.0.
		String output = this.name + "\n";
		output += this.maxEmails + "\n";
		// Each entry appends its bluetooth id, shared secret and alias back to back with no
		// separator; a null collection skips this step.
		if (this.getSubscriptions() != null) {
			for (HandpointSubscription handpointSub : this.getSubscriptions()) {
				output += handpointSub.getBluetoothId();
				output += handpointSub.getSharedSecret();
				output += handpointSub.getDeviceAlias();
			}
		}
		return output;

	}

}
