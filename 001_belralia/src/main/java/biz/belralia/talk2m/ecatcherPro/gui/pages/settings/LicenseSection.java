/*
 * Settings section with a short description and a button that opens the bundled license page in
 * the default browser. On the first click, ensureLicenseFile copies the HTML and CSS resources
 * from the classpath into a new temporary folder and caches the HTML path in a static field. Later
 * clicks in the same process reuse that file.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;

import com.google.common.io.Resources;

import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;

@Slf4j
public class LicenseSection extends BasicSectionPane {

  /**
   * Static, so it is shared by every instance; it stays null until a copy succeeds.
   */
  private static Path licenseFile;

  public LicenseSection() {
    super(false, Messages.getString("SettingsDetail.Licence"));
    setLayout(new FlowLayout(FlowLayout.LEFT));

    add(new JSelectableLabel(Messages.getString("SettingsDetail.Licence.description")));

    addAction(new BasicSectionPaneAction(Messages.getString("SettingsDetail.Licence.button")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          Path path = ensureLicenseFile();
          Desktop.getDesktop().browse(path.toUri());
        } catch (IOException ex) {
          log.error("Cannot open browser", ex);
        }
      }
    });
  }

  private static Path ensureLicenseFile() throws IOException {
    if (licenseFile == null) {
      // A fresh folder is created on each call while the cache is null, so a failed copy is
      // retried in a new folder on the next click.
      Path tempFolder = Files.createTempDirectory("ecatcher");

      Path htmlFile = tempFolder.resolve("licenses.html");
      Path cssFolder = tempFolder.resolve("licenses.css");

      // Both files are marked for deletion when the JVM exits.
      htmlFile.toFile().deleteOnExit();
      cssFolder.toFile().deleteOnExit();

      FileUtils.copyURLToFile(Resources.getResource("biz/belralia/talk2m/ecatcherPro/licenses.html"), htmlFile.toFile());
      // The CSS file is placed in the same folder as the HTML page.
      FileUtils.copyURLToFile(Resources.getResource("biz/belralia/talk2m/ecatcherPro/licenses.css"), cssFolder.toFile());

      // The path is cached only after both copies succeed.
      licenseFile = htmlFile;
    }
    return licenseFile;
  }
}
