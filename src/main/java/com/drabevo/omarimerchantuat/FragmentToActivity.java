/*
 * Single callback through which every entry fragment hands its finished step to the host activity.
 */
package com.drabevo.omarimerchantuat;

/**
 * Implemented by the activity that hosts the entry fragments; each fragment reports its result as
 * "<STEP>,<value>", e.g. "AMT_ENTRY,1250" or "ENTER_TEXT,CANCEL".
 */
public interface FragmentToActivity {
    void communicate(String comm);
}
