/*
 * Builds a multi-choice dialog from a channel's article sources, writes the checked set back into
 * the channel's source flags, and saves them through the source-filter command. The dialog is only
 * built here; the caller shows it.
 */
package action;

import android.app.Activity;

import app.data.command.UpdateArticleSources;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;

import usecase.ActionRunner;

/**
 * Lists a channel's article sources with the shown ones checked; OK saves the choice as the
 * channel's source filter.
 */
public final class ChannelActionDialog implements MaterialDialog.ListCallbackMultiChoice {
    public final Channel channel;
    public final UpdateArticleSources sourceFilterRepository;
    public final MaterialDialog dialog;

    public ChannelActionDialog(Activity activity, Channel channel) {
        this.channel = channel;
        // The command comes from the application's component, so the activity's application
        // context must be the app's own application class.
        this.sourceFilterRepository = (UpdateArticleSources) ((BulkNaviApplication) activity.getApplicationContext()).appComponent.saveSourceFiltersProvider.get();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> shown = new ArrayList<>();
        // Names are added in the channel's source order, so a dialog index is the same index in
        // articleSources; for example, sources A (on), B (off) and C (on) preselect indices 0 and
        // 2.
        for (int i = 0; i < channel.articleSources.size(); i++) {
            ArticleSource source = channel.articleSources.get(i);
            names.add(source.name);
            if (source.enable) {
                shown.add(i);
            }
        }
        this.dialog = new MaterialDialog.Builder(activity)
                .title(channel.name)
                .items(names)
                .itemsCallbackMultiChoice(shown.toArray(new Integer[0]), this)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build();
    }

    @Override // MaterialDialog.ListCallbackMultiChoice
    public final boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        // The channel itself carries the choice, so every screen holding it sees the change.
        for (ArticleSource source : channel.articleSources) {
            // Clearing every flag first means a source left unchecked ends up hidden; with nothing
            // checked, every source is hidden.
            source.enable = false;
        }
        for (Integer index : which) {
            channel.articleSources.get(index).enable = true;
        }
        ActionRunner.run(sourceFilterRepository, channel);
        return true;
    }
}
