// Stand-in for AwesomeDialog's question/information dialog (com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Arrays;
import java.util.List;

/**
 * Gives the base two buttons, negative on the left and positive on the right; a button with
 * neither text nor action set is left out.
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    private final ButtonSpec positive = new ButtonSpec();
    private final ButtonSpec negative = new ButtonSpec();

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected List<ButtonSpec> buttons() {
        return Arrays.asList(negative, positive);
    }

    public AwesomeInfoDialog setPositiveButtonText(CharSequence text) {
        positive.text = text;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.backgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonTextColor(int colorRes) {
        positive.textColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setPositiveButtonClick(Closure closure) {
        positive.closure = closure;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonText(CharSequence text) {
        negative.text = text;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        negative.backgroundColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonTextColor(int colorRes) {
        negative.textColorRes = colorRes;
        return this;
    }

    public AwesomeInfoDialog setNegativeButtonClick(Closure closure) {
        negative.closure = closure;
        return this;
    }
}
