/*
 * Runs the terminal's end-of-day step behind the same login and configuration checks as the
 * payment screen. Once both checks pass, initialize calls endOfDay directly and writes the outcome
 * into the two labels.
 */
package uk.co.gallenix.payment.paymentsense

import java.net.URL
import java.util.ResourceBundle

import javafx.fxml.Initializable
import javafx.scene.control.Label
import javafx.scene.input.MouseEvent
import javafx.scene.text.Font

import screens.ScreenAware
import screens.ScreenPane

import uk.co.gallenix.common.ScreenUtil
import uk.co.gallenix.common.Screens
import uk.co.gallenix.controller.PosAppsProperties

open class PaymentSenseEODController : ScreenAware, Initializable {

    val NOT_LOGGED_IN = "Not logged in! Click here"
    val NOT_CONFIGURED = "Terminal not configured! Click here"
    /**
     * The 20-point font is applied only to the two setup messages.
     */
    val font = Font(20.0)
    lateinit var controller: ScreenPane
    lateinit var label: Label
    lateinit var hintLabel: Label

    override fun initialize(url: URL?, rb: ResourceBundle?) {
        println("2. Initializing PaymentSense EOD")

        if (PosAppsProperties.getUserName() == null) {
            //show label to login
            label.font = font
            label.text = NOT_LOGGED_IN
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, { event ->
                controller.setScreen(Screens.Registration.name)
            })
        } else if(PosAppsProperties.getPsPaymentTerminalAddress() == null ||
                PosAppsProperties.getPsAuthKey() == null ||
                PosAppsProperties.getPsRegisterId() == null) {
            //ask to configure terminal
            label.font = font
            label.text = NOT_CONFIGURED
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, { event ->
                controller.setScreen(Screens.PaymentSenseConfig.name)
            })
        } else {
            // endOfDay runs on the thread that calls initialize, so the screen cannot update until
            // it returns; any non-null response counts as success, whatever it contains.
            val response = PaymentSenseProcessor().endOfDay()
            if(response != null) {
                label.text = "EOD Successful!"
                hintLabel.text = "EOD completed successfully! Window will close automatically"
                // A close is requested only on success; a failed run leaves the window open so its
                // message stays readable.
                ScreenUtil().closeWindow(3)
            }
            else {
                label.text = "EOD not successful!"
                hintLabel.text = "EODay has not completed successfully"
            }
        }

    }

    override fun setScreenParent(screenParent: ScreenPane) {
        controller = screenParent
    }
}
