// Stand-in for com.socdm.d.adgeneration.nativead.ADGData, a native ad's text part (description, sponsor).
package com.socdm.d.adgeneration.nativead;

public class ADGData {
    private final String value;

    public ADGData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
