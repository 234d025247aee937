/*
 * Supplies the MBasicTransInfo that SynchServiceImpl fetches inside its MAsyncTask and then hands
 * to SynchBasicKeeper.
 */
package com.cydetia.mobile.android.framework.provider.Synch;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public interface SynchProvider {

    MBasicTransInfo findBasicInfo() throws AppException;
}
