// Stand-in for the shared utility library's network and file helpers, which can't be had here.
package com.telbenex.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Network and file helpers.
 */
public class CommonUtils {

    /**
     * @return the body that url answers, or null when it answers no body.
     */
    public static String httpGet(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Downloads url into the file path.
     * @return 0 once the file is saved, -1 otherwise.
     */
    public static int download(String url, String path) {
        try (InputStream in = new URL(url).openStream()) {
            return saveToFile(path, in) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Saves what in holds into the file path, making its folder; a file that fails is removed.
     * @return true when the file is saved.
     */
    public static boolean saveToFile(String path, InputStream in) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
