// Stand-in for AntZipUtil, which the served utilcodex no longer has: unzips an archive into a
// folder. Entry names not marked as UTF-8 are read as GBK, as Chinese archivers write them.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Makes each folder entry and any missing parent under destDir, throwing IOException when one
 * cannot be made, and copies each file entry over any file already there.
 */
public final class AntZipUtil {
    private AntZipUtil() {
    }

    public static void unzipFile(File zip, File destDir) throws IOException {
        try (ZipFile archive = new ZipFile(zip, Charset.forName("GBK"))) {
            Enumeration<? extends ZipEntry> entries = archive.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("cannot make " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot make " + parent);
                }
                try (InputStream in = archive.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
