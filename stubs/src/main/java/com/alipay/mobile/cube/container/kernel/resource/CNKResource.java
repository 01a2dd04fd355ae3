// Stand-in for the container kernel's CNKResource: answers template requests from the local template
// store, a folder laid out as <bizCode>/<templateId>/<version> (one file per version). The store is the
// app's cache dir "cnk_templates" (or java.io.tmpdir when no app context is known); templates reach it
// through the card SDK's download helper.
package com.alipay.mobile.cube.container.kernel.resource;

import android.content.Context;

import com.alipay.mobile.common.helper.VersionUtils;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.models.CNKTemplate;
import com.alipay.mobile.cube.container.kernel.models.CNKTemplateError;
import com.alipay.mobile.cube.container.kernel.utils.CNKUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CNKResource {
    protected final Context context;
    protected final String workspace;
    protected final String workspaceId;

    public CNKResource(Context context, String workspace, String workspaceId) {
        this.context = context;
        this.workspace = workspace;
        this.workspaceId = workspaceId;
    }

    public CNKTemplateResponse queryTemplate(CNKTemplateRequest request, CNKDefines.CNKTemplateRequestCallback callback) {
        CNKTemplateResponse response = new CNKTemplateResponse();
        File file = request == null || request.CNKModel == null ? null : findLocal(request);
        byte[] data = null;
        if (file != null) {
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                System.out.println("[CNKResource] read " + file + " failed: " + e);
            }
        }
        if (data == null) {
            CNKTemplateError error = new CNKTemplateError();
            error.code = CNKTemplateError.CNKTemplateErrorCode.CNKTemplateErrorCode_NoLocalTPL;
            error.info = "NoLocalTPL";
            response.error = error;
        } else {
            CNKTemplate template = new CNKTemplate();
            template.setBizcode(request.CNKModel.getBizCode());
            template.setTemplateId(request.CNKModel.getTemplateId());
            template.setVersion(file.getName());
            template.setTplType(request.CNKModel.getTplType());
            template.setExt(request.CNKModel.getExt());
            template.setRawData(data);
            template.setSafe(request.safe);
            response.tpl = template;
            response.status = CNKTemplateResponse.LoadStatus.LoadStatus_cache;
        }
        if (callback != null) {
            callback.onFinish(response);
        }
        return response;
    }

    private static File findLocal(CNKTemplateRequest request) {
        String bizCode = request.CNKModel.getBizCode();
        String templateId = request.CNKModel.getTemplateId();
        if (bizCode == null || templateId == null) {
            return null;
        }
        File dir = new File(new File(localTemplateDir(), bizCode), templateId);
        if (request.versionMatchType == CNKDefines.CNKVersionMatchType.CNKVersionMatch_Biggest) {
            File best = null;
            File[] files = dir.listFiles(File::isFile);
            if (files != null) {
                for (File f : files) {
                    if (best == null || VersionUtils.compareVersion(f.getName(), best.getName()) > 0) {
                        best = f;
                    }
                }
            }
            return best;
        }
        String version = request.CNKModel.getVersion();
        File f = version == null ? null : new File(dir, version);
        return f != null && f.isFile() ? f : null;
    }

    /** The local template store; created on first use. */
    public static File localTemplateDir() {
        Context app = CNKUtil.getApplicationContext();
        File base = app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "cnk_templates");
        dir.mkdirs();
        return dir;
    }
}
