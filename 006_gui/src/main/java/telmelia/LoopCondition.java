/*
 * Holds a BitSet and a list of SynchronicCondition values, both set once by the constructor and
 * otherwise untouched.
 */
package telmelia;

import java.util.ArrayList;
import java.util.BitSet;

public class LoopCondition {

    private BitSet dividableBy;
    private ArrayList<SynchronicCondition> canSynchronizeWith;

    /**
     * Keeps the caller's references without copying or null checks, so the caller's later changes
     * show through.
     */
    public LoopCondition(BitSet dividableBy, ArrayList<SynchronicCondition> canSynchronizeWith){
        this.dividableBy = dividableBy;
        this.canSynchronizeWith = canSynchronizeWith;
    }
}
