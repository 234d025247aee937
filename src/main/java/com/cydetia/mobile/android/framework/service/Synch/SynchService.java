package com.cydetia.mobile.android.framework.service.Synch;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public interface SynchService {

    /** Fetches the server's basic info and keeps it (SynchBasicKeeper). */
    void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> dataCallbackHandler);
}
