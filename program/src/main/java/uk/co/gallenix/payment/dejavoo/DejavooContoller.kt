/*
 * Starts a payment when the payment screen loads. If there is no user name, or any of the three
 * terminal settings is missing, the label becomes a clickable prompt to the Registration or
 * DejavooConfig screen and nothing is processed. Otherwise the payment runs in a background JavaFX
 * Task whose message is bound to both labels. A non-"0" success value reveals the Yes/No buttons.
 * Yes forces the shared processor state to success, and No calls closeWindow(1).
 */
package uk.co.gallenix.payment.dejavoo

import java.net.URL
import java.util.ResourceBundle
import javafx.application.Platform
import javafx.concurrent.Task
import javafx.event.EventHandler
import javafx.fxml.FXML
import javafx.fxml.Initializable
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.input.MouseEvent
import javafx.scene.layout.HBox
import javafx.scene.text.Font
import screens.ScreenAware
import screens.ScreenPane
import uk.co.gallenix.common.ScreenUtil
import uk.co.gallenix.common.Screens
import uk.co.gallenix.controller.PosAppsProperties

class DejavooContoller: ScreenAware, Initializable {

    val NOT_LOGGED_IN = "Not logged in! Click here"
    val NOT_CONFIGURED = "Terminal not configured! Click here"

    val font = Font(20.0)
    lateinit var controller: ScreenPane

    lateinit var label: Label
    lateinit var hintLabel: Label

    @FXML
    lateinit var questionYes: Button

    @FXML
    lateinit var questionNo: Button

    @FXML
    lateinit var questions: HBox

    override fun initialize(url: URL?, rb: ResourceBundle?) {

        println("2. Initializing Dejavoo Payment")

        // A null user name counts as not logged in. This check comes before the terminal checks,
        // so registration is prompted first.
        if(PosAppsProperties.getUserName() == null) {
            label.font = font
            label.text = NOT_LOGGED_IN
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, object: EventHandler<MouseEvent> {
                override fun handle(event: MouseEvent?) {
                    controller.setScreen(Screens.Registration.name)
                }
            })
            // The early return leaves the labels unbound, so their text can still be set directly.
            return
        }
        else if (PosAppsProperties.getPaymentTerminalAddress() == null ||
                PosAppsProperties.getAuthKey() == null ||
                PosAppsProperties.getRegisterId() == null){
            label.font = font
            label.text = NOT_CONFIGURED
            label.addEventHandler(MouseEvent.MOUSE_CLICKED, object: EventHandler<MouseEvent> {
                override fun handle(event: MouseEvent?) {
                    controller.setScreen(Screens.DejavooConfig.name)
                }
            })
            return
        }

        var hide = PosAppsProperties.hidePaymentProcessing()

        // In hide mode closeWindow(0) is called before the payment starts, and the task below is
        // still created and run.
        if (hide){
            ScreenUtil().closeWindow(0)
        }

        // Runs the payment in the background and reports the terminal's message to the labels
        val task = object: Task<String>(){
            override fun call(): String? {
                // updateMessage may be called from this background thread. JavaFX delivers the
                // change to the bound labels on the FX thread.
                updateMessage("Processing...")
                DejavooProcessor.processPayment()
                // A zero amount runs no sale or refund, so there is no response to show.
                if (!DejavooProcessor.paymentComplete) {
                    updateMessage("No amount to pay")
                    return null
                }

                // The hide setting is read again here rather than using the hide variable captured
                // earlier.
                if(!PosAppsProperties.hidePaymentProcessing()) {
                    // "0" is the success value, and onQuestionYes sets the same value. Both
                    // branches show the terminal's message, but only failure shows the question
                    // buttons.
                    if (DejavooProcessor.response.success == "0") {
                        updateMessage(DejavooProcessor.response.message)
                    } else {
                        updateMessage(DejavooProcessor.response.message)
                        // Node visibility must change on the FX thread, so it is posted with
                        // runLater from this worker thread.
                        Platform.runLater { questions.isVisible = true }
                    }
                }
                return null
            }
        }

        // Once bound, calling setText on either label throws, so all text now comes from the
        // task's messages.
        label.textProperty().bind(task.messageProperty())
        hintLabel.textProperty().bind(task.messageProperty())

        // The bindings are made before start, so the first "Processing..." message reaches the
        // labels.
        val th = Thread(task)
        th.start()
    }

    @FXML
    fun onQuestionYes(mouseEvent: MouseEvent) {
        // Marks the shared processor state as a completed, successful payment without calling the
        // terminal again.
        DejavooProcessor.response.success = "0"
        DejavooProcessor.paymentComplete = true
    }

    @FXML
    fun onQuestionNo(mouseEvent: MouseEvent) {
        ScreenUtil().closeWindow(1)
    }

    override fun setScreenParent(screenParent: ScreenPane) {
        controller = screenParent
    }

}
