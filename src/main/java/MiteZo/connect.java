/*
 * Fetches a server reply for a lock code on a background thread with an HTTP GET. The static
 * isThreadContinue flag lets only one request run at a time across all instances. run repeats
 * openConnection while the flag is set. A body that is read completely goes to
 * lock_gprs.proccessMsg and then stop(). Any exception instead shows lock_gprs.errorScreen and
 * calls stop(), so each run normally makes one pass.
 */
package MiteZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class connect implements Runnable {
    private HttpConnection  connection;
    private InputStream     iStream;
    private String         
                            BaseUrl  =      "http://lock.example/u2.aspx?KEY=U&ID=",
                            msg,
                            responseMsg =   "";

    private static boolean  isThreadContinue;
    private lock_gprs       MIDLET;


    public connect(lock_gprs parent, String msg) {
        this.MIDLET=parent;
        this.msg = msg;
        start();
    }
    
    private void openConnection() throws Exception {
        try {
        	// The URL is BaseUrl, then msg, then "&DEVICE=" and the Device application property,
        	// which concatenates as "null" when that property is absent.
        	connection = (HttpConnection) Connector.open(BaseUrl+msg+"&DEVICE="+MIDLET.getAppProperty("Device"));
            connection.setRequestMethod(HttpConnection.GET);
            iStream = connection.openInputStream();
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            int ch;
            // The body is read byte by byte until -1 and decoded with the platform default
            // encoding.
            while ((ch = iStream.read()) != -1) {
                bas.write(ch);
            }
            responseMsg = new String(bas.toByteArray());
            bas.close();
            // The reply is handled before the finally block closes the stream, and stop() in
            // proccessMsg ends the run loop.
            proccessMsg();
            System.out.println("msg: "+responseMsg);
        } catch (IOException ioe) {
            System.out.println(ioe.toString());
        	throw new Exception(ioe.toString());
        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ie) {
            	throw new Exception(ie.toString());
            }
        }
    }


    private void proccessMsg() {
        MIDLET.proccessMsg(responseMsg);
        stop();
    }


    public void start(){
	// If a request is already running, nothing is started and this instance's msg is never sent.
	if (!isThreadContinue) {
	    isThreadContinue = true;	
	    new Thread(this).start();		   
	}		
    }

    public static void stop() {
	if (isThreadContinue) {
	    isThreadContinue = false;	
	}
    }

    public void run() {	
	// Every pass either succeeds, with proccessMsg calling stop, or throws, and the catch calls
	// stop.
	while (isThreadContinue) {	
	    try{    
                openConnection();
            } catch(Exception e) {
				MIDLET.errorScreen();
				stop();
            }		
	}		
    }	
}
