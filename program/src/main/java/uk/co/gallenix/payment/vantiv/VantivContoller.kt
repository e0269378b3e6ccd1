/*
 * Decides when the screen loads whether a card payment can run, and if so runs it off the UI
 * thread. A missing user name, or any of the three terminal settings missing, turns the label into
 * a link to the registration or terminal-settings screen and stops there. Otherwise a background
 * task calls the processor, reads back its completion flag and response, and publishes the result
 * as the task message, to which both labels are bound.
 */
package uk.co.gallenix.payment.vantiv

import java.net.URL
import java.util.ResourceBundle

import javafx.concurrent.Task
import javafx.fxml.Initializable
import javafx.scene.control.Label
import javafx.scene.input.MouseEvent
import javafx.scene.text.Font

import screens.ScreenAware
import screens.ScreenPane

import uk.co.gallenix.common.Screens
import uk.co.gallenix.controller.PosAppsProperties

class VantivContoller : ScreenAware,
        Initializable {

    val NOT_LOGGED_IN = "Not logged in! Click here"
    val NOT_CONFIGURED = "Terminal not configured! Click here"

    val font : Font = Font(20.0)
    lateinit var controller: ScreenPane
    lateinit var label: Label
    lateinit var hintLabel: Label

    override fun initialize(url: URL?, rb: ResourceBundle?) {

        println("2. Initializing Vantiv Payment")
        if (PosAppsProperties.getUserName() == null) {
            label.font = font
            label.text = NOT_LOGGED_IN
            // The handler reads controller only when the label is clicked, so setScreenParent just
            // has to run before the first click, not before initialize.
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, {controller.setScreen(Screens.Registration.name)})
            return
        } else if (PosAppsProperties.getPaymentTerminalAddress() == null || PosAppsProperties.getAuthKey() == null ||PosAppsProperties.getRegisterId() == null) {
            label.font = font
            label.text = NOT_CONFIGURED
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, {controller.setScreen(Screens.VantivConfig.name)})
            return
        }

        // Background work
        val task = object : Task<String>() {
            override fun call(): String? {
                updateMessage("Processing...")
                VantivProcessor.processPayment()
                // A zero amount runs no sale or refund, so there is no response to show.
                if (!VantivProcessor.paymentComplete) {
                    updateMessage("No amount to pay")
                    return null
                }
                var responseMessage: String? = null
                if(VantivProcessor.response.success != "0") {
                    responseMessage = VantivProcessor.response.message
                } else {
                    responseMessage = VantivProcessor.response.message
                }
                updateMessage(responseMessage)
                return null
            }
        }

        // Task messages are delivered on the JavaFX application thread, so binding both labels
        // lets the worker thread change the text without touching the controls directly.
        label.textProperty().bind(task.messageProperty())
        hintLabel.textProperty().bind(task.messageProperty())
        val th = Thread(task)
        th.start()
    }

    override fun setScreenParent(screenParent: ScreenPane) {
        controller = screenParent
    }
}
