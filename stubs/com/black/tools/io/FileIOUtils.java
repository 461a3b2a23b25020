// Stand-in for the black.tools utility library (no registry serves it): file helpers.
package com.black.tools.io;

import java.io.File;

public class FileIOUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
