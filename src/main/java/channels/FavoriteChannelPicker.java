package channels;

import action.ChannelActionDialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.data.command.LoadChannelList;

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
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;

import org.greenrobot.eventbus.ThreadMode;

import usecase.GetChannelsEvent;

/**
 * Lists channels in a dialog once they arrive on the event bus. Picking one closes the list and
 * opens that channel's action dialog.
 */
public final class FavoriteChannelPicker implements ItemClickListener, DialogInterface.OnDismissListener {
    public final Activity activity;
    public final AppDialog dialog;
    public final LoadChannelList channelRepository;
    public final ArrayList channels;
    public final SimpleListAdapter adapterModel;

    @Override // listadapter.ItemClickListener
    public final void onItemClick(int i) {
        Channel channel = (Channel) this.channels.get(i);
        // The picker closes first, which also unregisters it through onDismiss, before the action
        // dialog opens.
        AppDialog pickerDialog = this.dialog;
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        // Either dialog may be null; a null one is skipped without error.
        AppDialog channelDialog = (AppDialog) new ChannelActionDialog(this.activity, channel).dialog;
        if (channelDialog != null) {
            channelDialog.show();
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Undoes the registration in the constructor so events stop arriving after the dialog is
        // closed.
        EventBusHolder.unregister(this);
    }

    public FavoriteChannelPicker(HostActivity activity) {
        this.channelRepository = (LoadChannelList) ((BulkNaviApplication) activity.getApplicationContext()).appComponent.channelListProvider.get();
        this.activity = activity;
        this.channels = new ArrayList();
        this.adapterModel = new SimpleListAdapter(this);
        DialogBuilder builder = new DialogBuilder(activity);
        builder.adapter = this.adapterModel;
        builder.layoutManager = null;
        builder.dismissListener = this;
        this.dialog = new AppDialog(builder);
        // Registration comes after the dialog is built because the event handler shows it.
        EventBusHolder.register(this);
    }

    /**
     * MAIN delivery keeps the adapter and dialog changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChannelsUseCaseCompleted(GetChannelsEvent event) {
        Object[] objArr = new Object[0];
        if (event.isSuccessful()) {
            this.channels.clear();
            Iterator<Channel> it = ((List) event.result).iterator();
            while (it.hasNext()) {
                Channel channel = it.next();
                // Link and favorites channels are left out, and unlike the home picker no
                // last-browsed entry is appended.
                if (!(channel instanceof LinkChannel) && !(channel instanceof FavoritesChannel)) {
                    this.channels.add(channel);
                }
            }
            Iterator<Channel> it2 = this.channels.iterator();
            while (it2.hasNext()) {
                Channel channel = it2.next();
                ListItemBuilder itemBuilder = new ListItemBuilder();
                itemBuilder.content = channel.name;
                ListItem item = new ListItem(itemBuilder);
                SimpleListAdapter adapter = this.adapterModel;
                adapter.items.add(item);
                // Each row is announced at its own index; with two rows, the newest is at position
                // 1.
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
}
