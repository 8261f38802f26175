/*
 * Confirms an order. It reads the order ids, total price and "from" value from the launching
 * intent, lists the items through S_DingDanAdapter, which looks them up in the shared container,
 * and shows the total. Submit forwards the ids and price to S_PayActivity. On resume the screen
 * closes when the container reports isRegisterSuccess.
 */
package com.britevia.szyd_v9;

import adapter.S_DingDanAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import model.S_Container;

import utils.S_AppManager;

public class S_DingDanActivity extends AppCompatActivity {
    private ArrayList<Integer> dingDanIds;
    private ImageView iv_back;
    private String totalPrice;
    private TextView tv_submit, tv_ttPrice;
    private RecyclerView recyclerView;
    private String from;

    private S_Container container = S_Container.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        S_AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.s_activity_dingdan1);
        Intent intent = getIntent();
        dingDanIds = intent.getIntegerArrayListExtra("dingDanIds");
        totalPrice = intent.getStringExtra("totalPrice");
        from = intent.getStringExtra("from");
        tv_submit = findViewById(R.id.dd_tv_tijiao);
        recyclerView = findViewById(R.id.dd_rv_commodity);
        // A staggered grid with one column lays the items out as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tv_ttPrice = findViewById(R.id.dd_tv_totalPrice);
        iv_back = findViewById(R.id.dd_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(S_DingDanActivity.this,
                        S_PayActivity.class);
                intent.putIntegerArrayListExtra("dingDanIds",
                        dingDanIds);
                intent.putExtra("totalPrice", totalPrice);
                // The "from" value sent is the fixed string "gouwuche", not the value this screen
                // received.
                intent.putExtra("from", "gouwuche");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The flag is read but not cleared here, so while it is true this screen finishes on every
        // resume.
        if(container.isRegisterSuccess()){
            finish();
        }

    }

    /**
     * 从container中查询出产品
     */

    private void initData() {
        // The price string is shown as received; a missing extra shows as "null" through string
        // concatenation.
        tv_ttPrice.setText("合计:￥ " + totalPrice);
        // The adapter is given the container and the ids so it can find each product.
        recyclerView.setAdapter(new S_DingDanAdapter(container, dingDanIds, this));
    }

}
