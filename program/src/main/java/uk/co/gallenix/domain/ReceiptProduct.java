/*
 * Carries one product line of a receipt as ten string fields, each with a getter and setter. No
 * value is parsed or checked, so amounts keep whatever text the caller set.
 * DefaultService.saveReceiptProducts turns a list of these into JSON with Gson, so each field name
 * becomes a JSON key; renaming a field changes what the service receives.
 */
package uk.co.gallenix.domain;

/**
 * One line of an e-mailed receipt, amounts as text, kept under the id of its receipt.
 */
public class ReceiptProduct {

	private String productId;
	private String productName;
	/**
	 * Separate from productName: ScreensTest expects the line's text "Coffee" under this key.
	 */
	private String name;
	private String quantity;
	private String receiptTax;
	private String receiptTotal;
	private String netUnitPrice;
	private String grossUnitPrice;
	private String currencySymbol;
	/**
	 * Must hold the id that the upload of the receipt returned; ScreensTest finds a receipt's
	 * product lines by this value.
	 */
	private String receiptEmailId;

	public String getProductId() {
		return productId;
	}

	public void setProductId( String productId ) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName( String productName ) {
		this.productName = productName;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity( String quantity ) {
		this.quantity = quantity;
	}

	public String getReceiptTax() {
		return receiptTax;
	}

	public void setReceiptTax( String receiptTax ) {
		this.receiptTax = receiptTax;
	}

	public String getReceiptTotal() {
		return receiptTotal;
	}

	public void setReceiptTotal( String receiptTotal ) {
		this.receiptTotal = receiptTotal;
	}

	public String getNetUnitPrice() {
		return netUnitPrice;
	}

	public void setNetUnitPrice( String netUnitPrice ) {
		this.netUnitPrice = netUnitPrice;
	}

	public String getGrossUnitPrice() {
		return grossUnitPrice;
	}

	public void setGrossUnitPrice( String grossUnitPrice ) {
		this.grossUnitPrice = grossUnitPrice;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol( String currencySymbol ) {
		this.currencySymbol = currencySymbol;
	}

	public String getReceiptEmailId() {
		return receiptEmailId;
	}

	public void setReceiptEmailId( String receiptEmailId ) {
		this.receiptEmailId = receiptEmailId;
	}
}
