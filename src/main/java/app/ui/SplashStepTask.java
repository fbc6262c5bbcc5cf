/*
 * Runs one step of the splash sequence on the fragment's handler, chosen by the step number. Step
 * 0 starts the prefetch and the ad half and arms a 5 s timeout, step 1 replaces the splash with
 * MainFragment, and any other value acts as the timeout. It reads and writes the fragment's state
 * directly, using the same transitions as the fragment's own event handler.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import ads.AdPlacements;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import config.AdConfig;
import navigation.FragmentNavigator;
import usecase.ActionRunner;

public final class SplashStepTask implements Runnable
{
    public final int step;
    public final SplashFragment fragment;

    public SplashStepTask(SplashFragment fragment, int step)
    {
        this.step = step;
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Step 0 is posted from onResume, 1 from finishSplash and 2 only as the timeout, which
        // falls into default.
        switch (step) {
            case 0 -> {
                ActionRunner.run(fragment.prefetchUseCase, null);
                // When the placement is not splash, the ad half counts as done at once, so only
                // the prefetch remains.
                if ("splash".equals(AdConfig.getInstance().getPlacement())) {
                    // The close callback records the ad half the same way the prefetch event
                    // records its half.
                    AdfurikunInterstitialAdapter.INSTANCE.showAd(AdPlacements.SPLASH, fragment.requireActivity(), () -> {
                        if (fragment.state == SplashState.DONE_PREFETCH) {
                            fragment.state = SplashState.DONE_BOTH;
                            fragment.finishSplash();
                        } else if (fragment.state == SplashState.EXECUTE) {
                            fragment.state = SplashState.DONE_AD;
                        }
                    });
                } else {
                    if (fragment.state == SplashState.DONE_PREFETCH) {
                        fragment.state = SplashState.DONE_BOTH;
                        fragment.finishSplash();
                    } else if (fragment.state == SplashState.EXECUTE) {
                        fragment.state = SplashState.DONE_AD;
                    }
                }

                // タイムアウト設定
                fragment.handler.postDelayed(new SplashStepTask(fragment, 2), 5000L);
            }
            // メイン画面に遷移
            case 1 -> {
                FragmentActivity activity = fragment.getActivity();
                // A null activity means the fragment is detached, so the switch is skipped.
                if (activity != null) {
                    FragmentNavigator.replaceFragment(activity, new MainFragment(), false, !fragment.resumed);
                }
            }
            // Finishes whatever half is still missing, the ad's too. A prefetch event or ad close
            // arriving after this finds DONE_BOTH or later and does nothing.
            default -> { // タイムアウト時の強制遷移処理
                if (fragment.state == SplashState.DONE_AD || fragment.state == SplashState.DONE_PREFETCH
                        || fragment.state == SplashState.EXECUTE) {
                    fragment.state = SplashState.DONE_BOTH;
                    fragment.finishSplash();
                }
            }
        }
    }
}
