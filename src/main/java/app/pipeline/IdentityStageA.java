package app.pipeline;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class IdentityStageA extends RestrictedContinuationImpl {
    public IdentityStageA(Continuation<Object> pipelineStage) {
        super(pipelineStage);
    }

    /**
     * Throws the failure the result carries, else returns that same object.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
