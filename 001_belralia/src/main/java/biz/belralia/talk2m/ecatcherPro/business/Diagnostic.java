package biz.belralia.talk2m.ecatcherPro.business;

import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.business.support.Logs;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Windows diagnostics, each written to a file in the error log directory.
 */
public class Diagnostic {

    private static final Logger logger = LogManager.getLogger(Diagnostic.class);


    /**
     * Generic method to convert output to a file.
     *
     * @param filename   - Name of the dump file
     * @param command... - command to execute where every arg is an arg to the
     *                   command
     * @return true if the process ended with exit code 0
     */
    private static boolean dumpProcessOutput(String filename, String... command) {
        try {
            ProcessBuilder pb = new ProcessBuilder(command);

            // Merge out and err together
            pb.redirectErrorStream(true);

            // Output to our log
            pb.redirectOutput(ProcessBuilder.Redirect.to(new File(Logs.getErrorLogPathName()+"/"+filename)));

            // Start process
            Process p = pb.start();

            // wait for process to complete
            return p.waitFor() == 0;
        } catch (IOException | InterruptedException ex) {
            logger.error(ex);
            // A failure to start the command, or an interruption, is logged and reported as false.
            return false;
        }
    }

    /**
     * Process `ipconfig /all`
     */
    public static boolean dumpIpConfig() {
        // Run through "cmd /c", so this works only on Windows.
        return dumpProcessOutput("ipconfig.txt", "cmd", "/c", "ipconfig", "/all");
    }

    /**
     * Process `route PRINT`
     */
    public static boolean dumpIpRoute() {
        return dumpProcessOutput("iproute.txt", "cmd", "/c", "route", "PRINT");
    }

    /**
     * Run the NetDump.exe tool from the service install path and dump its output to a file
     *
     * @return true if the process ended with exit code 0
     */
    public static boolean dumpNetConfig() {
        return dumpProcessOutput("netdump.txt", new File(OpenVpnManager.getServiceInstallPath(), "bin/NetDump.exe").getAbsolutePath());
    }

}
