/*
 * Builds GET request URLs from request objects for its subclasses:
 * appendParametersForGetRequestUrl checks the request and its covertMap result, then
 * appendParameters writes each entry after the base URL.
 */
package com.zensato.nirvana.framework.wechat.mina.api;

import com.zensato.nirvana.framework.wechat.mina.constant.MinaCommonConstant;
import com.zensato.nirvana.framework.wechat.mina.model.MinaBasicRequest;

import java.util.Map;

import org.springframework.util.Assert;

public abstract class BasicManaApi {

    /**
     * 生成简单的get请求链接
     */
    public String appendParametersForGetRequestUrl(String url, MinaBasicRequest requestSource) {
        // A null request, or a null or empty map, makes Spring's Assert throw
        // IllegalArgumentException with a message naming the runtime subclass.
        Assert.notNull(requestSource,
                String.format("%s.%s:接口请求对象不能为空!", this.getClass(), Thread.currentThread().getStackTrace()[1].getMethodName()));

        Map<String, Object> parametersMap = requestSource.covertMap();
        Assert.notEmpty(parametersMap,
                String.format("%s.%s:接口参数内容不能为空!", this.getClass(), Thread.currentThread().getStackTrace()[1].getMethodName()));

        return appendParameters(url, parametersMap);
    }

    /**
     * 为url添加参数
     *
     * @param url           地址
     * @param parametersMap 需要添加的参数
     */
    private String appendParameters(String url, Map<String, Object> parametersMap) {
        StringBuilder urlAppender = new StringBuilder(url);
        urlAppender.append(MinaCommonConstant.QUESTION_MARK);

        // Pairs follow the map's iteration order; the empty-map check guarantees at least one
        // trailing AND_MARK, and the delete below removes the final character.
        parametersMap.forEach((fieldName, fieldValue) -> urlAppender.append(fieldName).append(MinaCommonConstant.EQUALS_MARK).append(fieldValue).append(MinaCommonConstant.AND_MARK));

        // 去掉末尾多余的 "&"
        return urlAppender.delete(urlAppender.length() - 1, urlAppender.length()).toString();
    }
}
