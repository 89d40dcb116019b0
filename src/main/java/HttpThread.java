/*
 * Fetches one URL on its own thread: the constructor captures the controller's current url, and
 * run reads the whole body as UTF-8, then under the controller's lock stores it and hands it to
 * ChatController.dispatchResponse.
 */
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpThread extends Thread
{
  private ChatController controller;
  private String requestUrl;

  public HttpThread(ChatController controller)
  {
    this.controller = controller;
    requestUrl = controller.url;
  }

  public void run()
  {
    try
    {
      HttpConnection connection = (HttpConnection) Connector.open(requestUrl);
      InputStreamReader in = new InputStreamReader(connection.openInputStream(), "UTF-8");
      StringBuffer body = new StringBuffer();
      int ch;
      while ((ch = in.read()) != -1)
        body.append((char) ch);
      in.close();
      connection.close();

      // an answer to a request that a newer one has replaced is dropped
      synchronized (controller) {
        // Compared by reference: a newer request assigns a new String to url, so even the same
        // text sent again counts as a replacement.
        if (requestUrl == controller.url) {
          controller.connectionState = 1;
          controller.responseBody = body.toString();
          ChatController.dispatchResponse(controller, controller.responseBody);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
      // On failure only connectionState is set, outside the lock, and nothing is dispatched.
      controller.connectionState = 1;
    }
  }
}
