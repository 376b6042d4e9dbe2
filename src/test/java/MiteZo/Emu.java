package MiteZo;

import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs a MIDlet in MicroEmulator's headless host, in this JVM, and works its screens as a user would. */
class Emu {

	/** Starts the MIDlet with a new in-memory record store. */
	static void start(String midlet) {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", midlet, "--propertiesjad", "MiteZo.jad" });
	}

	/** Starts the same MIDlet again, keeping the record store. */
	static void restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The current screen, once the host's events so far have run. */
	static Displayable current() throws InterruptedException {
		onEventThread(new Runnable() {
			public void run() {}
		});
		return display().getCurrent();
	}

	static void onEventThread(final Runnable job) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(new Runnable() {
			public void run() {
				job.run();
				done.countDown();
			}
		});
		done.await();
	}

	/** Waits up to ten seconds for the command to stand on the current screen. */
	static Command await(String label) throws InterruptedException {
		for (int wait = 0; wait < 100; wait++, Thread.sleep(100)) {
			current();
			Vector commands = display().getCurrentUI().getCommandsUI();
			for (int i = 0; i < commands.size(); i++) {
				Command command = ((CommandUI) commands.elementAt(i)).getCommand();
				if (command.getLabel().equals(label))
					return command;
			}
		}
		fail("no command " + label);
		return null;
	}

	static void press(String label) throws InterruptedException {
		display().commandAction(await(label), current());
	}

	/** The texts of the current form. */
	static String text() throws InterruptedException {
		Form form = (Form) current();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof StringItem)
				text.append(((StringItem) form.get(i)).getText());
		}
		return text.toString();
	}

	static String record(String store) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		String record = rs.getNumRecords() > 0 ? new String(rs.getRecord(1)) : "";
		rs.closeRecordStore();
		return record;
	}

	/** Paints the game canvas into an image on the host's event thread, where its repaints run. */
	static int[] paint() throws InterruptedException {
		final Image image = Image.createImage(c.e, c.Y);
		onEventThread(new Runnable() {
			public void run() {
				MainMidlet.game.paint(image.getGraphics());
			}
		});
		int[] rgb = new int[c.e * c.Y];
		image.getRGB(rgb, 0, c.e, 0, 0, c.e, c.Y);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}
}
