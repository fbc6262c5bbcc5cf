/*
 * Receives the outcome of a bidding round for an ad unit and turns it into event reports, followed
 * by one call to the unit's k method. On failure the message goes to the unit's event object, and
 * k gets whatever results and bidder ids are already held. On success each returned bid is
 * reported: bids with a non-null c() go into bidResults keyed by b() and into bidderIds, and the
 * others are reported together with e(). Whoever creates the listener must set all four fields
 * before a callback arrives.
 */
package app.adunit.tasks;

import com.ironsource.mediationsdk.model.NetworkSettings;
import com.ironsource.mediationsdk.utils.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BidResultListener implements com.ironsource.mediationsdk.bidding.d_2.a_2 {
    public com.ironsource.mediationsdk.adunit.c.d_2 adUnit;
    public HashMap bidResults;
    public StringBuilder bidderIds;
    public ArrayList providerNames;

    @Override
    public final void a(String str) {
        com.ironsource.mediationsdk.adunit.c.d_2 adUnit = this.adUnit;
        adUnit.t.d.a(str);
        adUnit.k(this.bidResults, this.providerNames, this.bidderIds.toString());
    }

    @Override
    public final void a(List<j_2> bids, long duration, List<String> instanceNames) {
        StringBuilder bidderIds = this.bidderIds;
        HashMap bidResults = this.bidResults;
        com.ironsource.mediationsdk.adunit.c.d_2 adUnit = this.adUnit;
        com.ironsource.mediationsdk.adunit.c.a.a_2 adUnitData = adUnit.p;
        com.ironsource.mediationsdk.adunit.b.d_2 events = adUnit.t;
        events.d.a(duration);
        for (j_2 bid : bids) {
            NetworkSettings settings = adUnitData.a(bid.b());
            HashMap data = adUnit.d(com.ironsource.mediationsdk.c_2.a().a(settings, adUnitData.a()), settings);
            if (bid.c() != null) {
                bidResults.put(bid.b(), bid.c());
                // Each kept bid adds a(), b() and a comma. For example, bids ("A", "inst1") and
                // ("B", "inst2") give "Ainst1,Binst2,".
                bidderIds.append(bid.a());
                bidderIds.append(bid.b());
                bidderIds.append(",");
                events.d.a(data, bid.d());
            } else {
                events.d.a(data, bid.d(), bid.e());
            }
        }
        // Each name in instanceNames gets its own report, which carries the round duration instead
        // of a bid value.
        for (String instanceName : instanceNames) {
            NetworkSettings settings = adUnitData.a(instanceName);
            HashMap data = adUnit.d(com.ironsource.mediationsdk.c_2.a().a(settings, adUnitData.a()), settings);
            events.d.b(data, duration);
        }
        adUnit.k(bidResults, this.providerNames, bidderIds.toString());
    }
}
