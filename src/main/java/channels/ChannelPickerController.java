package channels;

import android.content.DialogInterface;

import app.data.command.LoadChannelList;
import app.data.command.SaveLastBrowsedChannel;

import di.AppComponent;

import dialog.AppDialog;
import dialog.DialogBuilder;

import app.eventbus.Subscribe;

import events.EventBusHolder;

import host.HostActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import listadapter.ItemClickListener;
import listadapter.ListItem;
import listadapter.ListItemBuilder;
import listadapter.SimpleListAdapter;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;
import net.pelbera.bulknavi.domain.entity.PseudoChannel;

import org.greenrobot.eventbus.ThreadMode;

import usecase.ActionRunner;
import usecase.GetChannelsEvent;
import usecase.UpdateHomeChannelEvent;

/**
 * Shows the channel list in a dialog once the list arrives on the event bus. Picking a channel
 * runs the save command, and the dialog closes when that completes.
 */
public final class ChannelPickerController implements ItemClickListener, DialogInterface.OnDismissListener {
    public final Channel lastBrowsedChannel;
    public final AppDialog dialog;
    public final SaveLastBrowsedChannel homeChannelRepository;
    public final LoadChannelList channelRepository;
    public final ArrayList channels;
    public final SimpleListAdapter adapterModel;

    @Override // listadapter.ItemClickListener
    public final void onItemClick(int i) {
        // The index matches the adapter row because rows are added in the same order as the
        // channels list.
        Channel channel = (Channel) this.channels.get(i);
        ActionRunner.run(this.homeChannelRepository, channel);
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // This pairs with the registration in the constructor. Without it, the controller keeps
        // receiving bus events after the dialog is gone.
        EventBusHolder.unregister(this);
    }

    public ChannelPickerController(HostActivity activity) {
        AppComponent appComponent = ((BulkNaviApplication) activity.getApplicationContext()).appComponent;
        this.channelRepository = (LoadChannelList) appComponent.channelListProvider.get();
        this.homeChannelRepository = (SaveLastBrowsedChannel) appComponent.homeChannelProvider.get();
        this.channels = new ArrayList();
        this.lastBrowsedChannel = PseudoChannel.getLastBrowsedChannel(activity);
        this.adapterModel = new SimpleListAdapter(this);
        DialogBuilder builder = new DialogBuilder(activity);
        builder.adapter = this.adapterModel;
        builder.layoutManager = null;
        builder.dismissListener = this;
        this.dialog = new AppDialog(builder);
        // Registration comes last, after the dialog exists, because the handlers use it.
        EventBusHolder.register(this);
    }

    /**
     * MAIN delivery keeps the adapter and dialog updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChannelsUseCaseCompleted(GetChannelsEvent event) {
        Object[] objArr = new Object[0];
        if (event.isSuccessful()) {
            this.channels.clear();
            Iterator<Channel> it = ((List) event.result).iterator();
            while (it.hasNext()) {
                Channel channel = it.next();
                // Link channels are never offered.
                if (!(channel instanceof LinkChannel)) {
                    this.channels.add(channel);
                }
            }
            // the last browsed channel is always offered as the final entry
            this.channels.add(this.lastBrowsedChannel);
            Iterator<Channel> it2 = this.channels.iterator();
            while (it2.hasNext()) {
                Channel channel = it2.next();
                ListItemBuilder itemBuilder = new ListItemBuilder();
                itemBuilder.content = channel.name;
                ListItem item = new ListItem(itemBuilder);
                SimpleListAdapter adapter = this.adapterModel;
                adapter.items.add(item);
                // Each row is announced at its own index; with three rows, the newest is at
                // position 2.
                adapter.observable.notifyItemRangeInserted(adapter.items.size() - 1, 1);
            }
            this.adapterModel.observable.notifyChanged();
            AppDialog shownDialog = this.dialog;
            if (shownDialog != null) {
                shownDialog.show();
                return;
            }
            return;
        }
        // On failure the dialog is never shown.
        android.support.v4.media.session.a_2.F(objArr, 2131886298);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeChannelUseCaseCompleted(UpdateHomeChannelEvent event) {
        Object[] objArr = new Object[0];
        // The dialog is dismissed whether or not the save succeeded. Its dismiss listener then
        // unregisters this controller from the bus.
        if (!event.isSuccessful()) {
            android.support.v4.media.session.a_2.F(objArr, 2131886298);
        }
        AppDialog shownDialog = this.dialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }
    }
}
