package screens;

/**
 * Implemented by every screen's controller: ScreenPane hands itself over after loading the screen,
 * so the controller can switch to other screens.
 */
public interface ScreenAware {

	void setScreenParent(ScreenPane screenParent);
}
