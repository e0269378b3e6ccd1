/*
 * Reads and rewrites the host's "Ticket.Close" row in the resources table, the script the host
 * runs when a ticket is closed. Each method opens its own connection from the database details in
 * AppContext, so those must be set first, and it closes the connection only after its statements
 * succeed. isInstalled reports whether the stored script contains "PosApps", while the two install
 * methods overwrite the script with one of two texts. Both texts show the same cash-change dialog,
 * and only one of them first launches posApps on the "Email" screen. SQL errors are printed to
 * standard error and produce a false result.
 */
package uk.co.gallenix.dao;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import uk.co.gallenix.common.AppContext;

public class TicketScriptDao implements ReceiptSettings{
	
    /**
     * These fields hold the last connection and statements that were opened. Each call replaces
     * them, so calls made on one instance from two threads would share them.
     */
    private Connection connection;
    private Statement statement;	
    private PreparedStatement preparedStatement;	
	
    public TicketScriptDao() {
    	Logger.getLogger(TicketScriptDao.class.getName());
    	connection = null;
    	statement = null;
    }
    
    /**
     * Returns false when no "Ticket.Close" row exists, when the script lacks the case-sensitive
     * text "PosApps", or when an SQLException occurs.
     */
    @Override
	public final Boolean isInstalled() {
    	
		Boolean isInstalled = false;
	    
	    try {

	    	System.out.println(AppContext.dbURL + " " + AppContext.dbUser);
	    	connection = DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword);

			if(connection == null){
				System.out.println("No connection to DB :(");
			}
			statement = connection.createStatement();
	
			String sql = "SELECT content FROM resources WHERE name ='Ticket.Close'";
			
			ResultSet rs = statement.executeQuery(sql);
			
			if (rs.next()) {

				Blob blob = rs.getBlob("CONTENT");
				// Blob positions start at 1, so getBytes(1, length) reads the whole content. The
				// int cast limits this to about 2 GB, and the bytes are decoded with the platform
				// default charset.
				byte[] bdata = blob.getBytes(1, (int) blob.length());
				String script = new String(bdata);
				if (script.contains("PosApps")) {
					isInstalled = true;
				} else {
					isInstalled = false;
				}
			}
		    connection.close();
	      } catch(SQLException se){
	    	  System.err.println("DB error ");
	    	  System.err.println(se);
	      }

