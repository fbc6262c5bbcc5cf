/*
 * Turns a speed-dial pick into a channel switch on the main fragment: the chosen entry's position
 * selects a channel, which is recorded as browsed and then loaded.
 */
package app.bulknavi.core.presentation.component;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import app.ui.MainFragment;
import net.pelbera.bulknavi.domain.entity.Channel;
import usecase.ActionRunner;

/**
 * A speed-dial entry selects the channel of the history at the same index, like a drawer tap.
 */
public class SpeedDialActionSelectedListener implements SpeedDialView.OnActionSelectedListener {
    public final MainFragment fragment;

    public SpeedDialActionSelectedListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionSelected(SpeedDialActionItem actionItem) {
        // The dial's items must be in the same order as channelHistory; an item that is not in the
        // list gives -1, and get then throws.
        int index = fragment.speedDialView.getActionItems().indexOf(actionItem);
        Channel channel = fragment.channelHistory.get(index);
        fragment.currentChannel = channel;
        ActionRunner.run(fragment.updateLatestBrowsedChannelUseCase, channel);
        fragment.onRefresh();
        // Not kept open: the dial closes after a choice.
        return false;
    }
}
