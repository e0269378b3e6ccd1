/*
 * Edits and saves the three card-terminal settings: initialize copies the payment terminal
 * address, auth key and register id from the shared application properties into text fields, and
 * saveTerminalAddress writes the field values back under the same keys and stores the whole
 * property set to the properties file. The screen container comes in through setScreenParent and
 * is used only after a successful save, to leave this screen.
 */
package uk.co.gallenix.payment.vantiv

import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.ResourceBundle

import javafx.event.ActionEvent
import javafx.fxml.Initializable
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.TextField

import screens.ScreenAware
import screens.ScreenPane

import uk.co.gallenix.common.AppContext
import uk.co.gallenix.controller.PosAppsProperties

open class VantivConfigController: ScreenAware,Initializable {

    /**
     * The keys VantivContoller and VantivProcessor read, which the Settings screen writes too.
     */
    val PAYMENT_TERMINAL_ADDRESS:String = "payment-terminal-address"
    val AUTH_KEY:String = "auth-key"
    val REGISTER_ID:String = "register-id"
    lateinit var controller: ScreenPane
    lateinit var save: Button
    lateinit var terminalAddress: TextField
    lateinit var hintLabel: Label
    lateinit var authKey: TextField
    lateinit var registerId: TextField

    /**
     * The field values are put into the properties before the write is tried, so an IOException
     * leaves the new values set on the returned Properties object but not stored in the file, and
     * the user stays on this screen with an error hint.
     */
    fun saveTerminalAddress(event: ActionEvent) {

        var properties = PosAppsProperties.getProperties()
        properties.setProperty(PAYMENT_TERMINAL_ADDRESS,terminalAddress.text)
        properties.setProperty(AUTH_KEY,authKey.text)
        properties.setProperty(REGISTER_ID,registerId.text)
        try {
            FileOutputStream(PosAppsProperties.FILE_NAME).use { properties.store(it, null) }
            hintLabel.text = "Configuration has been saved successfully!"
            controller.unloadScreen("Vantiv")
            controller.setScreen(AppContext.getInitScreen())
        } catch (ex: IOException) {
            hintLabel.text = "An error has occurred - please contact support!"
            println(ex)
        }
    }

    override fun initialize(url: URL?, rb: ResourceBundle?) {
        terminalAddress.text = PosAppsProperties.getProperties()?.getProperty(PAYMENT_TERMINAL_ADDRESS)
        authKey.text = PosAppsProperties.getProperties()?.getProperty(AUTH_KEY)
        registerId.text = PosAppsProperties.getProperties()?.getProperty(REGISTER_ID)
    }

    override fun setScreenParent(screenParent: ScreenPane) {
        controller = screenParent
    }
}
