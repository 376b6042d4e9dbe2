/*
 * Entry MIDlet: it builds the shared c instance, passes itself to c.a, shows c, calls l() and then
 * runs c on its own thread stored in c.a_3. startApp and pauseApp only set the static c.h, and
 * pauseApp also reports the pause.
 */
package MiteZo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {
	
	public static c game;

	public MainMidlet() {
		game = new c();
		game.a(this);		
		Display.getDisplay(this).setCurrent(game);
		game.l();
		c.a_3 = new Thread(game);
		// Any exception from starting the thread is ignored.
		try{
			c.a_3.start();
		}catch(Exception e){}
	}
	public void startApp() throws MIDletStateChangeException {
		c.h = false;		
	}

	public void pauseApp() {
		c.h = true;
		notifyPaused();
	}

	public void destroyApp(boolean unconditional)
		throws MIDletStateChangeException {
	}
	
	public void exitApp(){
		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception e) {}
	}
}
