/*
 * Shows a dialog listing channels and saves the picked one as the home channel, talking to the
 * rest of the app through the event bus. The constructor builds an empty dialog and registers for
 * events. A channel-list result fills the rows and shows the dialog, a tap runs the save action,
 * and the save result closes the dialog. Registration is undone when the dialog is dismissed, or
 * after a failed list load, when no dialog is shown.
 */
package channels;

import android.content.DialogInterface;

import app.data.command.LoadChannelList;
import app.data.command.SaveHomeChannel;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

import di.ComponentHolder;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;
import net.pelbera.bulknavi.domain.entity.PseudoChannel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import usecase.ActionRunner;
import usecase.LoadChannelListResult;
import usecase.SaveHomeChannelResult;

public final class ChannelPickerController implements MaterialSimpleListAdapter.Callback, DialogInterface.OnDismissListener {
    public final Channel lastBrowsedChannel;
    public final MaterialDialog dialog;
    public final SaveHomeChannel homeChannelRepository;
    public final LoadChannelList channelRepository;
    /**
     * Kept in step with the adapter rows, so a row's position is also the index of its channel
     * here.
     */
    public final ArrayList channels;
    public final MaterialSimpleListAdapter adapterModel;

    @Override // MaterialSimpleListAdapter.Callback
    public final void onMaterialListItemSelected(MaterialDialog dialog, int i, MaterialSimpleListItem item) {
        Channel channel = (Channel) this.channels.get(i);
        // The dialog stays open until the save result arrives, when
        // onUpdateHomeChannelUseCaseCompleted closes it.
        ActionRunner.run(this.homeChannelRepository, channel);
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        EventBusHelper.unregister(this);
    }

    public ChannelPickerController(Activity activity) {
        // Both actions come from providers on the application's component, so the activity's
        // application context must be a BulkNaviApplication or the cast fails.
        ComponentHolder appComponent = ((BulkNaviApplication) activity.getApplicationContext()).appComponent;
        this.channelRepository = (LoadChannelList) appComponent.channelListProvider.get();
        this.homeChannelRepository = (SaveHomeChannel) appComponent.homeChannelProvider.get();
        this.channels = new ArrayList();
        this.lastBrowsedChannel = PseudoChannel.getLastBrowsedChannel(activity);
        this.adapterModel = new MaterialSimpleListAdapter(this);
        this.dialog = new MaterialDialog.Builder(activity)
                .adapter(this.adapterModel, null)
                .dismissListener(this)
                .build();
        // Registration comes last because a result delivered after it fills the rows and calls
        // show on the dialog, so both must already exist.
        EventBusHelper.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChannelsUseCaseCompleted(LoadChannelListResult event) {
        if (event.isSuccess()) {
            this.channels.clear();
            // The rows go with the channels they stand for, so a later list does not add to them.
            this.adapterModel.clear();
            Iterator<Channel> it = ((List) event.data).iterator();
            while (it.hasNext()) {
                Channel channel = it.next();
                // Link channels are left out, so a list of three channels with one link gives two
                // rows plus the last-browsed row.
                if (!(channel instanceof LinkChannel)) {
                    this.channels.add(channel);
                }
            }
            // the last browsed channel is always offered as the final entry
            this.channels.add(this.lastBrowsedChannel);
            Iterator<Channel> it2 = this.channels.iterator();
            while (it2.hasNext()) {
                Channel channel = it2.next();
                // Each row shows only the channel name; nothing else is bound to it.
                this.adapterModel.add(new MaterialSimpleListItem.Builder(this.dialog.getContext())
                        .content(channel.name)
                        .build());
            }
            this.adapterModel.notifyDataSetChanged();
            if (this.dialog != null) {
                this.dialog.show();
                return;
            }
            return;
        }
        messaging.ToastHelper.show(new Object[0], R.string.channel_picker_failed);
        // With no dialog to dismiss, the registration is undone here.
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeChannelUseCaseCompleted(SaveHomeChannelResult event) {
        // A failed save is reported by toast, but the dialog is dismissed either way, which in
        // turn unregisters this controller through onDismiss.
        if (!event.isSuccess()) {
            messaging.ToastHelper.show(new Object[0], R.string.channel_picker_failed);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
