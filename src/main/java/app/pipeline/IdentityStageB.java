package app.pipeline;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IdentityStageB extends ContinuationImpl {
    public IdentityStageB(Continuation<Object> completion, CoroutineContext context) {
        super(completion, context);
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
