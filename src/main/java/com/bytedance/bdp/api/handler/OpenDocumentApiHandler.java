/*
 * Checks the arguments of an open-document call and passes them to a subclass. handleApi parses
 * the invocation into OpenDocumentParams and answers with the recorded error if there is one;
 * otherwise it calls handleRequest. The subclass then reports a missing file, an unsupported
 * format or a permission problem through the three fail helpers. These use codes 21101, 21103 and
 * 21102.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class OpenDocumentApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * filePath is required, fileName is optional (null when absent), and fileType is optional and
     * defaults to "". The fileType check runs last, so its error replaces a filePath error. For
     * example, no filePath with fileType "txt" reports only that fileType is invalid.
     */
    public final class OpenDocumentParams {
        private ApiCallbackData error;
        
        public final String filePath;
        
        public final String fileName;
        
        public final String fileType;
        
        public OpenDocumentParams(final ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            Object filePathValue = invokeInfo.getParam("filePath", String.class);
            if (filePathValue instanceof String) {
                this.filePath = (String) filePathValue;
            } else {
                if (filePathValue == null) {
                    error = Companion.buildParamsIsRequired(apiName, "filePath");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "filePath", "String");
                }
                String filePath = null;
                this.filePath = filePath;
            }
            
            Object fileNameValue = invokeInfo.getParam("fileName", String.class);
            if (fileNameValue instanceof String) {
                this.fileName = (String) fileNameValue;
            } else {
                String fileName = null;
                this.fileName = fileName;
            }
            
            Object fileTypeValue = invokeInfo.getParam("fileType", String.class);
            if (fileTypeValue instanceof String) {
                this.fileType = (String) fileTypeValue;
            } else {
                // An absent or non-string fileType becomes "" rather than null, and "" is in the
                // accepted set below.
                String fileType = "";
                this.fileType = fileType;
            }
            String tmpString = fileType;
            // Accepts "" and doc, docx, xls, xlsx, ppt, pptx and pdf, compared case-sensitively,
            // so "PDF" or "txt" records a parameter-invalid error.
            boolean validTmp = tmpString == null || (tmpString.equals("") ||
                    tmpString.equals("doc") || tmpString.equals("docx")
                    || tmpString.equals("xls") || tmpString.equals("xlsx")
                    || tmpString.equals("ppt") || tmpString.equals("pptx")
                    || tmpString.equals("pdf"));
            if (!validTmp) {
                error = Companion.buildParamInvalid(apiName, "fileType");
            }
        }
    }
    
    
    public OpenDocumentApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    
    /**
     * Puts the path into the message. For example, "/a/b.pdf" gives "no such file or directory
     * /a/b.pdf" with code 21101.
     */
    public final void failNoSuchFile(final String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 16341).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                String.format("no such file or directory %s", filePath),
                21101).build());
    }
    
    /**
     * Failure with the message "Can't support this format." and code 21103. It does not depend on
     * the fileType check, which has already passed by the time a subclass calls it.
     */
    public final void failUnsupportedFormat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16340).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "Can't support this format.",
                21103).build());
    }
    
    /**
     * Joins the path and the message with a space after "permission denied,", and sends code
     * 21102.
     */
    public final void failPermissionDenied(final String filePath, final String message) {
        if (PatchProxy.proxy(new Object[]{filePath, message}, this, changeQuickRedirect, false, 16342)
                .isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                String.format("permission denied, %s %s", filePath, message),
                21102).build());
    }
    
    
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16343).isSupported) {
            return;
        }
        // Only params whose filePath is present and whose fileType is allowed get past this check
        // to handleRequest.
        OpenDocumentParams params = new OpenDocumentParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        
        this.handleRequest(params, apiInvokeInfo);
    }
    
    public abstract void handleRequest(OpenDocumentParams params,
                                       ApiInvokeInfo apiInvokeInfo);
}
