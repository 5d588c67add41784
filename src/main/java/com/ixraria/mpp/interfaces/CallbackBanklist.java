/*
 * Click listener for bank list rows, reporting the clicked view, its position and an abbrename
 * string.
 */
package com.ixraria.mpp.interfaces;

import android.view.View;

/**
 * 银行列表点击回调
 */

public interface CallbackBanklist {
    void onClick(View view,int position,String abbrename);
}
