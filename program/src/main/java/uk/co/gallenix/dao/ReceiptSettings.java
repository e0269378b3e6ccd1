package uk.co.gallenix.dao;

/**
 * Installs or detects the till's Ticket.Close script that e-mails receipts.
 */
public interface ReceiptSettings {

	Boolean isInstalled();

	Boolean installPosAppsScript();

	Boolean installDefaultScript();
}
