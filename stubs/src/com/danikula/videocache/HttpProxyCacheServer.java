/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, served by no registry).
 * Only what VideosAdapter calls: new Builder(context).maxCacheSize(bytes).build() and getProxyUrl(url).
 * Instead of a local proxy it downloads each video once into the cache folder: getProxyUrl hands back the
 * remote URL (and starts the download) until the copy is there, then the copy's file URL. The folder is kept
 * under maxCacheSize by dropping the least recently used copies.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {

    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());

    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheRoot, fileName(url));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (DOWNLOADING.add(file.getPath())) {
            new Thread(() -> download(url, file)).start();
        }
        // The library instead returns a local proxy address that streams and caches at the same
        // time; here the player reads the remote URL directly until the download finishes.
        return url;
    }

    private void download(String url, File file) {
        File part = new File(file.getPath() + ".download");
        try {
            FileUtils.copyURLToFile(new URL(url), part, 15000, 15000);
            if (part.renameTo(file)) {
                trim();
            }
        } catch (IOException e) {
            part.delete();
        } finally {
            DOWNLOADING.remove(file.getPath());
        }
    }

    private synchronized void trim() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
            if (total > maxCacheSize) {
                file.delete();
            }
        }
    }

    private static String fileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            return String.format("%032x", new BigInteger(1, digest)) + (extension.isEmpty() ? "" : "." + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {

        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
