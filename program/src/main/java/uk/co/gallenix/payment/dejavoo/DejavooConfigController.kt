/*
 * Lets an operator view and edit three payment terminal settings: the terminal address, the auth
 * key and the register id. initialize fills the text fields from the current properties when FXML
 * loads. saveTerminalAddress copies the field texts back and writes the whole property set to
 * PosAppsProperties.FILE_NAME. The ScreenPane given through setScreenParent is used after a
 * successful save to show the init screen again, so it must be set before a save. The key names
 * are open, so a subclass can change which entries are both read and written.
 */
package uk.co.gallenix.payment.dejavoo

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

open class DejavooConfigController : ScreenAware, Initializable {

    open val PAYMENT_TERMINAL_ADDRESS = "payment-terminal-address"
    open val AUTH_KEY = "auth-key"
    open val REGISTER_ID = "register-id"

    lateinit var controller: ScreenPane
    lateinit var save: Button
    lateinit var terminalAddress: TextField
    lateinit var hintLabel: Label
    lateinit var authKey: TextField
    lateinit var registerId: TextField

    fun saveTerminalAddress(event: ActionEvent) {

        // The three keys are set on the object returned by getProperties. store then writes every
        // entry of that object, not just these three.
        var properties = PosAppsProperties.getProperties()
        properties.setProperty(PAYMENT_TERMINAL_ADDRESS, terminalAddress.text)
        properties.setProperty(AUTH_KEY, authKey.text)
        properties.setProperty(REGISTER_ID, registerId.text)

        try {
            // FileOutputStream replaces the file's contents. use closes the stream even if store
            // throws.
            FileOutputStream(PosAppsProperties.FILE_NAME).use { properties.store(it, null) }
            // The hint text and screen switch only run after the file was written without an
            // IOException.
            hintLabel.text = "Configuration saved!"
            controller.unloadScreen(AppContext.getInitScreen())
            controller.setScreen(AppContext.getInitScreen())
        }catch (e: IOException){
            // Only IOException is caught. The user sees a generic message, and the details go to
            // stdout.
            hintLabel.text = "An error occurred! Please contact support"
            println(e)
        }
    }

    override fun initialize(url: URL?, rb: ResourceBundle?) {

        var properties = PosAppsProperties.getProperties()
        // getProperty returns null for a key that is missing from the file.
        terminalAddress.text = properties?.getProperty(PAYMENT_TERMINAL_ADDRESS)

        properties = PosAppsProperties.getProperties()
        authKey.text = properties?.getProperty(AUTH_KEY)

        properties = PosAppsProperties.getProperties()
        registerId.text = properties?.getProperty(REGISTER_ID)

    }

    override fun setScreenParent(screenParent: ScreenPane) {
        controller = screenParent
    }
}
