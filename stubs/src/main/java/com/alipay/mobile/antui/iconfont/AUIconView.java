// Stand-in for the host UI kit's AUIconView: a TextView that shows an iconfont glyph (the host's font is not
// bundled, so the glyph or a short word is drawn in the default font).
package com.alipay.mobile.antui.iconfont;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;

import com.alipay.mobile.antui.basic.AUTextView;

public class AUIconView extends AUTextView {
    public AUIconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setSingleLine();
    }

    /** Accepts a code point in hex ("e6ab", "\ue6ab", "&#xe6ab;") or the glyph itself. */
    public void setIconfontUnicode(String unicode) {
        if (unicode == null) {
            setText("");
            return;
        }
        String hex = unicode.replace("&#x", "").replace(";", "").replace("\\u", "").trim();
        if (hex.matches("[0-9a-fA-F]{4,6}")) {
            setText(new String(Character.toChars(Integer.parseInt(hex, 16))));
        } else {
            setText(unicode);
        }
    }

    public void setIconfontColorStates(ColorStateList colors) {
        setTextColor(colors);
    }
}
