/*
 * Lazily created singleton that serialises an UploadRequest with Gson and posts it to the share
 * path under the configured base URL. Each call starts its own thread, so upload returns at once
 * and the caller never receives the outcome. A null reply from AsyncTaskHelper.fetch is logged,
 * and only while debug logging is on.
 */
package com.ixvivel.game.util;

import com.google.gson.Gson;

/**
 * 把分享的宏登记到服务器（base URL 下的 macros/share）
 */
public final class MacroUploader {
    public static MacroUploader instance;

    public static MacroUploader getInstance() {
        if (instance == null) {
            instance = new MacroUploader();
        }
        return instance;
    }

    /** One shared item as the server lists it; type "m" is a macro, data its text. */
    public static final class UploadRequest {
        /**
         * Gson writes the field names as JSON keys, so renaming a field changes what the server
         * receives.
         */
        public final String packageName;
        public final String deviceName;
        public final String author;
        public final String type;
        public final String name;
        public final String icon;
        public final String description;
        public final String comment;
        public final int version;
        public final String data;
        public final long time;
        public final int likes;
        public final int downloads;
        public final int locked;
        public final String boundAddress;
        public final boolean shared;

        public UploadRequest(String packageName, String deviceName, String author, String type, String name, String icon, String description, String comment, int version, String data, long time, int likes, int downloads, int locked, String boundAddress, boolean shared) {
            this.packageName = packageName;
            this.deviceName = deviceName;
            this.author = author;
            this.type = type;
            this.name = name;
            this.icon = icon;
            this.description = description;
            this.comment = comment;
            this.version = version;
            this.data = data;
            this.time = time;
            this.likes = likes;
            this.downloads = downloads;
            this.locked = locked;
            this.boundAddress = boundAddress;
            this.shared = shared;
        }
    }

    /** Posts in the background; the result is only logged. */
    public void upload(UploadRequest request) {
        // The URL and body are built on the calling thread, so a base URL changed after this call
        // does not affect the pending post.
        final String url = PrefsHolder.getInstance().getBaseUrl() + "/macros/share";
        final String body = new Gson().toJson(request);
        // Every upload gets its own thread, so several uploads run independently and at the same
        // time.
        new Thread(() -> {
            // A null result is treated as failure; the debug line names the macro so the failed
            // share can be identified.
            if (AsyncTaskHelper.fetch(url, body) == null) {
                FileProviderAuthority.debug("macro share not registered: " + request.name);
            }
        }).start();
    }
}
