package cn.ralvitor.ecalendar.common;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static boolean ready = true;

    public static void unzip(InputStream inputStream, String outputPath) throws Exception {
        ready = false;
        ZipInputStream in = new ZipInputStream(inputStream);
        new File(outputPath).mkdirs();
        File baseDir = new File(outputPath).getCanonicalFile();
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            if (entry.isDirectory()) {
                File dir = new File(outputPath, entry.getName());
                checkInside(baseDir, dir, entry.getName());
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        throw new IOException("Zip entry folder can't be created: " + entry.getName());
                    }
                }
                in.closeEntry();
            }
            if (!entry.isDirectory()) {
                File entryFile = new File(entry.getName());
                checkInside(baseDir, new File(outputPath + entryFile.getPath()), entry.getName());
                FileOutputStream fos = new FileOutputStream(outputPath + entryFile.getPath());
                BufferedOutputStream os = new BufferedOutputStream(fos);
                int b;
                byte[] buffer = new byte[1024];
                while ((b = in.read(buffer)) != -1) {
                    os.write(buffer, 0, b);
                }
                os.flush();
                os.close();
                fos.close();
                in.closeEntry();
            }
        }
        ready = true;
    }

    private static void checkInside(File baseDir, File target, String name) throws IOException {
        String basePath = baseDir.getPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside the target directory: " + name);
        }
    }

    public static boolean databaseExists() {
        File f = new File(AppConstants.rootDir + "etouch_ecalendar.db");
        return f.exists();
    }
}
