// Stand-in for AwesomeDialog's error dialog (com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Collections;
import java.util.List;

/**
 * Gives the base one button, which is not shown while it has neither text nor action.
 */
public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    private final ButtonSpec button = new ButtonSpec();

    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected List<ButtonSpec> buttons() {
        return Collections.singletonList(button);
    }

    public AwesomeErrorDialog setButtonText(CharSequence text) {
        button.text = text;
        return this;
    }

    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        button.backgroundColorRes = colorRes;
        return this;
    }

    public AwesomeErrorDialog setErrorButtonClick(Closure closure) {
        button.closure = closure;
        return this;
    }
}
