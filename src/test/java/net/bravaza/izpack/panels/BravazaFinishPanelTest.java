/*
 * Tests that activating the finish panel builds its components and rewrites installer.properties
 * under the install path to hold only the chosen language. They also check that it deletes the ext
 * folder under each JVM lib directory while keeping sibling files. A helper builds minimal install
 * data with mocked messages, resources, frame and log, then activates the panel. A second test
 * checks that a nonexistent install path is not created.
 */
package net.bravaza.izpack.panels;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.izforge.izpack.api.adaptator.impl.XMLElementImpl;
import com.izforge.izpack.api.data.GUIPrefs;
import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Messages;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.core.data.DefaultVariables;
import com.izforge.izpack.gui.IconsDatabase;
import com.izforge.izpack.gui.log.Log;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.data.UninstallDataWriter;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.util.Platforms;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BravazaFinishPanelTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BravazaFinishPanel activate(File installPath)
    {
        GUIInstallData installData = new GUIInstallData(new DefaultVariables(), Platforms.LINUX);
        installData.setInstallationRecord(new XMLElementImpl("AutomatedInstallation"));
        // The French locale is what the first test expects to see written as userLang=fr.
        installData.setLocale(Locale.FRANCE, "fra");
        installData.guiPrefs = new GUIPrefs();
        installData.setMessages(mock(Messages.class));
        installData.setVariable("INSTALL_PATH", installPath.getPath());
        InstallerFrame frame = mock(InstallerFrame.class);
        // A mock would return null here, so a real, empty icon database is supplied instead.
        when(frame.getIcons()).thenReturn(new IconsDatabase());
        BravazaFinishPanel panel = new BravazaFinishPanel(new Panel(), frame, installData, mock(Resources.class),
                mock(UninstallDataWriter.class), mock(Log.class));
        panel.panelActivate();
        return panel;
    }

    @Test
    public void showsScreenRecordsLanguageAndRemovesLibExt() throws Exception
    {
        Path properties = folder.newFile("installer.properties").toPath();
        // The file starts with userLang=en plus an extra line. The assertion below expects a
        // single userLang=fr line, so the extra line must be dropped.
        Files.write(properties, "userLang=en\nold\n".getBytes());
        String[] jvms = {"JVM64/lib/", "jre64/lib/"};
        for (String lib : jvms)
        {
            // A jar inside a nested folder checks that the whole ext tree is removed, not just its
            // direct files.
            folder.newFolder(lib + "ext/nested");
            folder.newFile(lib + "ext/nested/a.jar");
            folder.newFile(lib + "ext/b.jar");
            folder.newFile(lib + "keep.txt");
        }
        assertTrue(activate(folder.getRoot()).getComponentCount() > 0);
        assertEquals("userLang=fr\n", new String(Files.readAllBytes(properties)));
        for (String lib : jvms)
        {
            assertFalse(new File(folder.getRoot(), lib + "ext").exists());
            assertTrue(new File(folder.getRoot(), lib + "keep.txt").exists());
        }
    }

    @Test
    public void missingInstallPathWritesNothing()
    {
        File missing = new File(folder.getRoot(), "missing");
        activate(missing);
        // Activating with an absent install path must not create that directory.
        assertFalse(missing.exists());
    }
}
