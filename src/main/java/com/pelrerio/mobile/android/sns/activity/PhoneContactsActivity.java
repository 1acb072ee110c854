/*
 * Lists the device's phone contacts with section headers, a side index bar and a select-all toggle
 * for inviting. onCreate wires the RecyclerView, adapter, section and divider decorations and the
 * IndexBar, then loads contacts and keeps only those with a non-empty phone number. That filtered
 * list goes to showContacts, which after a short delay pushes it into the adapter, count label,
 * index bar and section decoration together. The invite button flips selectAll to check or uncheck
 * items in the adapter.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrerio.mobile.android.mall.activity.base.BaseActivity;
import com.pelrerio.mobile.android.mall.util.ContactsLoader;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.IndexBar.widget.IndexBar;
import com.pelrerio.mobile.android.sns.adapter.ContactAdapter;
import com.pelrerio.mobile.android.sns.decoration.ContactsSectionDecoration;
import com.pelrerio.mobile.android.sns.decoration.DividerDecoration;
import com.pelrerio.mobile.android.sns.normalbean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ContactsSectionDecoration sectionDecoration;
    private IndexBar indexBar;
    private TextView sideBarHint;//indexBar的hint
    private TextView countText;
    /**
     * Starts empty so the adapter and section decoration can be built before loading; it is later
     * replaced by the loaded list.
     */
    List<ContactsInfo> contacts = new ArrayList<>();
    /**
     * Decides what the next button tap does: false means check items, true means uncheck the
     * checked ones.
     */
    boolean selectAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitefriends_activity);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // The same layout manager instance is later handed to the index bar.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        countText= (TextView) findViewById(R.id.tv_number);
        adapter = new ContactAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(sectionDecoration = new ContactsSectionDecoration(this, contacts));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        indexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        indexBar.setHintTextView(sideBarHint)//辅助用的HintTextView
                .setNeedRealIndex(true)
                .setLayoutManager(layoutManager);
        // Loads the contacts synchronously here in onCreate, on the main thread.
        contacts = ContactsLoader.load(getApplicationContext());
        List<ContactsInfo> conts=new ArrayList<>();
        // For example, three loaded contacts where one has an empty phone leave two in conts, and
        // the count label later shows 2.
        for(int i=0;i<contacts.size();i++){
            ContactsInfo cont=contacts.get(i);
            if(!TextUtils.isEmpty(cont.getPhone())){
                conts.add(cont);
            }
        }
        setupToolbar();
        final Button button = (Button) findViewById(R.id.bt_invitefriends);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!selectAll){
                    for(int i=0;i<contacts.size();i++){
                        adapter.setItemChecked(i,true);
                    }
                    button.setText("");
                    selectAll=true;
                }else {
                    // Unchecks exactly the positions the adapter reports as checked.
                    adapter.uncheckItems(adapter.getCheckedItems());
                    button.setText("");
                    selectAll=false;
                }
                // One full refresh after either branch so the check marks redraw.
                adapter.notifyDataSetChanged();
            }
        });
        showContacts(conts);
    }
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener( new OnBackPressClick());
        setToolbarTitle(toolbar, "");
    }
    private void showContacts(final List<ContactsInfo> contacts) {
        // Runs on the main thread 500 ms later; the four updates happen together so the adapter,
        // index bar and section headers all work from the same filtered list.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                countText.setText(""+contacts.size()+"");
                adapter.setContacts(contacts);
                adapter.notifyDataSetChanged();
                indexBar.setSourceData(contacts).invalidate();
                sectionDecoration.setData(contacts);
            }
        }, 500);
    }
}
