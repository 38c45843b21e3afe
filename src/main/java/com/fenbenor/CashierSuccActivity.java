/*
 * Shows a payment-result screen with the amount taken from the launching intent's orderAmt extra.
 * The confirm button and the title bar's back action both just close it.
 */
package com.fenbenor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn.allenix.receiver.OnCommonTitleListener;
import com.cn.allenix.view.CommonTitle;
import com.allenix.rrtxLib.R;

public class CashierSuccActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_succ);

        initView();
    }

    private void initView() {
        TextView money = findViewById(R.id.tv_money);
        Button commit = findViewById(R.id.btn_yes);
        commit.setOnClickListener(this);
        if(getIntent()!=null){
            // A missing orderAmt extra gives null, which leaves the amount text empty.
            money.setText(getIntent().getStringExtra("orderAmt"));
        }
        CommonTitle title = new CommonTitle();
        title.init(this, new OnCommonTitleListener() {
            @Override
            public void onCommonBack() {
                finish();
            }
        },"支付结果");
    }

    @Override
    public void onClick(View v) {
        // Only btn_yes is handled; clicks from any other view sent to this listener do nothing.
        int i = v.getId();
        if (i == R.id.btn_yes) {
            finish();
        }
    }
}
