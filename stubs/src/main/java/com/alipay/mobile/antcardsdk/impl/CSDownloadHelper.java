// Stand-in for the card SDK's CSDownloadHelper: "downloads" templates by copying them from the local folder
// named by -Dbundlex.templates (laid out <bizCode>/<templateId>/<version>) into the kernel's local template
// store. There is no network.
package com.alipay.mobile.antcardsdk.impl;

import com.alipay.mobile.antcardsdk.CSLogger;
import com.alipay.mobile.antcardsdk.api.CSDownloadTemplateListener;
import com.alipay.mobile.antcardsdk.api.CSException;
import com.alipay.mobile.antcardsdk.api.CSRequestTemplate;
import com.alipay.mobile.antcardsdk.api.model.card.CSTemplateInfo;
import com.alipay.mobile.cube.container.kernel.resource.CNKResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class CSDownloadHelper {

    /** Throws when some templates cannot be found in the source folder; the others are still copied. */
    public static void downloadCard(List<CSTemplateInfo> templateInfos, CSRequestTemplate request, CSDownloadTemplateListener listener)
            throws CSException {
        if (templateInfos == null || templateInfos.isEmpty()) {
            return;
        }
        String source = System.getProperty("bundlex.templates");
        if (source == null || source.isEmpty()) {
            throw new CSException("no template source: -Dbundlex.templates is not set");
        }
        List<String> missing = new ArrayList<>();
        for (CSTemplateInfo info : templateInfos) {
            if (info == null) {
                continue;
            }
            File dir = new File(new File(source, String.valueOf(info.getBizCode())), String.valueOf(info.getTemplateId()));
            File from = info.getVersion() != null ? new File(dir, info.getVersion()) : null;
            if (from == null || !from.isFile()) {
                missing.add(info.getBizCode() + "/" + info.getTemplateId() + "/" + info.getVersion());
                continue;
            }
            File to = new File(new File(new File(CNKResource.localTemplateDir(), info.getBizCode()), info.getTemplateId()), info.getVersion());
            try {
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                CSLogger.info("CSDownloadHelper", "downloaded " + from + " -> " + to);
            } catch (IOException e) {
                missing.add(info.getBizCode() + "/" + info.getTemplateId() + "/" + info.getVersion() + " (" + e.getMessage() + ")");
            }
        }
        if (!missing.isEmpty()) {
            throw new CSException("templates not found: " + missing);
        }
    }
}
