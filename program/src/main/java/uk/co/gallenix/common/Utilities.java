package uk.co.gallenix.common;

import com.openbravo.pos.ticket.TicketInfo;
import com.openbravo.pos.ticket.TicketLineInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import uk.co.gallenix.domain.Customer;

/**
 * Helpers shared by the screens and services: the receipt image, the till's customer rows, e-mail
 * addresses and the stored password.
 */
public class Utilities {

	private static Logger logger = Logger.getLogger(Utilities.class);

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static final int WIDTH = 380;
	private static final int LINE_HEIGHT = 22;

	/**
	 * Draws the ticket's lines (name, quantity, value) and its total into the receipt image,
	 * RECEIPT_FILE.
	 */
	public static void printTicket(TicketInfo ticket) {
		List<TicketLineInfo> lines = ticket.getLines();
		BufferedImage image = new BufferedImage(WIDTH, (lines.size() + 3) * LINE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		int y = LINE_HEIGHT;
		for (TicketLineInfo line : lines) {
			g.drawString(line.printName(), 10, y);
			g.drawString("x" + line.printMultiply(), 230, y);
			drawRight(g, line.printValue(), y);
			y += LINE_HEIGHT;
		}
		g.drawLine(10, y - LINE_HEIGHT / 2, WIDTH - 10, y - LINE_HEIGHT / 2);
		y += LINE_HEIGHT / 2;
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 14));
		g.drawString("Total", 10, y);
		drawRight(g, ticket.printTotal(), y);
		g.dispose();
		try {
			ImageIO.write(image, "png", AppContext.RECEIPT_FILE);
		} catch (IOException e) {
			logger.error("Receipt not printed: " + e);
		}
	}

	private static void drawRight(Graphics2D g, String text, int y) {
		g.drawString(text, WIDTH - 10 - g.getFontMetrics().stringWidth(text), y);
	}

	/**
	 * Maps a row of the till's customers table (13 FIRSTNAME, 14 LASTNAME, 15 EMAIL) to a
	 * customer of the customer API, which knows it by its e-mail address.
	 */
	public static Customer toPosAppsCustomer(Object[] customer) {
		Customer posAppsCustomer = new Customer();
		posAppsCustomer.setFirstName((String) customer[13]);
		posAppsCustomer.setLastName((String) customer[14]);
		posAppsCustomer.setEmailAddress((String) customer[15]);
		posAppsCustomer.setUserName((String) customer[15]);
		return posAppsCustomer;
	}

	public static boolean isValidEmailAddress(String emailAddress) {
		return EMAIL.matcher(emailAddress).matches();
	}

	/**
	 * Encrypts the password to be stored in the settings; a random IV goes before the cipher
	 * text, both Base64 encoded.
	 */
	public static String encrypt(String password) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(stored);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses encrypt. A null password stays null; a value encrypt did not make throws.
	 */
	public static String decrypt(String password) {
		if (password == null) {
			return null;
		}
		try {
			byte[] stored = Base64.getDecoder().decode(password);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(stored, 0, IV_LENGTH));
			return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an encrypted password", e);
		}
	}

	private static SecretKeySpec key() throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("posApps".getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
