package uk.co.gallenix.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

import screens.ScreenAware;
import screens.ScreenPane;

import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.common.Utilities;

/**
 * Logs the till in: stores the account's e-mail address and its encrypted password, then shows the
 * screen the job asked for, loaded afresh.
 */
public class RegistrationController implements ScreenAware {

	public ScreenPane controller;

	@FXML
	public TextField emailAddress;
	@FXML
	public PasswordField password;
	@FXML
	public Label label;

	@FXML
	public void register(ActionEvent event) {
		if (!Utilities.isValidEmailAddress(emailAddress.getText())) {
			label.setText("Please enter a valid email address");
			return;
		}
		PosAppsProperties.setUserName(emailAddress.getText());
		PosAppsProperties.setPassword(Utilities.encrypt(password.getText()));
		PosAppsProperties.setProperties();
		controller.unloadScreen(AppContext.getInitScreen());
		controller.setScreen(AppContext.getInitScreen());
	}

	@Override
	public void setScreenParent(ScreenPane screenParent) {
		controller = screenParent;
	}
}
