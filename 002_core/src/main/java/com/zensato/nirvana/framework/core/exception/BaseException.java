/*
 * Unchecked exception base that carries an error code next to the message. The enum-based
 * constructors take the code and base message from the enum's ErrorInfo, add the extra text after
 * a comma and the cause's message in brackets, and also keep the extra text on its own. The
 * code-and-message constructor uses the given text as it is and leaves the extra text null.
 */
package com.zensato.nirvana.framework.core.exception;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

/**
 * 业务异常基类
 */
public abstract class BaseException extends RuntimeException {


    /**
     * 序列化id
     */
    private static final long serialVersionUID = 4773191322243855500L;
    /**
     * 自定义异常编码
     */
    private final String errorCode;

    /**
     * 描述信息补充
     */
    private String additionalMessage;


    /*****抛出自定义异常时使用*****/


    public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum) {
        // Empty extra text adds no comma suffix, but getAdditionalMessage then returns "" rather
        // than null.
        this(errorEnum, "");
    }

    public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, String message) {
        this(errorEnum, message, null);
    }

    public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, Throwable cause) {
        this(errorEnum, "", cause);
    }

    public <T extends Enum<T> & ErrorEnumInterface> BaseException(T errorEnum, String message, Throwable cause) {
        // Example: base message "A", message "b" and a cause whose message is "c" give "A,b[c]";
        // null or empty message with no cause gives just "A".
        super(errorEnum.getErrorInfo().getMessage() +
              (Strings.isNullOrEmpty(message) ? "" : "," + message) +
              (cause == null ? "" : "[" + cause.getMessage() + "]"), cause);
        ErrorInfo errorInfo = errorEnum.getErrorInfo();
        this.errorCode = errorInfo.getCode();
        // Stores the raw extra text, which may be null or "", not the combined message.
        this.additionalMessage = message;
    }


    /*****直接由异常编码和描述信息构造时使用*****/

    public BaseException(String errorCode, String message, Throwable cause) {
        super(message + (cause == null ? "" : "[" + cause.getMessage() + "]"), cause);
        // additionalMessage is not set here, so it stays null until setAdditionalMessage is
        // called.
        this.errorCode = errorCode;
    }


    @Override
    public String toString() {
        // getMessage here already contains any appended extra text and cause message.
        return MoreObjects.toStringHelper(this)
                          .add("message", this.getMessage())
                          .add("code", errorCode)
                          .add("additionalMessage", this.additionalMessage)
                          .toString();

    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getAdditionalMessage() {
        return additionalMessage;
    }

    public void setAdditionalMessage(final String additionalMessage) {
        this.additionalMessage = additionalMessage;
    }
}
