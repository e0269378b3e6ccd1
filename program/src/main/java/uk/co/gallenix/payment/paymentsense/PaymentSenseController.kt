/*
 * Runs the card payment screen for a PaymentSense terminal. Initialize first checks for a user
 * name and three terminal settings; if any is missing, the main label becomes a clickable link to
 * the registration or configuration screen. Otherwise it clears AppContext.paymentComplete, binds
 * both labels to a background Task's message, starts that task and then the processor. The task
 * polls AppContext once a second and hands signature and timed-out states to setQuestion on the FX
 * thread. The yes/no handlers then write the outcome into AppContext.paymentResult, which the task
 * reads back.
 */
package uk.co.gallenix.payment.paymentsense

import java.net.URL
import java.util.ResourceBundle

import javafx.application.Platform
import javafx.concurrent.Task
import javafx.fxml.FXML
import javafx.fxml.Initializable
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.input.MouseEvent
import javafx.scene.text.Font

import screens.ScreenAware
import screens.ScreenPane

import uk.co.gallenix.common.AppContext
import uk.co.gallenix.common.ScreenUtil
import uk.co.gallenix.common.Screens
import uk.co.gallenix.controller.PosAppsProperties

class PaymentSenseController : ScreenAware, Initializable {

    /**
     * The two event strings are compared with AppContext.P_S_PDQ_STATUS and with the transaction
     * result to pick which question is shown.
     */
    val NOT_LOGGED_IN = "Not logged in! Click here"
    val NOT_CONFIGURED = "Terminal not configured! Click here"
    val font = Font(16.0)
    val signatureEvent = "SIGNATURE_VERIFICATION"
    val timedOutEvent = "TIMED_OUT"
    /**
     * These must be set before initialize runs, which reads them at once; controller must be set
     * before either link label is clicked.
     */
    lateinit var controller: ScreenPane
    lateinit var label: Label
    lateinit var hintLabel: Label
    lateinit var questionLabel: Label
    lateinit var questionYes: Button
    lateinit var questionNo: Button
    lateinit var event: String
    lateinit var cancelPayment: Button

    /**
     * A single processor instance is shared by the payment start, cancel and signature calls, so
     * they all act on the same transaction.
     */
    val paymentSenseProcessor = PaymentSenseProcessor()

    @FXML
    fun onCancelPayment(mouseEvent: MouseEvent) {
        paymentSenseProcessor.cancelTransaction()
        ScreenUtil().closeWindow(2)
    }

    @FXML
    fun onQuestionYes(mouseEvent: MouseEvent) {
        // Both checks are separate ifs, so event must already hold a value from setQuestion;
        // otherwise the lateinit read throws.
        if(event == signatureEvent) {
            println("Signature matches")
            paymentSenseProcessor.verifySignature(true)
            showQuestions(false)
            // Overwriting the result also ends the polling loop's timed-out branch, which would
            // otherwise re-ask the question every second while the result stays TIMED_OUT.
            AppContext.paymentResult.setTransactionResult("SUCCESSFUL")
        }
        if(event == timedOutEvent) {
            println("Timed out! Payment successful")
            showQuestions(false)
            AppContext.paymentResult.setTransactionResult("SUCCESSFUL")
        }
    }

    @FXML
    fun onQuestionNo(mouseEvent: MouseEvent) {
        if(event == signatureEvent) {
            println("Signature does not match")
            paymentSenseProcessor.verifySignature(false)
            showQuestions(false)
            AppContext.paymentResult.setTransactionResult("VOID")
        }
        if(event == timedOutEvent) {
            println("Timed out! Payment unsuccessful")
            showQuestions(false)
            AppContext.paymentResult.setTransactionResult("VOID")
        }
    }


    override fun initialize(url: URL?, rb: ResourceBundle?) {
        println("2. Initializing PaymentSense Payment")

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

            var processPayment = object : Task<String>() {
                override fun call(): String? {

                    // The loop exits only once AppContext.paymentComplete turns true; each pass
                    // sleeps one second before publishing the terminal status as the task message.
                    while (!AppContext.paymentComplete) {
                        println("$javaClass: Waiting for payment to complete")
                        Thread.sleep(1000)
                        this.updateMessage(AppContext.P_S_PDQ_STATUS)
                        if(AppContext.P_S_PDQ_STATUS == signatureEvent) {
                            println("$javaClass: Signature matches?")
                            Platform.runLater {
                                setQuestion(AppContext.P_S_PDQ_STATUS)
                            }
                        }

                        // This check repeats on every pass until a yes/no answer replaces
                        // TIMED_OUT in the result.
                        if(AppContext.paymentResult != null && AppContext.paymentResult.getTransactionResult() == "TIMED_OUT"){
                            println("$javaClass: TIMED_OUT - Was payment successful?")
                            this.updateMessage(timedOutEvent)
                            Platform.runLater {
                                setQuestion(timedOutEvent)
                            }
                        }
                    }
                    // Font changes go through Platform.runLater because the label belongs to the
                    // FX thread; a 60-character result drops the font from 16 to 15.
                    if (AppContext.paymentResult.getTransactionResult().length > 50) {
                        println("message length: ${AppContext.paymentResult.getTransactionResult().length}")
                        Platform.runLater { label.font = Font(15.0) }
                    }
                    // Only a short failure closes the window: "VOID" (4 characters) closes it,
                    // "SUCCESSFUL" stays open, and a result of exactly 50 characters neither
                    // shrinks the font nor closes.
                    if (AppContext.paymentComplete && AppContext.paymentResult.getTransactionResult() != "SUCCESSFUL" && AppContext.paymentResult.getTransactionResult().length < 50) {
                        ScreenUtil().closeWindow(2)
                    }

                    // Publishing the result last leaves it as the final text of both bound labels.
                    this.updateMessage(AppContext.paymentResult.getTransactionResult())
                    return null
                }
            }

            // Once bound, label.text can no longer be set directly, because JavaFX rejects writes
            // to a bound property.
            label.textProperty().bind(processPayment.messageProperty())
            hintLabel.textProperty().bind(processPayment.messageProperty())
            // Not the previous payment's flag: the task waits for this payment.
            AppContext.paymentComplete = false
            Thread(processPayment).start()

            // The processor starts only after the flag is reset, so a fast completion cannot be
            // wiped out by the reset.
            paymentSenseProcessor.start()
        }

    }

    /**
     * Called through runLater from the task; the event is stored for the answer handlers, and an
     * unknown event keeps the old question text but still shows the buttons.
     */
    fun setQuestion(event: String) {
        this.event = event
        if(event == signatureEvent) questionLabel.text = "Does signature match?"
        if(event == timedOutEvent) questionLabel.text = "Was the payment successful?"
        showQuestions(true)
    }

    fun showQuestions(show: Boolean) {
        questionYes.isVisible = show
        questionNo.isVisible = show
        questionLabel.isVisible = show
    }

    override fun setScreenParent(screenParent: ScreenPane) {
        controller = screenParent
    }

}
