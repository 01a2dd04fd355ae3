// Stand-in for the host UI kit's CustomContentClickListener: told which custom menu entry was chosen.
package com.alipay.mobile.antui.dialog.menu;

public interface CustomContentClickListener {
    void onClick(int position);
}
