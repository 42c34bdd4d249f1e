/*
 * Drives the ProvGen MIDlet through MicroEmulator's headless launcher and checks its screens, the
 * .prov files it writes and its static replace helper. Class setup moves the user home to a
 * temporary folder, so the emulated memory card lands in a known host directory. Each test
 * relaunches the MIDlet and takes its first form. Helpers then fill the text fields in order, fire
 * a command by label and poll until the screen changes or the MIDlet ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs ProvGen in MicroEmulator without a screen, its memory card in a temporary folder. */
public class ProvGenTest {
	private static File card;

	@BeforeClass
	public static void useTemporaryHome() throws Exception {
		File home = Files.createTempDirectory("provgen").toFile();
		System.setProperty("user.home", home.getPath());
		System.setProperty("fileconn.dir.memorycard", "file:///e/");
		card = new File(home, ".microemulator/filesystem/e");
	}

	private Form form;

	@Before
	public void startProvGen() throws InterruptedException {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--impl", "org.microemu.cldc.file.FileSystem", "ProvGen"});
		// With null as the previous screen, this waits until any screen is shown at all.
		form = (Form) next(null);
	}

	/** Waits for ProvGen to show another screen than this one; null once ProvGen has ended. */
	private static Displayable next(Displayable before) throws InterruptedException {
		// Polls at most 100 times at 50 ms, about five seconds, and stops early once ProvGen has
		// ended or the screen has changed. On timeout it returns the unchanged screen, so the
		// caller's cast or title check fails.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof ProvGen
				&& display().getCurrent() == before; i++) {
			Thread.sleep(50);
		}
		return MIDletBridge.getCurrentMIDlet() instanceof ProvGen ? display().getCurrent() : null;
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	private void fill(String[] values) {
		for (int i = 0; i < values.length; i++) {
			((TextField) form.get(i)).setString(values[i]);
		}
	}

	/** Presses the form's command with this label, as the phone's soft key does. */
	private Displayable press(String label) throws InterruptedException {
		// A new Command carrying only the label is sent, so the press counts only if ProvGen tells
		// commands apart by label.
		display().commandAction(new Command(label, Command.SCREEN, 1), form);
		return next(form);
	}

	private static void assertProvFile(String name, String[] values) throws Exception {
		// The file is named after the config name and read as UTF-8, so a name such as "Café Net"
		// compares correctly.
		String prov = new String(Files.readAllBytes(new File(card, name + ".prov").toPath()), "UTF-8");
		String[] placeholders = {"configname", "apn", "proxy", "port", "dns1", "dns2", "homepage"};
		// Index i pairs each value with the template placeholder it must have replaced, so fewer
		// than seven values may be checked.
		for (int i = 0; i < values.length; i++) {
			assertTrue(prov, prov.contains("value=\"" + values[i] + "\""));
			assertFalse(prov, prov.contains("{" + placeholders[i] + "}"));
		}
		assertTrue(prov, prov.endsWith("</wap-provisioningdoc>\n"));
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
	public void buatProvWritesEveryValueWholeAndShowsDone() throws Exception {
		String[] values = {"Café Net", "internet", "10.1.2.3", "8080", "1.1.1.1", "9.9.9.9",
				"http://portal.test"};
		fill(values);
		assertEquals("Done", ((Alert) press("Buat Prov")).getTitle());
		assertProvFile("Café Net", values);
	}

	@Test
	public void emptyFieldsFallBackToDefaults() throws Exception {
		fill(new String[] {"", "", "", "", "", "", ""});
		assertEquals("Done", ((Alert) press("Buat Prov")).getTitle());
		assertProvFile("MyProvFile", new String[] {"MyProvFile", "indosatgprs", "082.145.210.144", "80",
				"8.8.8.8", "8.8.4.4", "home.example"});
	}

	@Test
	public void nameTheCardCannotTakeShowsTheIoError() throws Exception {
		// Only the first field is set, and the slashes point into folders that do not exist, so
		// the write fails.
		fill(new String[] {"no/such/folder"});
		assertEquals("IOException Error", ((Alert) press("Buat Prov")).getTitle());
	}

	@Test
	public void keluarEndsTheMidlet() throws Exception {
		// A null screen means next saw that ProvGen was no longer the current MIDlet.
		assertEquals(null, press("Keluar"));
	}

	@Test
	public void replaceGoesLeftToRightWithoutOverlapOrRescanning() {
		assertEquals("a+b+c", ProvGen.replace("a-b-c", "-", "+"));
		// "aaa" matches "aa" at 0, and scanning resumes at 2, leaving "a", which gives "ba".
		assertEquals("ba", ProvGen.replace("aaa", "aa", "b"));
		// Inserted text is not rescanned, so "ab" becomes "aab" instead of growing forever.
		assertEquals("aab", ProvGen.replace("ab", "a", "aa"));
		assertEquals("xyz", ProvGen.replace("xyz", "q", "r"));
	}
}
