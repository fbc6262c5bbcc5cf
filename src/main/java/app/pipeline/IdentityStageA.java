package app.pipeline;

import c4.c_2;

import e4.h;

import ads.BannerAd2;

public final class IdentityStageA extends h {
    public IdentityStageA(c_2 pipelineStage) {
        super(pipelineStage);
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
