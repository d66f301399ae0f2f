/*
 * When the panel is shown, it writes the chosen installer language to installer.properties under
 * INSTALL_PATH and removes lib/ext folders from the JVM64 and jre64 folders there. The stock
 * finish behaviour runs first. Any exception is swallowed, and its message is appended to the
 * properties file if the writer was already opened.
 */
package net.bravaza.izpack.panels;

import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.gui.log.Log;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.data.UninstallDataWriter;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.panels.simplefinish.SimpleFinishPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class BravazaFinishPanel extends SimpleFinishPanel
{
    /**
     * Kept from the constructor so panelActivate can read the locale and INSTALL_PATH.
     */
    private GUIInstallData installData;
    public BravazaFinishPanel(Panel panel, InstallerFrame parent, GUIInstallData installData, Resources resources, UninstallDataWriter uninstallDataWriter, Log log)
    {
        super(panel, parent, installData, resources, uninstallDataWriter, log);
        this.installData = installData;
    }

    @Override
    public void panelActivate()
    {
        super.panelActivate();

        Locale userLocale = installData.getLocale();
        String installPath = installData.getVariable("INSTALL_PATH");
        OutputStreamWriter osw = null;
        try
        {
            File propFile = new File(installPath,"installer.properties");
            if (propFile.exists())
            {
                propFile.delete();
            }

            // The file is UTF-8 text with one key per line, e.g. userLang=de for a German locale.
            osw = new OutputStreamWriter(new FileOutputStream(propFile), "UTF-8");
            osw.write("userLang="+userLocale.getLanguage()+"\n");
            // Each ext folder is removed with all its contents, and only if it exists.
            File jvm64Ext = new File(installPath+"/JVM64/lib", "ext");
            if(jvm64Ext.exists()) deleteFile(jvm64Ext);
            File jre64Ext = new File(installPath+"/jre64/lib", "ext");
            if(jre64Ext.exists()) deleteFile(jre64Ext);
            // Closing flushes the userLang line; if an earlier step throws, the catch block closes
            // the writer instead.
            osw.close();
        }
        catch (Exception e)
        {
            // Record the error in the properties file if it could be opened
            if (osw != null)
            {
                try
                {
                    osw.write(e.getMessage());
                    osw.close();
                }
                catch (IOException e1)
                {
                }
            }
        }
    }

    /**
     * Deletes the given file, or the given directory with all its contents.
     */
    public static void deleteFile(File file)
    {
        // Children go first because File.delete fails on a non-empty folder; listFiles gives null
        // on an I/O error, and then only the last delete is tried.
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if (files != null)
            {
                for (File child : files)
                {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

}
