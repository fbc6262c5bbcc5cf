// Stand-in for com.socdm.d.adgeneration.ADGConsts, the AdGeneration SDK's constants.
package com.socdm.d.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode {
        EXCEED_LIMIT, NO_AD, NEED_CONNECTION, COMMUNICATION_ERROR
    }
}
