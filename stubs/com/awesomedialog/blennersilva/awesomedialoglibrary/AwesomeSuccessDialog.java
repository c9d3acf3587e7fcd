// Stand-in for AwesomeDialog's success dialog (com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Collections;
import java.util.List;

/**
 * Gives the base one positive button, left out while it has neither text nor action.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    private final ButtonSpec positive = new ButtonSpec();

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected List<ButtonSpec> buttons() {
        return Collections.singletonList(positive);
    }

    public AwesomeSuccessDialog setPositiveButtonText(CharSequence text) {
        positive.text = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.backgroundColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        positive.textColorRes = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positive.closure = closure;
        return this;
    }
}
