package uk.co.gallenix.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

import screensframework.ControlledScreen;
import screensframework.ScreensController;

/**
 * Screen with no setup of its own; it only keeps the screen manager so it can switch to other
 * screens.
 */
public class AppsContoller implements Initializable, ControlledScreen {
	public ScreensController controller;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		
	}
	
	@Override
	public void setScreenParent(ScreensController screenParent) {
		this.controller = screenParent;
	}
}
