// Stand-in for the ByteDance tob data-link (activation attribution) service interface.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException;

public interface IDataLinkService {
    boolean onAccountLogin(String accountId, long roleId) throws ParameterErrorException;

    boolean onAccountRegister(String accountId) throws ParameterErrorException;
}
