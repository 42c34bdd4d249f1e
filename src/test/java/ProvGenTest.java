import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs ProvGen in MicroEmulator without a screen. */
public class ProvGenTest {
	private Form form;

	@Before
	public void startProvGen() throws InterruptedException {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--impl", "org.microemu.cldc.file.FileSystem", "ProvGen"});
		form = (Form) next(null);
	}

	/** Waits for ProvGen to show another screen than this one; null once ProvGen has ended. */
	private static Displayable next(Displayable before) throws InterruptedException {
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof ProvGen
				&& display().getCurrent() == before; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet() instanceof ProvGen ? display().getCurrent() : null;
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	/** Presses the form's command with this label, as the phone's soft key does. */
	private Displayable press(String label) throws InterruptedException {
		display().commandAction(new Command(label, Command.SCREEN, 1), form);
		return next(form);
	}

	@Test
	public void startShowsTheFormWithDefaults() {
		assertEquals("Mobile Network (Prov Generator)", form.getTitle());
		assertEquals("--===[Mod By Example]===--", form.getTicker().getString());
		String[] defaults = {"Example Network", "indosatgprs", "000.000.000.000", "80", "8.8.8.8",
				"8.8.4.4", "http://home.example"};
		assertEquals(defaults.length, form.size());
		for (int i = 0; i < defaults.length; i++) {
			assertEquals(defaults[i], ((TextField) form.get(i)).getString());
		}
	}

	@Test
	public void keluarEndsTheMidlet() throws Exception {
		assertEquals(null, press("Keluar"));
	}
}
