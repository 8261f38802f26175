/*
 * Shows every book category (plate) as a plain list. onCreate sets up the toolbar back button, a
 * search shortcut and item clicks, then asks S_Net for the plates, passing itself. The result
 * arrives through setData, which keeps the plates and binds their names with a SimpleAdapter.
 * Tapping a row opens S_MultiActivity with that plate's id and name.
 */
package com.britevia.szyd_v9;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mobstat.StatService;

import interfaces.S_MarketFragmentInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.S_Container;
import model.S_Plate;

import net.S_Net;

import utils.S_AppManager;

/**
 * 全部分类页面
 */
public class S_PlateActivity extends AppCompatActivity implements S_MarketFragmentInterface {
    private ListView mListView;
    private Toolbar mtoolbar;
    private ImageView mSearch;
    /**
     * Filled by setData. Row clicks index into it, and rows line up with it because the adapter is
     * built from the same list in the same order.
     */
    private List<S_Plate> mPlates;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        S_AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.s_activity_plate);
        mListView = findViewById(R.id.listview_plate);

        mtoolbar = findViewById(R.id.toolbar);
        mtoolbar.setNavigationIcon(R.drawable.s_backup);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearch = findViewById(R.id.catalog_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(S_PlateActivity.this, S_SearchActivity.class);
                startActivity(intent);
            }
        });



        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is the row index, and it maps straight onto mPlates.
                String plate_id = mPlates.get(i).getId();
                Intent intent = new Intent(S_PlateActivity.this, S_MultiActivity.class);
                intent.putExtra("plate_id", plate_id);
                intent.putExtra("clName", mPlates.get(i).getName());
                startActivity(intent);
            }
        });

                // The request is sent after the listeners are set; the list stays empty until
                // setData runs.
                S_Net.getInstance().getPlate(this);

    }

    @Override
    public void setData(S_Container container) {
        mPlates=container.getPlate();
        // Each plate becomes a one-key map. SimpleAdapter binds the "plate_list" value to the
        // R.id.plate_list view of each row.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < container.getPlate().size() ; i++) {
            Log.d("TAG", "PLATE3  " + container.getPlate().get(i).getName());
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("plate_list", mPlates.get(i).getName());
            listItems.add(listItem);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.s_plate_list,
                new String[]{"plate_list"}, new int[]{R.id.plate_list});
        mListView.setAdapter(simpleAdapter);

    }

    public void failed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
