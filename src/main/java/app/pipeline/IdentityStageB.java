package app.pipeline;

import c4.c_2;

import c4.h;

import ads.BannerAd2;

public final class IdentityStageB extends e4.c_2 {
    public IdentityStageB(c_2 pipelineStage, h stageKey) {
        super(pipelineStage, stageKey);
    }

    /**
     * Hands the result to BannerAd2.E and then returns that same object.
     */
    @Override
    public final Object j(Object result) {
        BannerAd2.E(result);
        return result;
    }
}
