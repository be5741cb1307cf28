/*
 * zipFile recurses into folders and joins names with "/" to build each entry path. A folder with
 * no files adds no entry. The stream belongs to the caller, who finishes and closes it, since
 * nothing here does.
 */
package com.lanvalor.xhcommonlib.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a zip stream.
 */
public class ZipUtils {

    /**
     * Adds each file (folders with their contents) under the folder name inside the zip.
     */
    public static void zipFiles(ZipOutputStream zipout, List<File> files, String folderName) throws IOException {
        for (File file : files) {
            zipFile(zipout, file, folderName);
        }
    }

    private static void zipFile(ZipOutputStream zipout, File file, String folderName) throws IOException {
        // Example: file b.txt inside folder a, given folderName x, becomes entry x/a/b.txt; with a
        // null or empty folderName it becomes a/b.txt.
        String entryName = folderName == null || folderName.isEmpty() ? file.getName() : folderName + "/" + file.getName();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) zipFile(zipout, child, entryName);
            }
            return;
        }
        // Two files that map to the same entry name make putNextEntry throw a ZipException.
        zipout.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                zipout.write(buffer, 0, read);
            }
        }
        zipout.closeEntry();
    }
}
