/*
 * Contact list screen for sending a packet. It reads customerInfo from the launching intent and
 * fills a vertical RecyclerView with a one-entry list built in code. It opens PacketSendActivity
 * in two ways: from a row selection, or from the ll_itpacket view. Both ways forward customerInfo.
 * The ll_itpacket path also sends a fixed recAccNo extra and refuses with a toast when
 * customerInfo is empty.
 */
package com.ixvevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.allenix.adapter.PacketContactAdapter;
import com.cn.allenix.bean.PacketContactBean;
import com.cn.allenix.receiver.PacketListener;
import com.cn.allenix.view.DividerItemDecoration;
import com.allenix.rrtxLib.R;

import java.util.ArrayList;
import java.util.List;

public class PacketContactActivity extends AppCompatActivity implements View.OnClickListener {
    private String customerInfo;
    /**
     * The selected position is ignored, so every row opens the same screen. This path sends only
     * customerInfo, with no recAccNo and no empty check.
     */
    private PacketListener listener=new PacketListener() {
        @Override
        public void onSelect(int position) {
            if (getIntent() != null) {
                Intent intent = new Intent(PacketContactActivity.this, PacketSendActivity.class);
                intent.putExtra("customerInfo", customerInfo);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_contact);
        initView();
    }

    private void initView() {
        // customerInfo is read before the adapter and click listener are attached, since both
        // forward it.
        refreshAccount();
        // The list has one entry built here with a fixed name and phone, so the adapter always
        // shows exactly one row.
        List<PacketContactBean> beanList=new ArrayList<>();
        PacketContactBean bean=new PacketContactBean();
        bean.setName("快乐到家");
        bean.setPhone("13012345678");
        beanList.add(bean);
        RecyclerView recyclerView = findViewById(R.id.rv_packet);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider decoration is given the same vertical orientation as the layout manager so
        // that lines fall between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        PacketContactAdapter adapter = new PacketContactAdapter(this,beanList);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_itpacket);
        linearLayout.setOnClickListener(this);
    }

    private void refreshAccount() {
        if (getIntent() != null) {
            customerInfo = getIntent().getStringExtra("customerInfo");
        }

    }

    @Override
    public void onClick(View v) {
        // An empty or missing customerInfo is stopped here, because PacketSendActivity parses it
        // as JSON; the toast says that account sync failed.
        if (v.getId() == R.id.ll_itpacket) {
            if (!TextUtils.isEmpty(customerInfo)) {
                Intent intent = new Intent(PacketContactActivity.this, PacketSendActivity.class);
                intent.putExtra("recAccNo", "10000000001");
                intent.putExtra("customerInfo", customerInfo);
                startActivity(intent);
            } else {
                Toast.makeText(PacketContactActivity.this, "账户同步失败", Toast.LENGTH_LONG).show();
            }
        }

    }
}
