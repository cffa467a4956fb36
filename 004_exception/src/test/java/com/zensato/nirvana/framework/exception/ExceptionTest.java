/*
 * Checks the exception helpers. ArgumentUtil must throw ArgumentException, carrying an error code
 * and the caller's message, only when a check fails. BusinessException derives its business id and
 * message from the error, the extra text and the cause.
 */
package com.zensato.nirvana.framework.exception;

import com.zensato.nirvana.framework.exception.assortment.ArgumentException;
import com.zensato.nirvana.framework.exception.assortment.BusinessException;
import com.zensato.nirvana.framework.exception.constant.ArgumentErrors;
import com.zensato.nirvana.framework.exception.constant.CommonErrors;
import com.zensato.nirvana.framework.exception.utils.ArgumentUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ExceptionTest {

    @Test
    public void checkArgumentThrowsArgumentErrorWithMessage() {
        // A true condition must return normally; if it threw, the test would end in error before
        // the try block.
        ArgumentUtil.checkArgument(true, "ok");
        try {
            ArgumentUtil.checkArgument(false, "age must be positive");
            // Reached only when the failing check did not throw, which fails the test.
            fail();
        } catch (ArgumentException e) {
            assertEquals(ArgumentErrors.ARGUMENT_ERROR.getErrorInfo().getCode(), e.getErrorCode());
            assertEquals("age must be positive", e.getAdditionalMessage());
        }
    }

    @Test
    public void checkNullThrowsNotNullWithMessage() {
        ArgumentUtil.checkNull(new Object(), "ok");
        try {
            ArgumentUtil.checkNull(null, "name");
            fail();
        } catch (ArgumentException e) {
            assertEquals("10100", e.getErrorCode());
            assertEquals("name", e.getAdditionalMessage());
        }
    }

    @Test
    public void emptyBusinessIdIsTakenFromBaseExceptionCause() {
        // This cause carries business id order-7, which the next lines use to show the fallback.
        BusinessException cause = new BusinessException(CommonErrors.COMMUNICATION_ERROR, "order-7");
        // An empty business id is filled from a BusinessException cause. A non-empty id is kept as
        // given. A cause of another type leaves the id empty.
        assertEquals("order-7", new BusinessException(CommonErrors.COMMON_ERROR, "", cause).getBusinessId());
        assertEquals("order-8", new BusinessException(CommonErrors.COMMON_ERROR, "order-8", cause).getBusinessId());
        assertEquals("", new BusinessException(CommonErrors.COMMON_ERROR, "", new IllegalStateException("x")).getBusinessId());
    }

    @Test
    public void messageJoinsErrorTextExtraMessageAndCause() {
        // The message is the error's text, then a comma and the extra message if given, or else
        // the cause's message in square brackets: timeout gives the text plus ",timeout", and a
        // cause saying boom gives the text plus "[boom]".
        assertEquals("通用异常", new BusinessException(CommonErrors.COMMON_ERROR).getMessage());
        assertEquals("通用异常,timeout", new BusinessException(CommonErrors.COMMON_ERROR, "id", "timeout").getMessage());
        assertEquals("通用异常[boom]", new BusinessException(CommonErrors.COMMON_ERROR, "id", new IllegalStateException("boom")).getMessage());
        // This constructor takes the message and error code directly; its null third argument
        // comes back as an empty business id.
        BusinessException coded = new BusinessException("failed", "E1", null, new IllegalStateException("boom"));
        assertEquals("failed[boom]", coded.getMessage());
        assertEquals("E1", coded.getErrorCode());
        assertEquals("", coded.getBusinessId());
    }
}
