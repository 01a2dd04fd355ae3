/*
 * A template resource that answers queryTemplate from the request itself, without fetching
 * anything. It copies the request's CNKModel into a new CNKTemplate and marks the response as
 * loaded from cache.
 */
package com.alipay.android.phone.xriver.bundlex.resource;

import android.content.Context;

import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.cube.container.kernel.CNKDefines;
import com.alipay.mobile.cube.container.kernel.models.CNKTemplate;
import com.alipay.mobile.cube.container.kernel.models.CNKTemplateError;
import com.alipay.mobile.cube.container.kernel.resource.CNKResource;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateRequest;
import com.alipay.mobile.cube.container.kernel.resource.CNKTemplateResponse;
import com.alipay.mobile.framework.MpaasClassInfo;

// 2h模板加载方法定制，确保只有本地模板
@MpaasClassInfo(BundleName = "multiplatform-phone-bundle2h_integration", ExportJarName = "api", Level = "product", Product = "")
public class CNKAppResource extends CNKResource {

	public static ChangeQuickRedirect quickRedirect;

	public CNKAppResource(Context context, String workspace, String workspaceid) {
		// super must run before the proxy check, so the base resource is set up with the given
		// context and workspace ids on both paths.
		super(context, workspace, workspaceid);

		if (quickRedirect != null) {
			Object[] objs= new Object[3];
			objs[0]= context;
			objs[1]= workspace;
			objs[2]= workspaceid;
			ConstructorCode code = PatchProxy.proxy(quickRedirect, "0", objs);
			if (code != null) {
				code.afterSuper(this);
				return;
			}
		}
	}

	/**
	 * The callback is not used; the response is returned synchronously from
	 * queryOnlyLocalTemplate.
	 */
	public CNKTemplateResponse queryTemplate(CNKTemplateRequest request, CNKDefines.CNKTemplateRequestCallback callback) {
		if (quickRedirect != null) {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[]{request, callback, CNKTemplateRequest.class, CNKDefines.CNKTemplateRequestCallback.class, CNKTemplateResponse.class}, this, quickRedirect, "2");
			if (proxy.isSupported) {
				return (CNKTemplateResponse) proxy.result;
			}
		}
		return this.queryOnlyLocalTemplate(request);
	}

	/**
	 * 直接用请求中的模板信息构造响应，只返回本地模板。
	 *
	 * @param request 请求参数，详见CNKTemplateRequest描述
	 * @return 包含本地模板的响应；request 为空时 tpl 为 null
	 */
	public CNKTemplateResponse queryOnlyLocalTemplate(CNKTemplateRequest request) {
		if (quickRedirect != null) {
			PatchProxyResult proxy = PatchProxy.proxy(request, this, quickRedirect, "1", CNKTemplateRequest.class, CNKTemplateResponse.class);
			if (proxy.isSupported) {
				return (CNKTemplateResponse) proxy.result;
			}
		}
		// hook queryTemplate 函数，只加载本地缓存模板
		CNKTemplateResponse response = new CNKTemplateResponse();
		// 请求为空时不返回模板
		if (request == null) {
			CNKTemplateError error = new CNKTemplateError();
			error.code = CNKTemplateError.CNKTemplateErrorCode.CNKTemplateErrorCode_NoLocalTPL;
			error.info = "NoLocalTPL";
			// With a null request the response carries no template and no error, yet its status is
			// still LoadStatus_cache, so callers must check tpl for null.
			response.tpl = null;
			response.status = CNKTemplateResponse.LoadStatus.LoadStatus_cache;
			response.error = null;
			return response;
		}

		// Each field is copied as it stands from request.CNKModel, so CNKModel must be non-null or
		// this throws NullPointerException. No lookup, version check or MD5 check happens here.
		CNKTemplate template = new CNKTemplate();
		template.setTemplateId(request.CNKModel.getTemplateId());
		template.setVersion(request.CNKModel.getVersion());
		template.setTplType(request.CNKModel.getTplType());
		template.setRawData(request.CNKModel.getRawData());
		template.setMd5(request.CNKModel.getMd5());
		template.setExt(request.CNKModel.getExt());
		template.setBizcode(request.CNKModel.getBizCode());
		// safe comes from the request itself rather than from CNKModel.
		template.setSafe(request.safe);
		template.setFileId(request.CNKModel.getFileId());

		response.tpl = template;
		// The status is LoadStatus_cache because nothing is fetched here.
		response.status = CNKTemplateResponse.LoadStatus.LoadStatus_cache;
		response.error = null;

		return response;
	}
}
