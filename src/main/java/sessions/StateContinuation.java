/*
 * Holds the state of a suspended Owner.collectDependencies call; resuming through j re-enters that
 * method with this same object.
 */
package sessions;

import D4.d_2;
import e4.c_2;

import java.util.Iterator;
import java.util.Map;

public final class StateContinuation extends c_2 {
    public Iterator iterator;
    public final Owner owner;
    public Object pendingValue;
    public int label;

    public Map results;
    public StateMachine stateMachine;

    public d_2 sessionDetails;
    public Map cache;
    public Object resumeValue;

    public StateContinuation(Owner owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    // Resumes the suspended collectDependencies call with the given result.
    @Override
    public final Object j(Object result) {
        // The result is stored before re-entry, and the top bit of label is set while its lower
        // bits are left unchanged.
        this.resumeValue = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectDependencies(this);
    }
}
