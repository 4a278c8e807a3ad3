// Stand-in for the ByteDance tob data-link report service. It records each report it accepts as
// {type, accountId}; it refuses reports before the SDK is inited and reports without an account.
package com.bytedance.ttgame.tob.optional.datalink.api;

import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException;

import java.util.ArrayList;
import java.util.List;

public final class DataLinkReportService implements IDataLinkService {
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();
    private final List<String[]> reports = new ArrayList<>();

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    private synchronized boolean record(String type, String accountId) throws ParameterErrorException {
        if (!GBCommonSDK.isInited()) {
            throw new ParameterErrorException("sdk not inited");
        }
        reports.add(new String[]{type, accountId});
        return true;
    }

    private static void checkAccount(String accountId) throws ParameterErrorException {
        if (TextUtils.isEmpty(accountId)) {
            throw new ParameterErrorException("accountId is empty");
        }
    }

    public boolean onGameActive() throws ParameterErrorException {
        return record("active", null);
    }

    @Override
    public boolean onAccountLogin(String accountId, long roleId) throws ParameterErrorException {
        checkAccount(accountId);
        return record("login", accountId);
    }

    @Override
    public boolean onAccountRegister(String accountId) throws ParameterErrorException {
        checkAccount(accountId);
        return record("register", accountId);
    }

    public synchronized List<String[]> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized void clear() {
        reports.clear();
    }
}
