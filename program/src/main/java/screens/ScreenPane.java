package screens;

import java.util.HashMap;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.apache.log4j.Logger;

/**
 * Holds screens by name and switches between them by fading the opacity of the whole pane, so
 * every child fades together.
 */
public class ScreenPane extends StackPane {
	
	private static Logger logger = Logger.getLogger(ScreenPane.class);

   
	HashMap<String, Node> screens;
    
	/**
	 * Create a new ScreenPane
	 */
    public ScreenPane() {
        super();
        screens = new HashMap<String, Node>();
    }
     
    /**
     * Loads a fxml file, injects this pane into its controller and adds the screen to the screens collection.
     * @param name	of the screen as per fxml file name
     * @param resource	path of the fxml resource to load
     * @return <code>true</code> if the screen was successfully loaded, <code>false</code> otherwise
     */
    private boolean loadScreen(String name, String resource) {
        try {
            FXMLLoader myLoader = new FXMLLoader(getClass().getResource(resource));
            Parent loadScreen = myLoader.load();
            // The fxml controller must implement ScreenAware. Otherwise the cast throws, the error
            // is logged and false is returned.
            ScreenAware myScreenControler = ((ScreenAware) myLoader.getController());
            myScreenControler.setScreenParent(this);
            screens.put(name, loadScreen);
            return true;
        } catch (Exception e) {
        	logger.error(e.getMessage());
            return false;
        }
    }
     
    /**
     * Sets the current screen to name and fade in
     * @param name of the screen as per fxml file name
     * @return <code>true</code> if the screen was successfully set, <code>false</code> otherwise
     */
    public final boolean setScreen(final String name) {
    	
        // Screens load on first request from a fixed resource folder. For example, "Email" loads
        // /uk/co/gallenix/view/Email.fxml.
        if (screens.get(name) == null) {   	
        	//The screen has not been loaded yet; one that fails to load is not shown
        	if (!loadScreen(name, "/uk/co/gallenix/view/" + name + ".fxml")) {
        		return false;
        	}
        }
        
        final DoubleProperty opacity = opacityProperty();
 
        //A screen is already displayed
        if (!getChildren().isEmpty()) {
            // Fades the pane out over 1000 ms, then adds the new screen and fades back in over 800
            // ms.
            Timeline fade = new Timeline(
                    new KeyFrame(Duration.ZERO, new KeyValue(opacity, 1.0)),
                    new KeyFrame(new Duration(1000), new EventHandler() {
                        @Override
                        public void handle(Event event) {
                            // The shown screen is removed first, so the new one is the only
                            // screen drawn.
                            getChildren().remove(0);
                            getChildren().add(0, screens.get(name));     //add the screen
                            Timeline fadeIn = new Timeline(
                                    new KeyFrame(Duration.ZERO, new KeyValue(opacity, 0.0)),
                                    new KeyFrame(new Duration(800), new KeyValue(opacity, 1.0)));
                            fadeIn.play();
                        }
                    }, new KeyValue(opacity, 0.0))
                    );
            fade.play();
 
        } else {
            // Opacity is zeroed before the screen is added so it does not show at full opacity
            // before the 500 ms fade-in starts.
            setOpacity(0.0);
            getChildren().add(screens.get(name));       //no one else been displayed, then just show
            Timeline fadeIn = new Timeline(
                    new KeyFrame(Duration.ZERO, new KeyValue(opacity, 0.0)),
                    new KeyFrame(new Duration(500), new KeyValue(opacity, 1.0)));
            fadeIn.play();
        }
 
        return true;
    }
     
    /**
     * This method will remove the screen with the given name from the collection of screens
     * @param name	of the screen as per fxml file name
     * @return true if the screen was successfully removed, or false if no such screen exists
     */
    public final boolean unloadScreen(String name) {
        // Removes the entry from the map only. A node already among the pane's children stays
        // there.
        if (screens.remove(name) == null) {
        	logger.error("Method : unloadScreen() screen does not exist");
            return false;
        } else {
            return true;
        }
    }
}
