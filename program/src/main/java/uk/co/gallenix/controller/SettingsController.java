/*
 * Backs a settings screen that loads stored preferences into a form, saves them back, and can
 * download a new client jar. initialize fills the endpoint choice box and starts a background
 * task. When that task succeeds, its handler runs on the FX thread, copies PosAppsProperties
 * values into the controls and hides the loading overlay. saveSettings picks one of two receipt
 * scripts through resourceDao, writes every field into PosAppsProperties and persists them with
 * setProperties. updateApplication streams the jar to disk on a worker thread, with progressBar
 * and label bound to that task; because label is shared, saveSettings unbinds it before writing
 * its own text.
 */
package uk.co.gallenix.controller;

import screens.ScreenAware;
import screens.ScreenPane;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

import uk.co.gallenix.common.Utilities;
import uk.co.gallenix.dao.ReceiptSettings;
import uk.co.gallenix.dao.TicketScriptDao;
import uk.co.gallenix.service.ClientApplicationProvider;
import uk.co.gallenix.domain.ClientApplication;

/**
 * The FXML loader injects the annotated fields before initialize runs, and ScreenPane supplies the
 * navigation parent through setScreenParent.
 */
public class SettingsController implements ScreenAware, Initializable {

    static final Logger logger = Logger.getLogger(SettingsController.class);

    /**
     * Set only through setScreenParent; the not-logged-in click handler uses it to switch to the
     * "Registration" screen.
     */
    public ScreenPane controller;

    /**
     * Installs the receipt scripts; it is a public field defaulting to TicketScriptDao, so it can
     * be replaced before saveSettings is called.
     */
    public ReceiptSettings resourceDao = new TicketScriptDao();
    @FXML
    public TextField emailAddress;
    @FXML
    public PasswordField password;
    @FXML
    public Label version;
    @FXML
    public CheckBox receipts;
    @FXML
    public Button save;
    @FXML
    public ProgressBar progressBar;
    @FXML
    public Label label;
    @FXML
    public StackPane loadingOverlay;

    @FXML
    public TextField terminalAddress;
    @FXML
    public TextField authKey;
    @FXML
    public TextField registerId;
    @FXML
    public CheckBox hidePaymentProcessing;

    @FXML
    public TextField psTerminalAddress;
    @FXML
    public TextField psAuthKey;
    @FXML
    public TextField psRegisterId;

    public CheckBox customerApi;

    /**
     * Offers "test" and "live"; its selection is saved only while the customerApi box is checked.
     */
    @FXML
    public ChoiceBox<String> customerApiEndpoint;

