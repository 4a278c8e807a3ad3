// Stand-in for the ByteDance tob common SDK's checked parameter error.
package com.bytedance.ttgame.tob.common.host.api.exception;

public class ParameterErrorException extends Exception {
    public ParameterErrorException(String message) {
        super(message);
    }
}
