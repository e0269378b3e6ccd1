/*
 * Screen controller that only keeps the ScreenPane passed to setScreenParent in a public field,
 * and its FXML initialize does nothing.
 */
package uk.co.gallenix.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

import screens.ScreenAware;
import screens.ScreenPane;

public class AppsContoller implements Initializable, ScreenAware {
	public ScreenPane controller;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		
	}
	
	@Override
	public void setScreenParent(ScreenPane screenParent) {
		this.controller = screenParent;
	}
}
