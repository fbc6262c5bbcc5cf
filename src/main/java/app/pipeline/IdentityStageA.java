package app.pipeline;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class IdentityStageA extends RestrictedContinuationImpl {
    public IdentityStageA(Continuation<Object> completion) {
        super(completion);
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
