/*
 * Shows a titled page with one image picked by resource name. onCreate reads the title and image
 * name from the intent extras and looks the name up among the app's mipmap resources. It sets the
 * result on the ImageView found in findViews. Without extras, only the back button is set up.
 */
package com.ixraria.mpp.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * 合同、交易流程、交易保障、交易规则的说明图片页
 * <p>
 * 传入：title 标题，img 图片名（mipmap中的图片：jcht 集采合同、dxht 代销合同、jylc 交易流程、jybz 交易保障、jygz 交易规则）
 */
public class EntrustPurchaseOtherActivity extends BaseActivity {

    private ImageView mImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarLeftBack();
        if (getIntent().getExtras() != null) {
            setCenterTitle(getIntent().getExtras().getString("title"));
            String img = getIntent().getExtras().getString("img");
            int picture = getResources().getIdentifier(img, "mipmap", getPackageName());
            // getIdentifier returns 0 for a name with no matching mipmap, in which case the image
            // is left empty.
            if (picture != 0) {
                mImage.setImageResource(picture);
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mImage = (ImageView) findViewById(R.id.activity_entrust_purchase_other_img);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_purchase_other;
    }
}
