/*
 * Switches the language combo to the entry for the zh_TW bundle, checks that labels on several
 * panels take that bundle's strings, and waits for languageConfig.properties to record the choice
 * as DefaultLanguage. A second call to main then opens a fresh window, which must start with that
 * language already chosen. The file's bytes are saved first and written back in finally.
 */
package pscs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/* The Setting tab's language combo relabels the window and saves DefaultLanguage, which the next
 * start uses */
public class LanguageTest {
	static final Path CONF = Path.of("src/languageConfig.properties");

	@Test
	void chineseRelabelsTheWindowAndIsChosenAgainAtTheNextStart() throws Exception {
		byte[] before = Files.readAllBytes(CONF);	// every start writes DefaultLanguage
		try {
			_FrmPSCS frm = Rig.open();
			ResourceBundle zh = ResourceBundle.getBundle("language_zh_TW");
			// mapLang maps display names to bundle names, so the name is found by reverse lookup;
			// get() throws if no entry maps to language_zh_TW.
			String name = frm.mapLang.keySet().stream().filter(k -> frm.mapLang.get(k).equals("language_zh_TW")).findFirst().get();
			Rig.edt(() -> frm.cmbLanguage.setSelectedItem(name));
			// The Finish button on the calibration panel is used as the sign that relabelling has
			// finished.
			Rig.waitFor(() -> zh.getString("Lang_Finish").equals(frm.panCalibration.butFinish.getText()), 20000);
			assertEquals(zh.getString("Lang_Set"), frm.cpts.butSetVCO.getText());
			assertEquals(zh.getString("Lang_Setting"), frm.panTab.getTitleAt(frm.panTab.getTabCount() - 1));
			assertEquals(zh.getString("Lang_Update_Firmware"), frm.panUpdateFirmware.butUpdateFirmware.getText());
			Properties p = new Properties();
			// The file may be read while it is being written, so load errors are ignored and the
			// read is retried until the property matches.
			Rig.waitFor(() -> {
				try (FileInputStream in = new FileInputStream(CONF.toFile())) {
					p.load(in);
				} catch (Exception e) {
				}
				return name.equals(p.getProperty("DefaultLanguage"));
			}, 10000);

			_FrmPSCS.main(new String[0]);	// the next start
			_FrmPSCS again = _FrmPSCS.getIt();
			assertNotSame(frm, again);
			Rig.waitFor(() -> zh.getString("Lang_Next").equals(again.panCalibration.butNext.getText()), 20000);
			assertEquals(name, again.cmbLanguage.getSelectedItem());
			assertEquals(zh.getString("Lang_Connect_Add"), again.lmAdd.getText());
		} finally {
			Files.write(CONF, before);
		}
	}
}