    /**
     * Downloads the client jar in the background and reports progress.
     *
     * @param actionEvent
     */
    @FXML
    public void updateApplication(ActionEvent actionEvent) {
        logger.debug("Start");
        // call() runs on thread t, so it cannot touch controls directly: visibility goes through
        // Platform.runLater, while updateProgress and updateMessage reach the FX thread through
        // the bindings made below.
        Task task = new Task() {
            @Override
            protected Object call() throws Exception {
                logger.debug("Start");
                Platform.runLater(() -> progressBar.setVisible(true));
                logger.debug("Start of download");
                HttpClient client = new DefaultHttpClient();
                String requestString = "https://downloads.example/services/pos/clientapplication/download/Unicenta";
                HttpGet get = new HttpGet(requestString);
                HttpResponse response = client.execute(get);
                logger.debug("End of reponse");
                // An error answer is not the client jar, so the installed one is kept.
                if (response.getStatusLine().getStatusCode() != 200) {
                    updateMessage("Update failed! " + response.getStatusLine().getReasonPhrase());
                    return null;
                }
                InputStream in = response.getEntity().getContent();
                logger.debug("Got input stream");
                // Returns -1 when the server sends no length, so the progress then has no real
                // maximum.
                long fileSize = response.getEntity().getContentLength();
                // FileOutputStream truncates any existing jar at this path; if the .posapps/lib
                // directory is missing, the constructor throws and the task fails without a
                // message.
                File clientJar = new File(System.getProperty("user.home") + "/.posapps/lib/PosApps-Client.jar");
                OutputStream outputStream = new FileOutputStream(clientJar);
                int bufferSize = 1024;
                int total = 0;
                byte[] buffer = new byte[bufferSize];
                int bytesRead = -1;
                // Both streams are closed even when a read or write throws, which leaves a partly
                // written jar on disk.
                try (in; outputStream) {
                    while ((bytesRead = in.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        total = total + bytesRead;
                        // Progress is total over fileSize; for example, after the first 1024-byte
                        // read of a 4096-byte body, the bar shows 0.25.
                        updateProgress(total, fileSize);
                    }
                }
                logger.debug("Install Complete");
                logger.debug("End");
                // Reaches label through the messageProperty binding, since label is bound rather
                // than set.
                updateMessage("Please restart uniCenta oPOS");
                return null;
            }
        };
        // The bindings are made before the thread starts so no early update is lost. A bound label
        // cannot be set directly, which is why saveSettings unbinds it first.
        progressBar.progressProperty().bind(task.progressProperty());
        label.textProperty().bind(task.messageProperty());
        Thread t = new Thread(task);
        t.start();
    }

    /*
     * Method to save user properties and install script.
     */
    @FXML
    public void saveSettings(ActionEvent actionEvent) {
        // The installed script and the receipts flag are kept in step, so the checkbox state
        // loaded later matches the script in place.
        if (receipts.isSelected()) {
            resourceDao.installPosAppsScript();
            PosAppsProperties.setReceiptsEnabled(true);
        } else {
            resourceDao.installDefaultScript();
            PosAppsProperties.setReceiptsEnabled(false);
        }
        PosAppsProperties.setUserName(emailAddress.getText());
        // Stored encrypted; initialize reverses this with Utilities.decrypt when filling the
        // password field.
        PosAppsProperties.setPassword(Utilities.encrypt(password.getText()));

        PosAppsProperties.setHidePaymentProcessing(hidePaymentProcessing.isSelected());
        // Only a null text is skipped; an empty field still overwrites the stored value with empty
        // text.
        if (terminalAddress.getText() != null) {
            PosAppsProperties.setPaymentTerminalAddress(terminalAddress.getText());
        }
        if (authKey.getText() != null) {
            PosAppsProperties.setAuthKey(authKey.getText());
        }
        if (registerId.getText() != null) {
            PosAppsProperties.setRegisterId(registerId.getText());
        }

        if (psTerminalAddress.getText() != null) {
            PosAppsProperties.setPsPaymentTerminalAddress(psTerminalAddress.getText());
        }
        if (psAuthKey.getText() != null) {
            PosAppsProperties.setPsAuthKey(psAuthKey.getText());
        }
        if (psRegisterId.getText() != null) {
            PosAppsProperties.setPsRegisterId(psRegisterId.getText());
        }


        // When the API is disabled, the endpoint setter is not called, so any earlier endpoint
        // stays in the properties.
        if(customerApi.isSelected()) {
            PosAppsProperties.setCustomerApiEnabled(true);
            PosAppsProperties.setCustomerApiEndpoint(customerApiEndpoint.getSelectionModel().getSelectedItem());
        } else {
            PosAppsProperties.setCustomerApiEnabled(false);
        }

        // Persists the values set above, so it must come after every setter.
        PosAppsProperties.setProperties();
        // The label may still be bound to a download task's message; setText on a bound property
        // throws, so the binding is removed first.
        label.textProperty().unbind();
        label.setText("Update successful! Please restart uniCenta oPOS");
    }

    @FXML
    public void toggleReceipts(ActionEvent actionEvent) {
        toggleSaveButton();
    }

    @FXML
    public void toggleCustomerApi(ActionEvent actionEvent) {
        toggleSaveButton();
    }

    @FXML
    public void toggleSaveButton() {

    }

    /**
     * Initiating function
     *
     * @param url
     * @param resourceBundle
     */
    public void initialize(URL url, ResourceBundle resourceBundle) {
        save.setDisable(false);
        // Index 0, "test", is selected before any stored values are loaded.
        ObservableList<String> list = FXCollections.observableArrayList("test", "live");
        customerApiEndpoint.setItems(list);
        customerApiEndpoint.getSelectionModel().select(0);

        // Runs on thread t. The success handler reads PosAppsProperties directly and does not use
        // the array this task returns.
        Task<String[]> loadCheck = new Task() {

            @Override
            protected String[] call() {
                String[] json = new String[10];
                ClientApplicationProvider clientApplicationProvider = new ClientApplicationProvider();
                ClientApplication clientApplication = clientApplicationProvider.getClientApplication();
                if (clientApplication != null) {
                    clientApplication.getAppVersion().equals("1.4.7");
                }
                return json;
            }
        };
        // setOnSucceeded handlers run on the FX thread after call() returns normally. If call()
        // throws, this handler is skipped and the loading overlay stays visible.
        loadCheck.setOnSucceeded(new EventHandler() {
            @Override
            public void handle(Event t) {
                // A null user name is treated as not logged in. The label then becomes a link to
                // the Registration screen, and each successful load adds one more click handler.
                if (PosAppsProperties.getUserName() == null) {
                    label.setText("Not logged in! Click here to login");
                    EventHandler<MouseEvent> onClickClosePane = new EventHandler<MouseEvent>() {
                        public void handle(final MouseEvent event) {
                            controller.setScreen("Registration");
                        }
                    };
                    label.addEventHandler(MouseEvent.MOUSE_CLICKED, onClickClosePane);
                }
                version.setText("1.4.7");
                emailAddress.setText(PosAppsProperties.getUserName());
                password.setText(Utilities.decrypt(PosAppsProperties.getPassword()));
                receipts.setSelected(PosAppsProperties.isReceiptsEnabled());
                hidePaymentProcessing.setSelected(PosAppsProperties.hidePaymentProcessing());
                customerApi.setSelected(PosAppsProperties.isCustomerApiEnabled());

                // Each optional key is copied only when present, so an absent key leaves the field
                // with its FXML default text.
                if (PosAppsProperties.getProperties().getProperty("payment-terminal-address") != null) {
                    terminalAddress.setText(PosAppsProperties.getProperties().getProperty("payment-terminal-address"));
                }
                if (PosAppsProperties.getProperties().getProperty("auth-key") != null) {
                    authKey.setText(PosAppsProperties.getProperties().getProperty("auth-key"));
                }
                if (PosAppsProperties.getProperties().getProperty("register-id") != null) {
                    registerId.setText(PosAppsProperties.getProperties().getProperty("register-id"));
                }

                if (PosAppsProperties.getProperties().getProperty("ps-payment-terminal-address") != null) {
                    psTerminalAddress.setText(PosAppsProperties.getProperties().getProperty("ps-payment-terminal-address"));
                }
                if (PosAppsProperties.getProperties().getProperty("ps-auth-key") != null) {
                    psAuthKey.setText(PosAppsProperties.getProperties().getProperty("ps-auth-key"));
                }
                if (PosAppsProperties.getProperties().getProperty("ps-register-id") != null) {
                    psRegisterId.setText(PosAppsProperties.getProperties().getProperty("ps-register-id"));
                }

                // Hidden last, so the overlay stays up until every field has been filled.
                loadingOverlay.setVisible(false);

            }
        });
        Thread t = new Thread(loadCheck);
        t.start();
    }

    @Override
    public void setScreenParent(ScreenPane screenParent) {
        controller = screenParent;
    }

}
