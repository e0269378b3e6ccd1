/*
 * Holds one card terminal's Bluetooth id, shared secret and alias as plain strings, with a getter
 * and setter for each and no checks; a field never set stays null.
 */
package uk.co.gallenix.domain;

/**
 * A card terminal registered on a subscription.
 */
public class HandpointSubscription {

	private String bluetoothId;
	private String sharedSecret;
	private String deviceAlias;

	public String getBluetoothId() {
		return bluetoothId;
	}

	public void setBluetoothId( String bluetoothId ) {
		this.bluetoothId = bluetoothId;
	}

	public String getSharedSecret() {
		return sharedSecret;
	}

	public void setSharedSecret( String sharedSecret ) {
		this.sharedSecret = sharedSecret;
	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public void setDeviceAlias( String deviceAlias ) {
		this.deviceAlias = deviceAlias;
	}
}
