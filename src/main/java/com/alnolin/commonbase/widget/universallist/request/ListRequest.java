/*
 * Holds the settings for one paged list request: service and method names, the page parameter key,
 * a params map, result keys naming lists in the response, behaviour flags, an optional callback
 * and an empty-page type. UniversalListView reads it in bindRequest, loadData, parseResult and its
 * result callback.
 */
package com.alnolin.commonbase.widget.universallist.request;

import com.alnolin.commonbase.widget.EmptyLayout.EmptyType;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

public class ListRequest {

    private String serviceName;
    private String methodName;
    private String pageKey;

    /**
     * The same map is sent with every page, and the list view writes the current page number into
     * it.
     */
    private Map<String, Object> params;
    /**
     * Defaults: caching, cache-only and the footer are off; pull-to-refresh and auto-load are on.
     */
    private boolean needCache = false;
    private boolean cacheOnly = false;
    private boolean pullToRefresh = true;
    private boolean showFootView = false;
    private boolean autoLoad = true;
    private ResultCallback callback;
    private EmptyType emptyType;

    /**
     * Keys of the lists to read from each response, in order; more than one key makes parseResult
     * tag each item with the key it came from.
     */
    private CharSequence[] resultKeys;

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getPageKey() {
        return pageKey;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean isShowFootView() {
        return showFootView;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    /**
     * Passes the service name, method name and page key to StringUtils.checkNotEmpty; bindRequest
     * calls this first and ignores the returned value.
     */
    public boolean validate() {
        StringUtils.checkNotEmpty(serviceName, methodName, pageKey);
        return false;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public CharSequence[] getResultKeys() {
        return resultKeys;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setResultKeys(CharSequence... resultKeys) {
        this.resultKeys = resultKeys;
    }

    public EmptyType getEmptyType() {
        return emptyType;
    }

    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    public void setShowFootView(boolean showFootView) {
        this.showFootView = showFootView;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setEmptyType(EmptyType emptyType) {
        this.emptyType = emptyType;
    }
}
