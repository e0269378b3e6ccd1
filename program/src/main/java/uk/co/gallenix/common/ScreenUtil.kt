/*
 * Shows a Swing dialog that hosts a JavaFX panel, then fills that panel on the JavaFX thread with
 * the screen named by AppContext.initScreen, or with the registration screen when
 * PosAppsProperties.isPresent() is false. The dialog title "posApps" ties it to closeWindow, which
 * disposes matching dialogs after a delay on a one-shot Timer. getPaymentWindow picks which open
 * window should act as the owner.
 */
package uk.co.gallenix.common

import com.openbravo.pos.forms.JRootFrame
import com.openbravo.pos.payment.JPaymentSelect
import java.awt.Window
import java.util.Timer
import java.util.TimerTask
import javafx.application.Platform
import javafx.embed.swing.JFXPanel
import javafx.scene.Group
import javafx.scene.Scene
import javax.swing.JDialog
import screens.ScreenPane
import uk.co.gallenix.controller.PosAppsProperties

public class ScreenUtil {
	val REGISTRATION = "Registration"

	internal var mainContainer = ScreenPane()


	fun initAndShowGUI(rootWindow: Window?) {
		Thread.sleep(500)
		val frame = JDialog(rootWindow);
		val fxPanel = JFXPanel() //JavaFX Panel
		frame.setTitle("posApps")
		frame.add(fxPanel)
		frame.setSize(600, 430)
		frame.setLocationRelativeTo(rootWindow)
		// PaymentSense drops the title bar, Email shrinks to 425x360, and every other screen keeps
		// 600x430.
		if (AppContext.initScreen == Screens.PaymentSense.name ) {
			frame.setUndecorated(true)
			frame.setSize(600, 430)
		}
		if (AppContext.initScreen == Screens.Dejavoo.name ) {
			frame.setSize(600, 430)
		}
		if (AppContext.initScreen == Screens.Email.name ) {
			frame.setSize(425, 360)
		}
		// Shifts the centred dialog 80 pixels right and 50 pixels down.
		var currentLoc = frame.getLocation()
		currentLoc.x = currentLoc.x + 80
		currentLoc.y = currentLoc.y + 50
		frame.setLocation(currentLoc)
		frame.setVisible(true)

		// Keeps the JavaFX runtime alive after its windows close, so later dialogs can still use
		// runLater.
		Platform.setImplicitExit(false)
		Platform.runLater {
			initFX(fxPanel)
		}
	}

	public fun getPaymentWindow(allWindows: Array<Window>): Window? {
		var result: Window? = null
		// Skips JRootFrame. A focused or active window, or a JPaymentSelect with a valid root
		// pane, ends the scan. Otherwise it returns the last window visited, which is the first
		// non-root entry in the array, or null if there is none.
		for (window in allWindows.reversed()) {
			if (window is JRootFrame) {
				continue
			}
			if (window.isFocused || window.isActive) {
				result = window
				break
			}
			if (window is JPaymentSelect) {
				if (window.rootPane.isValid) {
					return window
				}
			}
			result = window
		}

		return result
	}


	fun closeWindow(seconds: Long) {
		val timer = Timer()
		timer.schedule(object : TimerTask() {
			override fun run() {
				var allWindows : Array<Window> = Window.getWindows()
				for (window in allWindows.reversed()) {
					if (window is JDialog) {
						println(" is JDialog ${window is JDialog } | window : $window ")
						if (window.title == "posApps") {
							println("closing window $window ")
							window.dispose()
						}
					}
				}
				// Cancelling stops the timer thread after its one run.
				timer.cancel()
			}
		}, seconds * 1000)
	}

	private fun createScene(): Scene? {
		// The !! throws if isPresent returns null.
		if (PosAppsProperties.isPresent()!!) {
			mainContainer.setScreen(AppContext.initScreen)
		} else {
			mainContainer.setScreen(REGISTRATION)
		}

		val group = Group()
		group.children.addAll(mainContainer)
		return Scene(group)
	}

	internal fun initFX(fxPanel: JFXPanel) {
		//This method is invoked on the JavaFX thread
		val scene = createScene()
		fxPanel.setScene(scene)
	}
}
