/*
 * Stores a Context given at construction; the class has no other members.
 */
package com.solrotec.async;

import android.content.Context;

public class StateList
{
    private Context context;

    public StateList(Context context)
    {
        this.context = context;
    }
}