	    return isInstalled;
    }

    
    /**
     * The UPDATE only changes an existing row. If no "Ticket.Close" row exists, zero rows change
     * and the result is still true.
     */
    @Override
    public final Boolean installPosAppsScript(){
    	
    	Boolean result = false;
	    
	    try {
	    	connection = DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword);

			preparedStatement = connection .prepareStatement("UPDATE resources SET content = ? WHERE NAME = 'Ticket.Close'");
			
			// Ticket.Close script that launches posApps after a ticket is closed
			Blob receiptUpdate = connection.createBlob();
			// The script looks for the AWT window named "frame0" and passes it, with the ticket
			// and the database details, to PosApps.init for the "Email" screen. It then shows the
			// change dialog for a cash payment. The script does not declare ticket, dbURL, dbUser
			// or dbPassword itself, so it relies on whatever runs it to provide them. The text is
			// encoded with the platform default charset, which matches the decoding in
			// isInstalled.
			receiptUpdate.setBytes(1, (
			"import java.awt.Font;" + "\n" +
			"import javax.swing.plaf.FontUIResource;" + "\n" +
			"import com.openbravo.pos.payment.PaymentInfo;" + "\n" +
			"import javax.swing.JOptionPane;" + "\n" +
			"import javax.swing.JDialog;" + "\n" +
			"import uk.co.gallenix.PosApps;" + "\n" +
			"import java.awt.Window;" + "\n" +
			"" + "\n" +
			"" + "\n" +
			"" + "\n" +
			"Window rootWindow ;" + "\n" +
			" " + "\n" + 
			"Window[] allWindows = Window.getWindows();" + "\n" +
			" " + "\n" + 
			"for (int i=0 ; i < allWindows.length; i++){" + "\n" +
			"    if (allWindows[i].getName().equals(\"frame0\")){" + "\n" +
			"                 rootWindow = (Window)allWindows[i];" + "\n" +
			"             }" + "\n" +
			"}" + "\n" +
			" " + "\n" + 
			"PosApps posApps = new PosApps();" + "\n" +
			" " + "\n" + 
			"posApps.init(ticket,dbURL,dbUser,dbPassword,rootWindow,\"Email\");" + "\n" +
			"" + "\n" +
			"" + "\n" +
			"" + "\n" +
			"boolean isCash = false;" + "\n" +
			"String change = \"\";" + "\n" +
			"PaymentInfo p = ticket.payments.getFirst();" + "\n" +
			"" + "\n" +
			"if (\"cash\".equals(p.getName())) {" + "\n" +
			"    isCash = true;" + "\n" +
			"    change = p.printChange();" + "\n" +
			"}" + "\n" +
			"" + "\n" +
			"// Get details of the original font before we change it otherwise all dialogboxes will use new settings" + "\n" +
			"JOptionPane pane = new JOptionPane();" + "\n" +
			"Font originalFont=pane.getFont();" + "\n" +
			"" + "\n" +
			"UIManager.put(\"OptionPane.buttonFont\", new FontUIResource(new Font(\"ARIAL\",Font.PLAIN,20)));" + "\n" +
			"message = \"Change: \" + change;" + "\n" +
			" JLabel FontText = new JLabel(message);" + "\n" +
			" FontText.setFont (new Font ( \"Arial\", Font.BOLD, 36) );" + "\n" +
			"" + "\n" +
			"if(isCash) {" + "\n" +
			"     JOptionPane pane = new JOptionPane();" + "\n" +
			"     pane.setMessage(FontText);" + "\n" +
			"     pane.setPreferredSize( new Dimension(450,150));" + "\n" +
			"     JDialog dialog = pane.createDialog(\"Cash payment\");" + "\n" +
			"    new Thread(new Runnable() {" + "\n" +
			"         void run() {" + "\n" +
			"            dialog.show();" + "\n" +
			"        }" + "\n" +
			"    }).start();" + "\n" +
			"}" + "\n" +
			"" + "\n" +
			"// Return to default settings" + "\n" +
			"UIManager.put(\"OptionPane.buttonFont\", new FontUIResource(new Font(originalFont.getName(),originalFont.getStyle(),originalFont.getSize())));"
			).getBytes());
			preparedStatement.setBlob(1, receiptUpdate);
			preparedStatement.executeUpdate();
			result = true;
		connection.close();
	      } catch(SQLException se){
	    	  System.err.println("DB error ");
	    	  System.err.println(se);
	      }

	    return result;
    }
    
    
    /**
     * Performs the same update as installPosAppsScript, but writes the script without the PosApps
     * import, the window lookup and the init call. Only the cash-change dialog remains, and
     * running this makes isInstalled return false afterwards.
     */
    @Override
    public final Boolean installDefaultScript(){
    	
	    Boolean result = false;
	    try {
	    	connection = DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword);

			preparedStatement = connection.prepareStatement("UPDATE resources SET content = ? WHERE NAME = 'Ticket.Close'");
			
			// Default Ticket.Close script without posApps
			Blob receiptUpdate = connection.createBlob();
			receiptUpdate.setBytes(1, (
				"import java.awt.Font;" + "\n" +
				"import javax.swing.plaf.FontUIResource;" + "\n" +
				"import com.openbravo.pos.payment.PaymentInfo;" + "\n" +
				"import javax.swing.JOptionPane;" + "\n" +
				"import javax.swing.JDialog;" + "\n" +
				"" + "\n" +
				"" + "\n" +
				"boolean isCash = false;" + "\n" +
				"String change = \"\";" + "\n" +
				"PaymentInfo p = ticket.payments.getFirst();" + "\n" +
				"" + "\n" +
				"if (\"cash\".equals(p.getName())) {" + "\n" +
				"    isCash = true;" + "\n" +
				"    change = p.printChange();" + "\n" +
				"}" + "\n" +
				"" + "\n" +
				"// Get details of the original font before we change it otherwise all dialogboxes will use new settings" + "\n" +
				"JOptionPane pane = new JOptionPane();" + "\n" +
				"Font originalFont=pane.getFont();" + "\n" +
				"" + "\n" +
				"UIManager.put(\"OptionPane.buttonFont\", new FontUIResource(new Font(\"ARIAL\",Font.PLAIN,20)));" + "\n" +
				"message = \"Change: \" + change;" + "\n" +
				" JLabel FontText = new JLabel(message);" + "\n" +
				" FontText.setFont (new Font ( \"Arial\", Font.BOLD, 36) );" + "\n" +
				"" + "\n" +
				"if(isCash) {" + "\n" +
				"     JOptionPane pane = new JOptionPane();" + "\n" +
				"     pane.setMessage(FontText);" + "\n" +
				"     pane.setPreferredSize( new Dimension(450,150));" + "\n" +
				"     JDialog dialog = pane.createDialog(\"Cash payment\");" + "\n" +
				"    new Thread(new Runnable() {" + "\n" +
				"         void run() {" + "\n" +
				"            dialog.show();" + "\n" +
				"        }" + "\n" +
				"    }).start();" + "\n" +
				"}" + "\n" +
				"" + "\n" +
				"// Return to default settings" + "\n" +
				"UIManager.put(\"OptionPane.buttonFont\", new FontUIResource(new Font(originalFont.getName(),originalFont.getStyle(),originalFont.getSize())));"
				).getBytes());
			preparedStatement.setBlob(1, receiptUpdate);
			preparedStatement.executeUpdate();
			// result becomes true even when the UPDATE matched no row, so true only means that no
			// SQLException occurred.
			result = true;
		connection.close();
	      }
	      catch(SQLException se){
	    	  System.err.println("DB error ");
	    	  System.err.println(se);
	      }
	    
	    return result;
    }
			           
}
