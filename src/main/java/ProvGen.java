/*
 * Collects network settings in a form and writes them into a provisioning file on the memory card.
 * Choosing the create command makes commandAction start a ProvTask thread. That thread reads the
 * bundled template through readLoc, fills its placeholders with replace and calls writeFile, which
 * shows a done or error alert. The text fields and alerts are shared between the UI thread and
 * that task thread.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class ProvGen extends MIDlet implements CommandListener {

    private Display display;
    /**
     * Each field holds at most 32 characters with constraint 0, which is TextField.ANY, and its
     * initial text is what the form shows on opening.
     */
    private TextField configNameField = new TextField("Nama Konfigurasi:", "Example Network", 32, 0);
    private TextField apnField = new TextField("APN:", "indosatgprs", 32, 0);
    private TextField proxyField = new TextField("Proxy Gratisan:", "000.000.000.000", 32, 0);
    private TextField portField = new TextField("Port Gratisan:", "80", 32, 0);
    private TextField dns1Field = new TextField("DNS 1:", "8.8.8.8", 32, 0);
    private TextField dns2Field = new TextField("DNS 2:", "8.8.4.4", 32, 0);
    private TextField homePageField = new TextField("Home Page:", "http://home.example", 32, 0);
    private Command buatProvCommand = new Command("Buat Prov", Command.SCREEN, 1);
    private Command keluarCommand = new Command("Keluar", Command.EXIT, 2);
	/**
	 * Alerts are built once and reused; the constructor sets their type, text and a FOREVER
	 * timeout so each stays until the user dismisses it.
	 */
	private Alert securityErrorAlert= new Alert("Security Exception Error");
	private Alert doneAlert = new Alert("Done");
	private Alert ioErrorAlert = new Alert("IOException Error");
	private Ticker ticker;

	public ProvGen() {
		securityErrorAlert.setTimeout(Alert.FOREVER);
		doneAlert.setTimeout(Alert.FOREVER);
		ioErrorAlert.setTimeout(Alert.FOREVER);
		securityErrorAlert.setType(AlertType.ERROR);
		doneAlert.setType(AlertType.INFO);
		ioErrorAlert.setType(AlertType.ERROR);
		securityErrorAlert.setString("Silahkan cek file permissions");
		doneAlert.setString("Berhasil membuat file prov ! Cek di Kartu Memory"); 
		ioErrorAlert.setString("Upss Error !! Silahkan Ulangi Tekan  \"Buat Prov\"");
		ticker = new Ticker("--===[Mod By Example]===--");
	} 

    public void startApp() {
        display = Display.getDisplay(this);
		Form form = new Form("Mobile Network (Prov Generator)");
		form.setTicker(ticker);
		form.append(configNameField);
		form.append(apnField);
		form.append(proxyField);
		form.append(portField);
		form.append(dns1Field);
		form.append(dns2Field);
		form.append(homePageField);
		form.addCommand(buatProvCommand);
		form.addCommand(keluarCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
    }

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	// Reads the prov template bundled as the "LOC" resource; null if it cannot be read.
	private String readLoc() {
		// The stream is read one byte at a time and each byte becomes one char, with no charset
		// decoding. A missing resource gives a null stream, whose read throws and is caught, so
		// null is returned.
		InputStream resourceAsStream = this.getClass().getResourceAsStream("LOC");
		int character;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			while ((character = resourceAsStream.read()) != -1)
				stringBuffer.append((char) character);
			return stringBuffer.toString();
		}
		catch (Exception exception) {
		}
		finally {
			try {
				if (resourceAsStream != null)
					resourceAsStream.close();
			}
			catch (IOException exception) {
			}
		}
		return null;
	}

    /**
     * Replaces every non-overlapping occurrence of search, scanning left to right and copying the
     * text between matches. For example, text "a{x}b{x}" with search "{x}" and replace "1" gives
     * "a1b1", and text with no match comes back unchanged.
     */
    public static String replace(String text, String search, String replace) {
        StringBuffer s = new StringBuffer();
        int len = search.length();
        int start = 0;
        int i = text.indexOf(search);
        while (i != -1) {
            s.append(text.substring(start, i)).append(replace);
            start = i + len;
            i = text.indexOf(search, start);
        }
        s.append(text.substring(start, text.length()));
        return s.toString();
    }

	public final void writeFile(String text, String fileName) {
		Enumeration roots = FileSystemRegistry.listRoots();
		if (roots.hasMoreElements())
			roots.nextElement();
		// The file goes directly under the memory-card root URL from this system property and is
		// named fileName plus ".prov", for example "Example Network.prov".
		String memoryCardDir = System.getProperty("fileconn.dir.memorycard");
		FileConnection fileConnection = null;
		DataOutputStream dataOutputStream = null;
		try {
			fileConnection =
				(FileConnection) Connector.open(memoryCardDir + fileName + ".prov", Connector.READ_WRITE);
			// An existing file is deleted and then created again, so each run replaces the old
			// file rather than appending to it.
			if (fileConnection.exists()) {
				fileConnection.delete();
			}
			fileConnection.create();
			if (fileConnection.canWrite()) {
				dataOutputStream = fileConnection.openDataOutputStream();
				dataOutputStream.flush();
				dataOutputStream.write(text.getBytes());
				dataOutputStream.close();
				fileConnection.close();
			} else {
				// A file that cannot be written goes through the same IOException path, so the
				// user sees the IO error alert.
				throw new IOException();
			}
		} catch (IOException io) {
			display.setCurrent(ioErrorAlert);
			// Both error paths return before the done alert, so that alert only shows after a
			// complete write.
			return ;
		} catch (SecurityException se) {
			display.setCurrent(securityErrorAlert);
			return ;
		} finally {
			// Closing again after a successful write has no effect; on an error it releases the file.
			try {
				if (dataOutputStream != null)
					dataOutputStream.close();
				if (fileConnection != null)
					fileConnection.close();
			} catch (IOException io) {
			}
		}
		display.setCurrent(doneAlert);
	}

    public void commandAction(Command command, Displayable displayable) {
        // Commands are told apart by their label text, so changing a Command label means changing
        // these strings too.
        String label = command.getLabel();
        if (label.equals("Buat Prov")) {
			// The file work runs on its own thread so that commandAction returns at once to the
			// event thread; each press starts another thread.
			new Thread(new ProvTask(this)).start();
		} else {
			if (label.equals("Keluar")) {
				destroyApp(true);
			}
        }
    }

	/**
	 * These static accessors let ProvTask reach the private template loader and the text fields.
	 */
	static String readLoc(ProvGen gen) {
		return gen.readLoc();
	}

	static TextField configNameField(ProvGen gen) {
		return gen.configNameField;
	}

	static TextField apnField(ProvGen gen) {
		return gen.apnField;
	}

	static TextField proxyField(ProvGen gen) {
		return gen.proxyField;
	}

	static TextField portField(ProvGen gen) {
		return gen.portField;
	}

	static TextField dns1Field(ProvGen gen) {
		return gen.dns1Field;
	}

	static TextField dns2Field(ProvGen gen) {
		return gen.dns2Field;
	}

	static TextField homePageField(ProvGen gen) {
		return gen.homePageField;
	}
}
