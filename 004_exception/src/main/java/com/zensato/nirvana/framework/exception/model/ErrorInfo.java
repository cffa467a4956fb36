/*
 * Holds an error code and its message, which can be Java-serialized or rendered as a JSON string.
 */
package com.zensato.nirvana.framework.exception.model;

import cn.hutool.json.JSONUtil;
import lombok.Getter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 错误信息
 */
@Getter
@ToString
public class ErrorInfo implements Serializable {

    private static final long serialVersionUID = 7878068469202292871L;

    /**
     * 错误码
     */
    private String code;

    /**
     * 错误具体信息
     */
    private String message;

    public ErrorInfo(String errorCode, String message) {
        this.message = message;
        this.code = errorCode;
    }

    /**
     * Returns JSON text built by hutool's JSONUtil from this object, not Java serialized bytes.
     */
    public String serializable() {
        return JSONUtil.toJsonStr(this);
    }

}
