/*
 * Shows a dialog of channels and, when one is picked, closes it and opens the action dialog for
 * that channel. The constructor builds the empty dialog and registers on the event bus. A
 * successful channel-list result fills and shows the dialog, and a failed one shows a toast and
 * unregisters. Dismissing the dialog, including the dismiss done on a pick, also unregisters.
 */
package channels;

import action.ChannelActionDialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.data.command.LoadChannelList;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import usecase.LoadChannelListResult;

public final class FavoriteChannelPicker implements MaterialSimpleListAdapter.Callback, DialogInterface.OnDismissListener {
    public final Activity activity;
    public final MaterialDialog dialog;
    public final LoadChannelList channelRepository;
    /**
     * Holds the shown channels in row order, so a selected row position indexes straight into it.
     */
    public final ArrayList channels;
    public final MaterialSimpleListAdapter adapterModel;

    @Override // MaterialSimpleListAdapter.Callback
    public final void onMaterialListItemSelected(MaterialDialog dialog, int i, MaterialSimpleListItem item) {
        Channel channel = (Channel) this.channels.get(i);
        if (this.dialog != null) {
            // Dismissing first triggers onDismiss, so this picker stops receiving events before
            // the next dialog opens.
            this.dialog.dismiss();
        }
        // The follow-up dialog is built from the activity, not from the closing dialog.
        MaterialDialog channelDialog = new ChannelActionDialog(this.activity, channel).dialog;
        if (channelDialog != null) {
            channelDialog.show();
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        EventBusHelper.unregister(this);
    }

    public FavoriteChannelPicker(Activity activity) {
        this.channelRepository = (LoadChannelList) ((BulkNaviApplication) activity.getApplicationContext()).appComponent.channelListProvider.get();
        this.activity = activity;
        this.channels = new ArrayList();
        this.adapterModel = new MaterialSimpleListAdapter(this);
        this.dialog = new MaterialDialog.Builder(activity)
                .adapter(this.adapterModel, null)
                .dismissListener(this)
                .build();
        // Registered last, once the adapter and dialog that the result handler uses are in place.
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
                // Both link channels and favorites channels are dropped, and unlike the
                // home-channel picker no last-browsed entry is appended, so a list in which every
                // channel is filtered out shows an empty dialog.
                if (!(channel instanceof LinkChannel) && !(channel instanceof FavoritesChannel)) {
                    this.channels.add(channel);
                }
            }
            Iterator<Channel> it2 = this.channels.iterator();
            while (it2.hasNext()) {
                Channel channel = it2.next();
                // Rows are built from the activity context and carry only the channel name.
                this.adapterModel.add(new MaterialSimpleListItem.Builder(this.activity)
                        .content(channel.name)
                        .build());
            }
            // Refreshes the list view after the clear and the adds, before the dialog is shown.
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
}
