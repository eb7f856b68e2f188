/* Stand-in for the cn.zero common library's FButton (flat button): small working replacement written from its callers; a plain Button. */
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FButton extends Button {

    public FButton(Context context) {
        super(context);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
