// Stand-in for the host framework's ConfigService: reads config values from a JSON object file named by
// -Dbundlex.config, re-read when the file's modification time changes.
package com.alipay.mobile.base.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigService {
    private String loadedPath;
    private long loadedMtime = -1;
    private JSONObject values;

    /** The value for key; a non-string value comes back as its JSON text; missing gives null. */
    public String getConfig(String key) {
        JSONObject config = load();
        if (config == null || key == null) {
            return null;
        }
        Object value = config.get(key);
        if (value == null) {
            return null;
        }
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    /** There are no A/B experiments in this host, so every spm sees the plain value. */
    public String getConfigForAB(String key, String spm) {
        return getConfig(key);
    }

    private synchronized JSONObject load() {
        String path = System.getProperty("bundlex.config");
        if (path == null || path.isEmpty()) {
            values = null;
            loadedPath = null;
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            values = null;
            loadedPath = null;
            return null;
        }
        long mtime = file.lastModified();
        if (!path.equals(loadedPath) || mtime != loadedMtime) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                values = JSON.parseObject(text);
            } catch (Exception e) {
                System.out.println("[config] cannot read " + path + ": " + e);
                values = null;
            }
            loadedPath = path;
            loadedMtime = mtime;
        }
        return values;
    }
}
