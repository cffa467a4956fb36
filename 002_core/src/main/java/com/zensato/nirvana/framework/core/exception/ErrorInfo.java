/*
 * Serializable pair of code and message carried by error enums; Lombok adds getters and toString,
 * and serializable() renders it as JSON text through Hutool.
 */
package com.zensato.nirvana.framework.core.exception;

import cn.hutool.json.JSONUtil;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class ErrorInfo implements Serializable {

    private static final long serialVersionUID = 7878068469202292871L;

    private String code;
    private String message;


    /**
     * Argument order is code first, then message.
     */
    public ErrorInfo(String errorCode, String msg) {
        this.message = msg;
        this.code = errorCode;
    }

    public String serializable() {
        return JSONUtil.toJsonStr(this);
    }
}
