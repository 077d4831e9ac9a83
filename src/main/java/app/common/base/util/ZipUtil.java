/*
 * Writes one file into a new zip archive with a single entry, copying it through an 8 KB buffer.
 */
package app.common.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把一个文件压缩成 zip（条目名为原文件名）
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * An existing zipFile is truncated and overwritten.
     */
    public static void zip(File source, File zipFile) throws IOException {
        // Try-with-resources closes both streams even when a read or write fails. Closing the
        // ZipOutputStream also writes the archive's central directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
             InputStream in = new FileInputStream(source)) {
            out.putNextEntry(new ZipEntry(source.getName()));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
    }
}
