/*
 * Backs a sync screen. On a mouse event it asks ClientApplicationProvider for the client
 * application and, only when one is returned whose version differs from a fixed string, replaces
 * the client jar under the user's home directory. The provider call runs on the FX thread; the
 * download runs on a worker thread, with progressBar bound to the task's progress. Download
 * failures go only to the log and are not shown on screen.
 */
package uk.co.gallenix.controller;

import screens.ScreenAware;
import screens.ScreenPane;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.log4j.Logger;

import uk.co.gallenix.service.ClientApplicationProvider;
import uk.co.gallenix.domain.ClientApplication;

public class SynchController implements ScreenAware, Initializable {

    static final Logger logger = Logger.getLogger(SynchController.class);

    /**
     * Set only through setScreenParent.
     */
    ScreenPane controller;
    @FXML
    private ImageView synchImage;
    @FXML
    private ProgressBar progressBar;

    /**
     * Downloads the client jar when the installed version differs.
     *
     * @param event
     */
    @FXML
    private void synchronise(MouseEvent event) {
        ClientApplicationProvider clientApplicationProvider = new ClientApplicationProvider();
        ClientApplication clientApplication = clientApplicationProvider.getClientApplication();
        // A null result or an equal version means no download. For example, a reported "1.4.8"
        // differs from "1.4.7" and starts the task.
        if (clientApplication != null && !clientApplication.getAppVersion().equals("1.4.7")) {
            logger.debug("Upgrade Application !");
            // call() runs on thread t; only updateProgress crosses to the FX thread, through the
            // binding below.
            Task task = new Task() {
                @Override
                protected Object call() throws Exception {
                    logger.debug("Start");
                    logger.debug("Download started");
                    HttpClient client = new DefaultHttpClient();
                    String requestString = "https://downloads.example/services/pos/clientapplication/download/Unicenta";
                    HttpGet get = new HttpGet(requestString);
                    HttpResponse response = client.execute(get);
                    logger.debug("End of reponse");
                    // An error answer is not the client jar, so the installed one is kept.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        logger.error("Download failed: " + response.getStatusLine());
                        return null;
                    }
                    InputStream in = response.getEntity().getContent();
                    logger.debug("Got input stream");
                    // Returns -1 when the server sends no length.
                    long fileSize = response.getEntity().getContentLength();
                    // FileOutputStream truncates the existing jar and throws if the .posapps/lib
                    // directory is missing.
                    File clientJar = new File(System.getProperty("user.home") + "/.posapps/lib/PosApps-Client.jar");
                    OutputStream outputStream = new FileOutputStream(clientJar);
                    int bufferSize = 1024;
                    int total = 0;
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = -1;
                    // Closes both streams even if a read or write fails mid-stream, leaving a
                    // partial jar.
                    try (in; outputStream) {
                        while ((bytesRead = in.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            total = total + bytesRead;
                            // For example, after 2048 of 8192 bytes, the bound bar shows 0.25.
                            updateProgress(total, fileSize);
                        }
                    }
                    logger.debug("Install Complete");
                    logger.debug("End");
                    return null;
                }
            };
            // Bound before start so the first progress update is not missed.
            progressBar.progressProperty().bind(task.progressProperty());
            Thread t = new Thread(task);
            t.start();
        }
    }

    /**
     * Initiating function
     *
     * @param location
     * @param resources
     */
    public void initialize(URL location, ResourceBundle resources) {

    }

    @Override
    public void setScreenParent(ScreenPane screenParent) {
        controller = screenParent;
    }

    /*
     * Counts the bytes remaining in the stream.
     */
    private int getBytes(InputStream in) {
        // Reads until read returns 0 or -1, summing chunk sizes and consuming the stream. For
        // example, 2500 bytes arrive as 1024, 1024 and 452 and sum to 2500. On an IOException, the
        // error is logged and the partial count is returned.
        byte[] bytes = new byte[1024];
        int totalBytes = 0;
        try {
            int r = 0;
            while ((r = in.read(bytes)) > 0) {
                totalBytes = totalBytes + r;
            }
        } catch (IOException ex) {
            logger.error(ex);
        }
        return totalBytes;
    }
}
