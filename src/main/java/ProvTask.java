/**
 * Fills the bundled template with the form's values and saves it, running once per create command
 * on its own thread. run reads the template, copies the seven field texts and replaces each empty
 * one with a fixed default. It then substitutes the seven placeholders in order and hands the
 * result to writeFile.
 */
final class ProvTask implements Runnable {
	private final ProvGen gen;

	ProvTask(ProvGen gen) {
		this.gen = gen;
	}

	public final void run() {
		String loc = ProvGen.readLoc(gen);
		String fields[] = new String[7];
		fields[0] = ProvGen.configNameField(gen).getString();
		fields[1] = ProvGen.apnField(gen).getString();
		fields[2] = ProvGen.proxyField(gen).getString();
		fields[3] = ProvGen.portField(gen).getString();
		fields[4] = ProvGen.dns1Field(gen).getString();
		fields[5] = ProvGen.dns2Field(gen).getString();
		fields[6] = ProvGen.homePageField(gen).getString();
		// Only an exactly empty string triggers a default, so text made only of spaces is kept as
		// typed.
		if (fields[0].equals("")) {
			fields[0] = "MyProvFile";
		}
		if (fields[1].equals("")) {
			fields[1] = "indosatgprs";
		}
		if (fields[2].equals("")) {
			fields[2] = "082.145.210.144";
		}
		if (fields[3].equals("")) {
			fields[3] = "80";
		}
		if (fields[4].equals("")) {
			fields[4] = "8.8.8.8";
		}
		if (fields[5].equals("")) {
			fields[5] = "8.8.4.4";
		}
		if (fields[6].equals("")) {
			fields[6] = "home.example";
		}
		// Fill the template placeholders with the entered values
		loc = ProvGen.replace(loc, "{configname}", fields[0]);
		loc = ProvGen.replace(loc, "{apn}", fields[1]);
		loc = ProvGen.replace(loc, "{proxy}", fields[2]);
		loc = ProvGen.replace(loc, "{port}", fields[3]);
		loc = ProvGen.replace(loc, "{dns1}", fields[4]);
		loc = ProvGen.replace(loc, "{dns2}", fields[5]);
		loc = ProvGen.replace(loc, "{homepage}", fields[6]);
		// The configuration name also becomes the file name.
		gen.writeFile(loc, fields[0]);
	}
}
