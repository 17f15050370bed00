package biz.belralia.talk2m.ecatcherPro.utils.os;

import biz.belralia.talk2m.ecatcherPro.utils.os.windows.Kernel32;

import com.sun.jna.Platform;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class FileSystem {

    /**
     * Determines if the drive containing the given file is a removable drive.
     *
     * @param file the file whose drive type is to be determined
     * @return {@code true} if the drive containing the file is a removable drive,<br/>
     * {@code false} otherwise
     */
    public static boolean isFileDriveRemovable(File file) {

        if (Platform.isWindows()) {
            Kernel32 lib = Kernel32.INSTANCE;
            // 2 = DRIVE_REMOVABLE
            return lib.GetDriveTypeA(file.getPath()) == 2
                    && file.canWrite();
        } else {
            // Off Windows, a file counts only when its direct parent is /run/media/<user>, so
            // /run/media/<user>/STICK matches but a file inside STICK does not.
            File parentFile = file.getParentFile();

            return parentFile != null &&
                    parentFile.equals(new File(new File("/run/media/"), System.getProperty("user.name")));
        }
    }

    /**
     * Retrieves a list of files that represent all removable drives.
     *
     * <p>
     * <ul>
     *     <li><b>Windows:</b> Identifies removable drives (typically USB drives) connected to the system. <br/>
     *     This includes drives with a {@code DRIVE_REMOVABLE} type, as determined by {@code GetDriveTypeA} method. </li>
     *     <li><b>Other systems:</b> Identifies directories inside the {@code /run/media/<username>} path that represent removable drives.</li>
     * </ul>
     *
     * @return A list of {@link File} objects, each representing a removable drive on the system
     * (sorted by path on Windows).
     */
    public static List<File> getRemovableDrivesList() {

        if (Platform.isWindows()) {
            File[] listRoots = File.listRoots();
            // Roots are sorted by path; the non-Windows list below keeps the order listFiles
            // returns.
            if (listRoots != null) {
                return Arrays.stream(listRoots)
                        .filter(FileSystem::isFileDriveRemovable)
                        .sorted(getFilePathComparator())
                        .collect(Collectors.toList());
            }
        } else {
            File usbMountPoint = new File(new File("/run/media/"), System.getProperty("user.name"));
            // Only directories directly under the mount folder are returned. A missing folder
            // makes listFiles return null, giving an empty list.
            File[] listFiles = usbMountPoint.listFiles(
                    (dir, name) -> new File(dir, name).isDirectory());
            if (listFiles != null) {
                return Arrays.asList(listFiles);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Get the comparator by path.
     *
     * @return Comparator
     */
    public static Comparator<File> getFilePathComparator() {
        // Plain case-sensitive String order, so "D:\" sorts before "E:\" but uppercase sorts
        // before lowercase.
        return (o1, o2) -> o1.getPath().compareTo(o2.getPath());
    }
}
