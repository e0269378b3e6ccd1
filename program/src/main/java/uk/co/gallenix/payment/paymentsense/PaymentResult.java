package uk.co.gallenix.payment.paymentsense;

import java.util.List;

/**
 * A transaction's state as the terminal reports it, read by Gson from its JSON. Notifications come
 * newest first; transactionResult is set once the transaction has finished.
 */
public class PaymentResult {

	private List<String> notifications;
	private String transactionType;
	private String amountTotal;
	private String transactionResult;
	private String authCode;
	private String transactionId;

	public PaymentResult(List<String> notifications, String transactionType, String amountTotal,
			String transactionResult, String authCode, String transactionId) {
		this.notifications = notifications;
		this.transactionType = transactionType;
		this.amountTotal = amountTotal;
		this.transactionResult = transactionResult;
		this.authCode = authCode;
		this.transactionId = transactionId;
	}

	public List<String> getNotifications() {
		return notifications;
	}

	public String getTransactionResult() {
		return transactionResult;
	}

	public void setTransactionResult(String transactionResult) {
		this.transactionResult = transactionResult;
	}

	@Override
	public String toString() {
		return transactionType + " " + amountTotal + " " + transactionResult + " " + notifications;
	}
}
